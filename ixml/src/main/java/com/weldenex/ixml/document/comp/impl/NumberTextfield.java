package com.weldenex.ixml.document.comp.impl;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Numberfield.
 */
public class NumberTextfield extends JSpinner {
  /**
   * Creates new numberfield.
   */
  public NumberTextfield() {
    // The "#" pattern shows whole numbers without grouping separators.
    super.setEditor(new JSpinner.NumberEditor(this, "#"));

    // The default allows every int, starting at 0 with step 1.
    setData(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
  }

  /**
   * Sets number data.
   * @param p_iInitialValue initial value
   * @param p_iMinValue minimal allowed value
   * @param p_iMaxValue maximal allowed value
   * @param p_iIncrement increment to use during incremental step
   */
  public void setData(int p_iInitialValue, int p_iMinValue, int p_iMaxValue, int p_iIncrement) {
    // The whole model is replaced. SpinnerNumberModel throws IllegalArgumentException if the
    // initial value lies outside min..max.
    JFormattedTextField oOldField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
    setModel(new SpinnerNumberModel(p_iInitialValue, p_iMinValue, p_iMaxValue, p_iIncrement));
    // The editor is rebuilt so its formatter uses the limits of the new model.
    super.setEditor(new JSpinner.NumberEditor(this, "#"));
    JFormattedTextField oField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
    oField.setColumns(oOldField.getColumns());
    oField.setEnabled(oOldField.isEnabled());
  }

  /**
   * Sets number of columns.
   * @param p_iColumns number of columns
   */
  public void setColumns(int p_iColumns) {
    ((JSpinner.DefaultEditor)getEditor()).getTextField().setColumns(p_iColumns);
  }

  /**
   * Sets if numberfield is editable.
   * @param p_bIsEditable true to enable the text field, else false
   */
  public void setEditable(boolean p_bIsEditable) {
    ((JSpinner.DefaultEditor)getEditor()).getTextField().setEnabled(p_bIsEditable);
  }

  @Override
  public void setEditor(JComponent p_oEditor) {
    // Only DefaultEditor subclasses are accepted, because setColumns and setEditable cast
    // getEditor() to it.
    if (!(p_oEditor instanceof JSpinner.DefaultEditor)) {
      throw new IllegalArgumentException("Editor does not inherit from JSpinner.DefaultEditor.");
    }

    super.setEditor(p_oEditor);
  }
}
