package com.weldenex.fred.client.view.dialogs.textfields;

import com.weldenex.mscl.mwt.widgets.inputcontols.AValidatingTextField;
import com.weldenex.mscl.mwt.widgets.inputcontols.IInvalidableCtrl;

import de.wb.control.IValidable;

import javax.swing.JLabel;

/**
 * This class is a abstract textfield, <br>
 * which implements the IValidable interface
 */
public abstract class AValidableTextfield extends AValidatingTextField implements
    IValidable {

  /**
   * Default max string length allowed by data server <br>
   * will be used for the standard input but can be changed from the creating dialogs
   */
  public static final int SERVER_MAX_CHARS = 50;

  /**
   * The error status
   */
  protected EErrorStatus m_eErrorStatus = EErrorStatus.UNSPECIFIC;

  /**
   * The label which is associated to the current (this) text field
   */
  private CCorrespondingLabel m_oCorrespondingLabel;

  /**
   * Constructor
   */
  public AValidableTextfield(JLabel oCorrespondingLabel, boolean bAllowEmptyStrings) {
    // Uses SERVER_MAX_CHARS, so fields built with this constructor accept at most 50 characters.
    this(oCorrespondingLabel, SERVER_MAX_CHARS, bAllowEmptyStrings);
  }

  /**
   * Constructor
   */
  public AValidableTextfield(JLabel oCorrespondingLabel, int iMaxChars,
      boolean bAllowEmptyStrings) {
    super(bAllowEmptyStrings);
    super.setMaxTextLength(iMaxChars);
    setCorrespondingLabel(oCorrespondingLabel);
  }

  /**
   * Highlights the field through the superclass, then colors the linked label the same way.
   * Without a label, only the field changes.
   */
  @Override
  public void highlightControl(boolean b) {
    super.highlightControl(b);
    // highlighting the corresponding label too
    if (m_oCorrespondingLabel != null) {
      m_oCorrespondingLabel.highlight(b);
    }
  }

  /**
   * simply calls evaluate without parameter
   */
  public boolean evaluateContent(IInvalidableCtrl.EEvalType ignoredParamater) {
    // The evaluation type is ignored, so every type runs the same subclass check.
    return evaluateContent();
  }

  @Override
  public EErrorStatus getErrorStatus() {
    // Stays UNSPECIFIC until a subclass stores another value in m_eErrorStatus.
    return this.m_eErrorStatus;
  }

  /**
   * Create an association of a label to the current (this) text field. <br>
   * The label will be highlighted by calling <code>CC.highlightControl</code> <br>
   * If <code>oCorrespondingLabel</code> is <code>null</code> then no label will be highlighted
   */
  public void setCorrespondingLabel(JLabel oCorrespondingLabel) {
    // Passing null drops any earlier label, so highlightControl then affects only the field.
    if (oCorrespondingLabel != null) {
      // The wrapper records the label's current foreground color, and that color is restored when
      // highlighting is removed.
      m_oCorrespondingLabel = new CCorrespondingLabel(oCorrespondingLabel, this);
    } else {
      m_oCorrespondingLabel = null;
    }
  }

  /**
   * Get the label which is associated to the current (this) text field
   */
  public JLabel getCorrespondingLabel() {
    return m_oCorrespondingLabel != null ? m_oCorrespondingLabel.getLabel() : null;
  }
}
