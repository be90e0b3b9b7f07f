package com.weldenex.mscl.mwt.widgets.button;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.mscl.grafics.CGrayFilter;
import com.weldenex.mscl.grafics.CHighlightFilter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A button without frame, that has a different icon when
 * the mouse is hovering it. The hover icon can be created with
 * {@link #createHighlightedIcon(ImageIcon, int)}.<br>
 * <br>
 * If the button is enabled and clicked, the <code>IButtonListener</code>s
 * of this class will be notified with a <code>CButtonEvent</code>.<br>
 * <br>
 * The hover state of the mouse has no effect if the button is disabled.
 * 
 */
@SuppressWarnings("serial")
public class CFramelessButton extends JLabel
{
	public static final int DEFAULT_HIGHLIGHT_DIFF = 35;
	
  private EventManager    m_oEventManager   = new EventManager();     // Listeners
  private ImageIcon       m_oDefaultIcon;                             // image displayed in normal state when button enabled
  private ImageIcon       m_oHoverIcon;                               // image displayed when mouse over button if button enabled
  
	
	/**
	 * Sets <code>defaultIcon</code> and creates highlight filtered variant with specified highlight adjustment.
	 */
  public CFramelessButton(ImageIcon defaultIcon, int highlightDiff)
  {
    this(defaultIcon, createHighlightedIcon(defaultIcon, highlightDiff));
  }

	/**
	 * Sets <code>defaultIcon</code>, <code>hoverIcon</code> and automatically created gray filtered variant as disabled icon.
	 */
  public CFramelessButton(ImageIcon defaultIcon, ImageIcon hoverIcon)
  {
    this(defaultIcon, hoverIcon, null);
  }

	/** 
	 * If <code>disabledIcon</code> is <code>null</code> an automatically gray-filtered variant of defaultIcon will be created.
	 */
  public CFramelessButton(ImageIcon defaultIcon, ImageIcon hoverIcon, ImageIcon disabledIcon)
  {
    setDefaultIcon(defaultIcon);
    setHoverIcon(hoverIcon);
    // The gray disabled icon is made from the default icon, not from the hover icon.
    if(disabledIcon==null) disabledIcon = CGrayFilter.createDisabledIcon(defaultIcon);
    setDisabledIcon(disabledIcon);
    
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
    
    addMouseListener(new CMouseListener());
  }
  
	/**
	 * Sets the normal icon to be displayed; use this instead of {@link #setIcon(Icon)}.
	 */
  public void setDefaultIcon(ImageIcon defaultIcon)
  {
    m_oDefaultIcon = defaultIcon;
    // This goes through super.setIcon and stores the icon, so mouseExited can restore it later.
    super.setIcon(defaultIcon);
  }
  
	/**
	 * Returns the set default icon.
	 */
  public ImageIcon getDefaultIcon()
  {
    return m_oDefaultIcon;
  }
 
 
  // don't use
  @Override
  @Deprecated
  public void setIcon(Icon icon)
  {
    // Used internally for hover switching. Outside callers change the display only until the next
    // mouseExited restores the default icon.
    super.setIcon(icon);
  }
  
	/**
	 * Returns the current set icon.
	 */
  @Override
  @Deprecated
  public Icon getIcon()
  {
    return super.getIcon();
  }
  
	/**
	 * Sets the icon to appear if the mouse cursor is hovering
	 * over the button.
	 */
  public void setHoverIcon(ImageIcon hoverIcon)
  {
    // This only takes effect on the next mouseEntered. If the pointer is already over the button,
    // the displayed icon does not change.
    m_oHoverIcon = hoverIcon;
  }
  
	/**
	 * Returns the icon that is set for hovering.
	 */
  public ImageIcon getHoverIcon()
  {
    return m_oHoverIcon;
  }
 
  /**
   * Creates a highlighted version of the image using {@link CHighlightFilter}.
   */
  public static ImageIcon createHighlightedIcon(ImageIcon icon, int highlightDiff)
  {
    return new CHighlightFilter(highlightDiff).filterIcon(icon);
  }
  
  
  // ***** BEGIN Event *********************************************************
  
  public void addButtonListener(IButtonListener listener, BaseEventManager.ERefType type)
  {
    m_oEventManager.addListener(listener, type);
  }
  
  public void removeButtonListener(IButtonListener listener)
  {
    m_oEventManager.removeListener(listener);
  }
  
  private class CMouseListener extends MouseAdapter
  {
    @Override
    public void mouseReleased(MouseEvent e)
    {
      if((e.getButton() == MouseEvent.BUTTON1) && isEnabled())
      {
        // Source and action are both this button, so listeners tell buttons apart by identity.
        m_oEventManager.fireEvent(new CButtonEvent(e.getComponent(), e.getComponent()));
      }
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {
      // Hover is ignored while disabled. JLabel then paints the disabled icon anyway.
      if(!CFramelessButton.this.isEnabled()) return;
       
      // The deprecated override changes only the displayed icon. The stored default stays, so
      // mouseExited can bring it back.
      CFramelessButton.this.setIcon(getHoverIcon());
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
      if(!CFramelessButton.this.isEnabled()) return;
      CFramelessButton.this.setIcon(getDefaultIcon());
    }
  }
  
  
  private static class EventManager extends BaseEventManager<IButtonListener, CButtonEvent>
  {
    @Override
    public void fireEvent(CButtonEvent event)
    {
      super.fireEvent(event);
    }
    
    @Override
    protected void notifyListener(IButtonListener listener, CButtonEvent event)
    {
      listener.buttonActionPerformed(event);
    }
  }
}
