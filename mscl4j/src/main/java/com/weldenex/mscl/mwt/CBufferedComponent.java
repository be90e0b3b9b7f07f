/*
 * Renders a panel that is never put on screen into an RGB image: callers fill it via getPanel,
 * then convertToBufferedImage sizes, lays out and paints it.
 */
package com.weldenex.mscl.mwt;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class CBufferedComponent {
  private final JPanel m_oOffScreen = new JPanel();

  public CBufferedComponent () {
    // Makes the panel displayable so validate and paint work without adding it to a window.
    m_oOffScreen.addNotify();
    m_oOffScreen.setDoubleBuffered(false);
  }

  public JPanel getPanel() {
    return m_oOffScreen;
  }

  public BufferedImage convertToBufferedImage (int i_iWidth, int i_iHeight) {
    m_oOffScreen.setBounds(0, 0, i_iWidth, i_iHeight);
    m_oOffScreen.validate();
    BufferedImage awtImg = new BufferedImage(i_iWidth, i_iHeight, BufferedImage.TYPE_INT_RGB);

    Graphics g = awtImg.getGraphics();
    g.setClip(0, 0, i_iWidth, i_iHeight);
    m_oOffScreen.paint(g);
    g.dispose();

    return awtImg;
  }
}
