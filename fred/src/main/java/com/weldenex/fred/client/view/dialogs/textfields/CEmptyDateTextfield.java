package com.weldenex.fred.client.view.dialogs.textfields;

import com.weldenex.fred.client.resources.DateTime;

import javax.swing.JLabel;

/**
 * This class describes a textfield, which can verify the format of a date or empty content.
 */
public class CEmptyDateTextfield extends AValidableTextfield {

  /**
   * Constructor
   * 
   * @param oCorrespondingLabel The label which is associated to the current (this) textfield
   */
  public CEmptyDateTextfield(JLabel oCorrespondingLabel) {
    // Allows empty strings and uses the default limit of 50 characters.
    super(oCorrespondingLabel, true);
  }

  @Override
  public boolean evaluateContent() {
    // Empty text counts as valid. Whitespace is not trimmed, so blank text goes to the date format
    // check.
    if ("".equals(getText())) {
      return true;
    }

    return DateTime.isValidDateFormat(getText());
  }
}
