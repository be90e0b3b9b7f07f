/*
 * Lays out a TitleArea header at the top and the caller's content panel in the center with a
 * BorderLayout. TitleArea is a null-layout panel that places a bold anti-aliased title, an HTML
 * subtitle and a separator by absolute coordinates. Its constructor fixes a preferred height that
 * leaves room for two subtitle lines. sizeChanged receives the new width and height and stretches
 * the subtitle and separator to fit. paintComponent fills white, tiles an optional background icon
 * down the right edge and draws an optional icon vertically centered at the right margin.
 */
package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.misc.NullLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Titled Panel.
 */
public class TitledPanel extends IXMLPanel {
  /**
   * Title area of TitledPanel.
   */
  public static class TitleArea extends NullLayoutPanel {
    public static final Color BG_COLOR = Color.WHITE;
    /**
     * Floor for the header height before the separator and margins are added.
     */
    private static final int TITLEBAR_MIN_HEIGHT = 30;
    private static final int MARGIN = 10;
    private static final int TITLE_SUBTITLE_GAP = 5;

    /**
     * The subtitle uses the default label font in plain style; the title is bold and 20 percent
     * larger, for example 12 pt becomes 14.4 pt.
     */
    private static final Font SUBTITLE_FONT = (new JLabel()).getFont().deriveFont(Font.PLAIN);
    private static final Font TITLE_FONT = SUBTITLE_FONT.deriveFont(Font.BOLD, SUBTITLE_FONT.getSize2D() * 1.20f);

    private final SmoothLabel mf_oTitle;
    private final JLabel mf_oSubTitle;
    private final Icon mf_oIcon;
    private final Icon mf_oBackground;
    private final JSeparator mf_oSeperator = new JSeparator(SwingConstants.HORIZONTAL);

    /**
     * Creates new panel.
     * @param p_strTitle title
     * @param p_strSubTitle subtitle
     * @param p_oIcon icon or null for no icon
     * @param p_oBackground background or null for no background
     */
    public TitleArea(final String p_strTitle, final String p_strSubTitle, final Icon p_oIcon, final Icon p_oBackground) {
      super();

      mf_oIcon = p_oIcon;
      mf_oBackground = p_oBackground;
      mf_oTitle = new SmoothLabel(p_strTitle);
      mf_oTitle.setFont(TITLE_FONT);
      final Dimension oTitleSize = mf_oTitle.getPreferredSize();
      // The title bounds come from the preferred size of the text given at construction.
      mf_oTitle.setBounds(MARGIN, MARGIN, oTitleSize.width, oTitleSize.height);
      add(mf_oTitle);


      // The "<html>" prefix lets the label wrap the subtitle; only its location is set here, and
      // its size is set in sizeChanged.
      mf_oSubTitle = new JLabel("<html>" + p_strSubTitle);
      mf_oSubTitle.setHorizontalAlignment(SwingConstants.LEFT);
      mf_oSubTitle.setVerticalAlignment(SwingConstants.TOP);
      mf_oSubTitle.setLocation(MARGIN, MARGIN + oTitleSize.height + TITLE_SUBTITLE_GAP);
      mf_oSubTitle.setFont(SUBTITLE_FONT);
      add(mf_oSubTitle);

      add(mf_oSeperator);

      // The height is the title, the gap and the height of a two-line sample in the subtitle font,
      // so two subtitle lines fit.
      int iHeight = oTitleSize.height + TITLE_SUBTITLE_GAP;
      final JLabel oTestLabel = new JLabel();
      oTestLabel.setFont(SUBTITLE_FONT);
      oTestLabel.setText("<html>test<br>test");
      iHeight += oTestLabel.getPreferredSize().height;
      // A taller icon replaces the text height; for example title 18 + gap 5 + sample 32 = 55, but
      // a 64 pixel icon makes it 64.
      if (mf_oIcon != null && mf_oIcon.getIconHeight() > iHeight) {
        iHeight = mf_oIcon.getIconHeight();
      }

      iHeight = Math.max(TITLEBAR_MIN_HEIGHT, iHeight);
      // The separator height and a margin above and below are added after the floor of 30 is
      // applied.
      iHeight += mf_oSeperator.getPreferredSize().height + (MARGIN * 2);

      // Width 0 leaves the width to the parent layout, which stretches the header across the
      // panel.
      setPreferredSize(new Dimension(0, iHeight));
    }

