package com.weldenex.fred.client.view.dialogs.textfields;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

/**
 * 
 * This class associates to a label another component. <br>
 * The target component has not to be of the class type label but should implement the IValidable-
 * or the IInvalidableCtrl interface for validation purposes. <br>
 * When the IValidable.highlightControl method of the above mentioned targets is called, <br>
 * the label will be highlighted accordingly. <br>
 * <br>
 */
public class CCorrespondingLabel {

  /**
   * Color to use for highlighting in case of (content) errors
   */
  private static final Color LABEL_ERROR_HIGHLIGHT_COLOR = Color.RED;

  /**
   * private variables
   */
  private JLabel m_oLabel;
  private Color m_oLabelForegroundColor;

  /**
   * Constructor
   */
  public CCorrespondingLabel(JLabel oLabel, Component oComponent) {
    m_oLabel = oLabel;
    // The color is captured once, here. A color set on the label later is overwritten by the next
    // highlight(false).
    m_oLabelForegroundColor = oLabel.getForeground();
    // Links the label to the component for Swing, e.g. for mnemonics and accessibility.
    oLabel.setLabelFor(oComponent);
  }

  /*
   * getter
   */
  public JLabel getLabel() {
    return m_oLabel;
  }

  /**
   * Highlights the associated label
   * 
   * @param bHighlight indicates whether to highlight (<code>true</code>) or to remove highlighting
   *        (<code>false</code>)
   */
  public void highlight(boolean bHighlight) {
    if (bHighlight) {
      // Error highlighting always uses red, whatever the look and feel.
      m_oLabel.setForeground(CCorrespondingLabel.LABEL_ERROR_HIGHLIGHT_COLOR);
    } else {
      m_oLabel.setForeground(m_oLabelForegroundColor);
    }
  }
}
