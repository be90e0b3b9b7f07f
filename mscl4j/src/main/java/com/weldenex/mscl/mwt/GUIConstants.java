/*
 * Shared look constants: a thin line border in a fixed colour, plus the default label font and
 * panel background read from fresh Swing components when the class loads.
 */
package com.weldenex.mscl.mwt;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GUIConstants {
  public static final Color THIN_BORDER_COLOR = new Color (127, 157, 185);
  public static final Border DEFAULT_BORDER = BorderFactory.createLineBorder(THIN_BORDER_COLOR);
  public static final Font DEFAULT_LABEL_FONT = new JLabel().getFont();
  public static final Color DEFAULT_PANEL_COLOR = new JPanel().getBackground();
}
