package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.document.comp.AttributeParser;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Single page control-item in TabBox
 */
public class PagePanel extends FlexPanel {
  public final String mf_strCaption;
  public final Icon mf_oIcon;
  public final String mf_strTooltip;
  public final int mf_iMnemonicKeyCode;
  public final int mf_iMnemonicIndex;

  /**
   * Creates new page panel for TabBox.
   * @param p_oCaption page caption
   * @param p_oIconURL page icon URL
   * @param p_strTooltip page tooltip
   * @param p_bIsVerticalBox true for vertical panel, false for horizontal panel
   */
  public PagePanel(AttributeParser.MnemonicCaption p_oCaption, URL p_oIconURL, String p_strTooltip, boolean p_bIsVerticalBox) {
    // A null URL gives no icon instead of creating an ImageIcon.
    this(p_oCaption, p_oIconURL != null ? new ImageIcon(p_oIconURL) : null, p_strTooltip, p_bIsVerticalBox);
  }

  /**
   * Creates new page panel for TabBox.
   * @param p_oCaption page caption
   * @param p_oIcon page icon or null
   * @param p_strTooltip page tooltip
   * @param p_bIsVerticalBox true for vertical panel, false for horizontal panel
   */
  public PagePanel(AttributeParser.MnemonicCaption p_oCaption, Icon p_oIcon, String p_strTooltip, boolean p_bIsVerticalBox) {
    super(p_bIsVerticalBox);
    // Caption text, mnemonic key code and mnemonic index all come from the same MnemonicCaption,
    // which must not be null. All fields are fixed at construction.
    mf_strCaption = p_oCaption.mf_strConvertedCaption;
    mf_oIcon = p_oIcon;
    mf_strTooltip = p_strTooltip;
    mf_iMnemonicKeyCode = p_oCaption.mf_iMnemonicKeyCode;
    mf_iMnemonicIndex = p_oCaption.mf_iMnemonicIndex;
  }
}
