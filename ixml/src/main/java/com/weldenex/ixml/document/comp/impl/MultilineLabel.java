/*
 * Wraps text to a maximum width with WrappedText and shows the result in an inner JLabel as HTML,
 * one line break per wrapped line inside an aligned paragraph. Wrapping needs the Graphics
 * returned by getGraphics, which Swing gives as null while the component is not displayable, so
 * until then nothing is computed. getPreferredSize retries lazily through _getWrappedText until a
 * wrap succeeds. setText and setMaxWidth rewrap at once, while setTextAlignment only stores the
 * value until the next rewrap.
 */
package com.weldenex.ixml.document.comp.impl;

import com.weldenex.ixml.common.WrappedText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Panel that displays multiline text content.
 */
public class MultilineLabel extends JComponent {
  public enum ETextAlignment {
    START,
    CENTER,
    END
  }

  /**
   * Set true once a Graphics was obtained; until then _getWrappedText keeps retrying the wrap.
   */
  private boolean m_bInitialized = false;
  private String m_strText = null;
  private ETextAlignment m_eAlignment = ETextAlignment.START;
  private WrappedText m_oWrappedText = null;
  /**
   * Short.MAX_VALUE acts as an effectively unlimited wrap width.
   */
  private int m_iMaxWidth = Short.MAX_VALUE;
  private JLabel mf_oLabel = new JLabel();

  public MultilineLabel() {
    this(null);
  }

  public MultilineLabel(String p_strText) {
    this(p_strText, Short.MAX_VALUE);
  }

  /**
   * Construct an empty MultilineLabel of the given width.
   *
   * @param p_iMaxWidth Maximum display width.
   */
  public MultilineLabel(int p_iMaxWidth) {
    this("", p_iMaxWidth);
  }

  /**
   * Construct a MultilineLabel with the given text limited to the given width.
   *
   * @param p_strText     Text to display.
   * @param p_iMaxWidth Maximum display width.
   */
  public MultilineLabel(String p_strText, int p_iMaxWidth) {
    super();
    // The overridden setOpaque also makes the inner label transparent, so the two stay in step.
    setOpaque(false);
    setLayout(new BorderLayout());
    add(mf_oLabel);

    m_strText = p_strText;
    // In the constructor getGraphics is normally null, so this only validates and stores the
    // width.
    setMaxWidth(p_iMaxWidth);
  }

  public void setText(String p_strText) {
    m_strText = p_strText;

    _updateWrappedText();
  }

  @Override
  public void setOpaque(boolean p_bIsOpaque) {
    super.setOpaque(p_bIsOpaque);
    mf_oLabel.setOpaque(p_bIsOpaque);
  }

  public String getText() {
    return m_strText;
  }

  /**
   * Set the maximum display width for this component. The label height will be calculated to hold the
   * whole text.
   *
   * @param p_iMaxWidth Maximum display width.
   */
  public void setMaxWidth(int p_iMaxWidth) {
    // Zero is allowed and clears the label as if the text were empty.
    if (p_iMaxWidth < 0) {
      throw new IllegalArgumentException("Invalid maximum width: " + p_iMaxWidth);
    }

    m_iMaxWidth = p_iMaxWidth;
    _updateWrappedText();
  }

  private WrappedText _getWrappedText() {
    if (!m_bInitialized) {
      _updateWrappedText();
    }

    return m_oWrappedText;
  }

  private void _updateWrappedText() {
    // getGraphics hands out a context that is disposed on both paths below.
    final Graphics oDC = getGraphics();
    if (oDC == null) {
      // not displayed
      return;
    }

    m_bInitialized = true;
    // Null, blank text or a zero width leaves no wrapped text, so getPreferredSize falls back to
    // the default size.
    if (m_strText == null || m_strText.trim().length() == 0 || m_iMaxWidth == 0) {
      // empty text
      m_oWrappedText = null;
      mf_oLabel.setText(null);
      oDC.dispose();
      return;
    }

    // A literal "<br>" in the text is escaped so it shows as text rather than adding an extra
    // break in the HTML built below.
    m_oWrappedText = new WrappedText(m_strText.replace("<br>", "&lt;br&gt;"), mf_oLabel.getFont(), oDC, m_iMaxWidth, true);
    oDC.dispose();
    // Capacity covers the text, four characters per appended "<br>" and some slack; for example 50
    // characters on 3 lines reserve 50 + 12 + 100 = 162.
    final StringBuilder oLabel = new StringBuilder(m_strText.length() + (m_oWrappedText.getLineCount() * 4) + 100);

    final String strAlign;
    // START and END follow the component orientation; for example END in a right-to-left component
    // maps to "left".
    switch (m_eAlignment) {
    case CENTER:
      strAlign = "center";
      break;
    case END: {
      if (getComponentOrientation().isLeftToRight()) {
        strAlign = "right";
      } else {
        strAlign = "left";
      }
      break;
    }
    case START:
    default: {
      if (getComponentOrientation().isLeftToRight()) {
        strAlign = "left";
      } else {
        strAlign = "right";
      }
      break;
    }
    }

    // The "<html>" prefix makes JLabel render the lines as HTML, so each "<br>" below starts a new
    // line.
    oLabel.append("<html><p align=\"").append(strAlign).append("\">");
    for (final String strLine : m_oWrappedText.getLines()) {
      oLabel.append(strLine).append("<br>");
    }

    mf_oLabel.setText(oLabel.toString());
  }

  @Override
  public void setPreferredSize(Dimension p_oPreferredSize) {
    // An explicit preferred width also becomes the wrap width; null only resets the stored size.
    if (p_oPreferredSize != null) {
      setMaxWidth(p_oPreferredSize.width);
    }

    super.setPreferredSize(p_oPreferredSize);
  }

  @Override
  public Dimension getPreferredSize() {
    final WrappedText oText = _getWrappedText();
    // The computed wrap size is used only when no preferred size was set explicitly.
    if (!isPreferredSizeSet() && oText != null) {
      return new Dimension(m_oWrappedText.getWidth(), m_oWrappedText.getHeight());
    }

    return super.getPreferredSize();
  }

  public void setTextAlignment(ETextAlignment p_eAlignment) {
    m_eAlignment = p_eAlignment;
  }
}