    public String getTitleText() {
      return mf_oTitle.getText();
    }

    public void setTitleText(final String p_strTitle) {
      mf_oTitle.setText(p_strTitle);
    }

    public JLabel getSubTitle() {
      return mf_oSubTitle;
    }

    @Override
    protected void sizeChanged(int p_iWidth, int p_iHeight) {
      // The subtitle spans the width minus the icon and both margins, for example 400 - 48 - 20 =
      // 332, and reaches from its top to the bottom edge.
      int iIconWidth = mf_oIcon != null ? mf_oIcon.getIconWidth() : 0;

      final Point oPos = mf_oSubTitle.getLocation();
      final int iSeperatorHeight = mf_oSeperator.getPreferredSize().height;
      mf_oSubTitle.setSize(p_iWidth - iIconWidth - (MARGIN * 2), p_iHeight - oPos.y);
      // The separator runs along the bottom edge at full width.
      mf_oSeperator.setBounds(0, p_iHeight - iSeperatorHeight, p_iWidth, iSeperatorHeight);
    }

    @Override
    protected void paintComponent(final Graphics p_oDC) {
      final Dimension oSize = getSize();
      p_oDC.setColor(BG_COLOR);
      p_oDC.fillRect(0, 0, oSize.width, oSize.height);

      if (mf_oBackground != null) {
        // The background is right-aligned and repeated downward from y = 0 in steps of its own
        // height until the panel height is covered.
        final int iXPos = oSize.width - mf_oBackground.getIconWidth();
        final int iHeight = mf_oBackground.getIconHeight();
        for (int y = 0; y < oSize.height; y += iHeight) {
          mf_oBackground.paintIcon(this, p_oDC, iXPos, y);
        }
      }

      if (mf_oIcon != null) {
        // The icon sits one margin in from the right edge and is centered vertically.
        mf_oIcon.paintIcon(this, p_oDC, oSize.width - mf_oIcon.getIconWidth() - MARGIN, (oSize.height - mf_oIcon.getIconHeight()) / 2);
      }
    }
  }

  /**
   * JLabel with anti-aliasing.
   */
  private static class SmoothLabel extends JLabel {
    public SmoothLabel(String p_strLabel) {
      super(p_strLabel);
    }

    @Override
    protected void paintComponent(Graphics p_oPainter) {
      ((Graphics2D) p_oPainter).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      super.paintComponent(p_oPainter);
    }
  }

  private final TitleArea mf_oTitleArea;
  private final IXMLPanel mf_oContentPanel;

  /**
   * Creates new panel.
   * @param p_strTitle title
   * @param p_strSubTitle subtitle
   * @param p_oIcon icon or null for no icon
   * @param p_oBackground background or null for no background
   * @param p_oContentPanel content panel
   */
  public TitledPanel(String p_strTitle, String p_strSubTitle, Icon p_oIcon, Icon p_oBackground, IXMLPanel p_oContentPanel) {
    super(new BorderLayout());

    mf_oTitleArea = new TitleArea(p_strTitle, p_strSubTitle, p_oIcon, p_oBackground);
    mf_oContentPanel = p_oContentPanel;

    // The header goes in the top region and the content panel fills the remaining center.
    add(mf_oTitleArea, BorderLayout.PAGE_START, null);
    add(mf_oContentPanel, BorderLayout.CENTER, null);
  }

  public IXMLPanel getContentPanel() {
    return mf_oContentPanel;
  }

  public TitleArea getTitleArea() {
    return mf_oTitleArea;
  }
}
