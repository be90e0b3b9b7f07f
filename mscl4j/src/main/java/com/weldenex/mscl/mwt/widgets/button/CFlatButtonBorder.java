package com.weldenex.mscl.mwt.widgets.button;

import com.weldenex.mscl.grafics.GrafixFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;

/**
 * Border of a flat button, painted according to its state (raised, normal or lowered).
 */
public class CFlatButtonBorder extends AbstractBorder
{
  public enum EState {RAISED, NORMAL, LOWERED};
  /**
   * One pixel on every side. It fits inside the 3-pixel margin that CFlatButton adds around its
   * label.
   */
  public static final int INSETS = 1;
  
  private EState          m_eState;
  
  
  public CFlatButtonBorder()
  {
    this(EState.NORMAL);
  }
  
  public CFlatButtonBorder(EState state)
  {
    setState(state);
  }
  
  /**
   * Set the state of the border. The paint method then uses the right border.
   */
  public void setState(EState state)
  {
    m_eState = state;
  }
  
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // The normal state paints nothing. Raised and lowered paint through the same call, with true
    // meaning raised.
    if(m_eState == EState.NORMAL) return;
    
    // paint selected border
    Rectangle size = new Rectangle(x, y, width, height);
    if(m_eState == EState.RAISED)
    {
      GrafixFactory.paintFlatButtonBorder((Graphics2D)g, size, true);
    }
    else
    {
      GrafixFactory.paintFlatButtonBorder((Graphics2D)g, size, false);
    }
  }
    
  @Override
  public Insets getBorderInsets(Component c)
  {
    return new Insets(INSETS, INSETS, INSETS, INSETS);
  }
  
  @Override
  public Insets getBorderInsets(Component c, Insets insets)
  {
    // Fills and returns the Insets passed in, so no new object is allocated.
    insets.bottom   = INSETS;
    insets.right    = INSETS;
    insets.top      = INSETS;
    insets.left     = INSETS;
    return insets;
  }
  
  /**
   * Always returns <code>true</code>
   */
  @Override
  public boolean isBorderOpaque()
  {
    return true;
  }
}
