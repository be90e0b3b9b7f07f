package com.weldenex.fred.client.view.dialogs.textfields;

import de.wb.control.IValidable;

import javax.swing.JLabel;

/**
 * Instance of this class describes a textfield, where no empty field is allowed. <br>
 * Leading and trailing whitespaces will be ignored.
 */
public class CNonEmptyTextfield extends AValidableTextfield {

  /**
   * Constructor
   * 
   * @param oCorrespondingLabel The label which is associated to the current (this)
   *        textfield
   * @param iMaxChars Maximum number of characters in the textfield
   */
  public CNonEmptyTextfield(JLabel oCorrespondingLabel, int iMaxChars) {
    // false means empty text is not allowed; the length limit is iMaxChars instead of 50.
    super(oCorrespondingLabel, iMaxChars, false);
  }

  /**
   * Constructor
   * 
   * @param oCorrespondingLabel The label which is associated to the current (this)
   *        textfield
   */
  public CNonEmptyTextfield(JLabel oCorrespondingLabel) {
    super(oCorrespondingLabel, false);
  }

  /**
   * Verify if the text in the control is not empty
   * 
   * @return Evaluation status (<code>true</code> is OK, <code>false</code> is NOT OK)
   */
  @Override
  public boolean evaluateContent() {
    // Trimming makes whitespace-only input count as empty, e.g. "   " fails.
    if ("".equals(getText().trim())) {
      // Stored so that getErrorStatus can report why the check failed.
      m_eErrorStatus = EErrorStatus.WRONG_EMPTY_INPUT;
      return false;
    }

    return true;
  }
}
