/*
 * Abstract text field that takes part in content validation. It registers itself with
 * InvalidContentNotifier on construction, shows an invalid state by recolouring its background,
 * and exposes its text as the content to save and restore. Subclasses supply the typed
 * evaluateContent check, which the untyped version calls with EEvalType.OTHER.
 */
package com.weldenex.mscl.mwt.widgets.inputcontols;

import java.awt.Color;
import java.awt.Component;

/**
 * Base-class for all text-fields with input content validation
 */
public abstract class AValidatingTextField extends CTextFieldEx
  implements IInvalidableCtrl, IInvalidableCtrlWrapper {
  private Color m_oDefaultBGColor;

  public AValidatingTextField(boolean a_bRequired) {
    this(null, 0, a_bRequired, true);
  }

  public AValidatingTextField(String a_strText,
                              boolean a_bRequired,
                              boolean a_bYieldValue) {
    this(a_strText, 0, a_bRequired, a_bYieldValue);
  }

  public AValidatingTextField(int a_iColumns, boolean a_bRequired) {
    this(null, a_iColumns, a_bRequired, true);
  }

  public AValidatingTextField(String a_strText,
                              int a_iColumns,
                              boolean a_bRequired,
                              boolean a_bYieldValue) {
    // Passing a null document makes JTextField call createDefaultModel, so the field gets a
    // CLimitTextLengthDoc and the length-limit accessors work.
    super(null, a_strText, a_iColumns);

    // Captured before any highlighting so that turning the highlight off restores the original
    // colour.
    m_oDefaultBGColor = getBackground();
    InvalidContentNotifier.associateWithControl(
        this,
        a_bYieldValue ? a_strText : null,
        a_bRequired);
  }

  @Override
  public Component getControl() {
    return this; // we are the actual control anyway
  }

  @Override
  public boolean evaluateContent() {
    return evaluateContent(EEvalType.OTHER);
  }

  @Override
  public void highlightControl(boolean a_bActivateHighlight) {
    // Non-editable fields keep their colour in both directions.
    if (!isEditable()) {
      return;
    }
    if (a_bActivateHighlight) {
      setBackground(DEFAULT_HIGHLIGHT_COLOR);
    } else {
      setBackground(m_oDefaultBGColor);
    }
  }

  @Override
  public Object getContent() {
    return getText();
  }

  @Override
  public void restoreContent(Object a_oContent) {
    assert (a_oContent instanceof String);
    setText((String) a_oContent);
  }
}
