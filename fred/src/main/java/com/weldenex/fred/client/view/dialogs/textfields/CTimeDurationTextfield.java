/*
 * Adapts the library duration edit field to IValidable, passing validity checks to the inherited
 * evaluateContent and reporting one fixed duration-format error status.
 */
package com.weldenex.fred.client.view.dialogs.textfields;

import com.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

import de.wb.control.IValidable;

/**
 * Instance of this class descrbies a time duration textfield.
 */
public class CTimeDurationTextfield extends CTimeDurationEditField implements IValidable {

  /**
   * Constructor
   */
  public CTimeDurationTextfield() {
    // The no-argument form rejects empty input.
    this(false);
  }

  public CTimeDurationTextfield(boolean allowEmpty) {
    super(allowEmpty, true);
  }

  public boolean isContainingValidContent() {
    return evaluateContent();
  }

  @Override
  public EErrorStatus getErrorStatus() {
    // Returned whether or not the content is valid, so it only means something after
    // evaluateContent returns false.
    return EErrorStatus.WRONG_DURATION_FORMAT;

  }
}
