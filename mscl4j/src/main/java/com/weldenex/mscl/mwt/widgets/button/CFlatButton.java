package com.weldenex.mscl.mwt.widgets.button;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.mscl.grafics.CGrayFilter;
import com.weldenex.mscl.mwt.GUIConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Button with "flat 2d" design.<br><br>
 * 
 * Because a single listener (<code>IButtonListener</code>) can be 
 * listening to multiple buttons, the used button must be determinable from the 
 * event. This is done using an action object. If no action is given, the text
 * (or, without text, the icon) of the button is used as action.<br><br>
 * 
 * Icon and disabled icon: If you only have an icon but no disabled icon, then a 
 * disabled icon will be generated out of the set icon. A custom disabled icon 
 * is kept when the icon changes; <code>setDisabledIcon(null)</code> switches back 
 * to the generated one.
 * 
 * {@link CButtonEvent} + {@link IButtonListener}s.
 * 
 */
@SuppressWarnings("serial")
public class CFlatButton extends JPanel implements MouseListener
{
  private static final Color              BUTTON_BACKGROUND         = GUIConstants.DEFAULT_PANEL_COLOR;
  /**
   * The pressed background is a brighter variant of the normal panel color.
   */
  private static final Color              PRESSED_BUTTON_BACKGROUND = BUTTON_BACKGROUND.brighter();
  
  private JLabel                          m_oLabel                  = new JLabel();
  private CFlatButtonBorder               m_oBorder                 = new CFlatButtonBorder();
  
  private boolean                         m_bIsToggleButton         = false;
  private boolean                         m_bIsToggleButtonPressed  = false;
  private boolean                         m_bUseAutoDisabledIcon    = true;    // determines whether the disabled icon should be automatically generated (true==yes) or if a custom icon was set
  
  private boolean                         m_bIsMouseOver            = false;
  private boolean                         m_bIsMouseButtonDown      = false;
  
  private EventManager                    m_oEventManager           = new EventManager();
  
  private Object                          m_oButtonAction;                     // action that is fired when clicked
  
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified text, which is
   * also used as button action.
   */
  public CFlatButton(String text)
  {
    this(text, text);
  }
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified text and button
   * action.
   */
  public CFlatButton(String text, Object action)
  {
    this(text, null, action);
  }
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified icon, which is
   * also used as button action.
   */
  public CFlatButton(Icon icon)
  {
    this(icon, icon);
  }
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified icon and button
   * action.
   */
  public CFlatButton(Icon icon, Object action)
  {
    this(null, icon, action);
  }
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified text and icon;
   * the text is used as button action.
   */
  public CFlatButton(String text, Icon icon)
  {
    this(text, icon, text);
  }
  
  /**
   * Creates a new <code>CFlatButton</code> with the specified text, icon and button
   * action.
   */
  public CFlatButton(String text, Icon icon, Object action)
  {
    super();
    
    // setup panel
    setLayout(null);
    setBackground(BUTTON_BACKGROUND);
    add(m_oLabel);
    setBorder(m_oBorder);
    
    // store button action
    m_oButtonAction = action;
    
    // add listeners
    addMouseListener(this);
    // Presses and hovers over the text or icon are delivered to the label, so the same handlers
    // listen there too.
    m_oLabel.addMouseListener(this);
    
    // set text and icon
    setText(text, false);
    // This runs after setText so the label already has its text when the icon is sized. With the
    // auto flag still true, the disabled icon is generated here.
    setIcon(icon);
  }
  
  public void setText(String text, boolean textBelowIcon)
  {
    m_oLabel.setText(text);
    if(!textBelowIcon)
    {
      m_oLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      m_oLabel.setVerticalTextPosition(SwingConstants.CENTER);
    }
    else
    {
      m_oLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      m_oLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
    }
    _setPreferredSize();
  }
  
  public String getText()
  {
    return m_oLabel.getText();
  }
  
  public void setIcon(Icon icon)
  {
    // The icon must be on the label before setDisabledIcon(null), which reads it back to build the
    // gray variant. A custom disabled icon is kept because the flag is false.
    m_oLabel.setIcon(icon);
    if(m_bUseAutoDisabledIcon)
    { // automatically set the disabled icon if necessary
      setDisabledIcon(null);
    }
    _setPreferredSize();
  }
  
  /**
   * Sets a custom disabled icon. With <code>null</code> a disabled icon is 
   * generated out of the set icon (if it is an <code>ImageIcon</code>), and 
   * is generated again whenever the icon changes.
   */
  public void setDisabledIcon(ImageIcon disabledIcon)
  {
    // If the current icon is null or not an ImageIcon, the disabled icon is cleared and the auto
    // flag is still set, so a later image icon gets a generated disabled icon.
    if(disabledIcon == null)
    {
      Icon icon = m_oLabel.getIcon();
      if(icon instanceof ImageIcon)
      { // automatically create disabled icon
        m_oLabel.setDisabledIcon(CGrayFilter.createDisabledIcon((ImageIcon)icon));
        m_bUseAutoDisabledIcon = true;
      }
      else
      { // no disabled icon
        m_oLabel.setDisabledIcon(null);
        m_bUseAutoDisabledIcon = true;
      }
    }
    else
    { // set custom disabled icon
      m_oLabel.setDisabledIcon(disabledIcon);
      m_bUseAutoDisabledIcon = false;
    }
  }
  
  /**
   * Calculate the preferred, maximum and minimum size according to the content size.
   */
  private void _setPreferredSize()
  {
    // The label keeps its preferred size, and the button adds a 3-pixel margin on each side to
    // match the label position (3,3) set in _refreshVisibleState. For example, a 40x16 label gives
    // a 46x22 button. When pressed, the label moves to (4,4), which leaves 2 pixels at the right
    // and bottom.
    Dimension size = m_oLabel.getPreferredSize();
    m_oLabel.setSize(size);
    size.width += 6;
    size.height += 6;
    // Minimum, preferred and maximum sizes are all equal, so layout managers cannot stretch or
    // shrink the button.
    super.setMinimumSize(size);
    super.setPreferredSize(size);
    super.setMaximumSize(size);
    // The label location is reset here, so a size change also restores the correct pressed offset.
    _refreshVisibleState();
  }
  
  // *****************************************************************************************
  // ***** BEGIN Handle new Toggle Button Functionality **************************************
  // *****************************************************************************************
  
  public void setToggleButton(boolean isToggleButton)
  {
    // This only sets the flag and does not repaint. A stored pressed state appears on the next
    // visual refresh.
    m_bIsToggleButton = isToggleButton;
  }
  
  /**
   * Pressed/Toggled with mouse or explicitly with this method.<br>
   * <b>Please note that the state only changes if this is a toggle button.</b>
   * @param fireEvent true to fire the <code>pressed</code> event to the listeners
   */
  public void activateToggleButton(boolean activate, boolean fireEvent)
  {
    // The flag is stored in any mode, and the event is fired regardless of the enabled state.
    m_bIsToggleButtonPressed = activate;
    _refreshVisibleState();
    
    if(fireEvent)
    { // notify listeners
      _fireToggleEvent();
    }
  }
  
  /**
   * Determines if the toggle button is currently activated (only if {@link #setToggleButton(boolean)} 
   * was set to true).
   */
  public boolean isToggleButtonActivated()
  {
    return m_bIsToggleButton && m_bIsToggleButtonPressed;
  }
  
  // *****************************************************************************************
  // ***** END Handle new Toggle Button Functionality ****************************************
  // *****************************************************************************************

  
  // *****************************************************************************************
  // ***** BEGIN Standard Panel Methods ******************************************************
  // *****************************************************************************************
  
  @Override
  public void setEnabled(boolean enabled)
  {
    // The label is disabled as well so it paints its disabled icon and text. The refresh drops any
    // lowered or raised look.
    m_oLabel.setEnabled(enabled);
    super.setEnabled(enabled);
    _refreshVisibleState();
  }
  
  
  // *****************************************************************************************
  // ***** END Standard Panel Methods ********************************************************
  // *****************************************************************************************

  
  // *****************************************************************************************
  // ***** BEGIN Manage Event Listeners ******************************************************
  // *****************************************************************************************
  
  public void addButtonListener(IButtonListener listener, BaseEventManager.ERefType type)
  {
    m_oEventManager.addListener(listener, type);

  }
  
  public void removeButtonListener(IButtonListener listener)
  {
    m_oEventManager.removeListener(listener);
  }
  
  
  // *****************************************************************************************
  // ***** END Manage Event Listeners ********************************************************
  // *****************************************************************************************

  // *****************************************************************************************
  // ***** BEGIN Notify Listeners *************************************************************
  // *****************************************************************************************
  
  private void _fireToggleEvent()
  {
    // The action is null if a constructor received a null action or null text. In that case
    // listeners can tell buttons apart only by the source.
    m_oEventManager.fireEvent(new CButtonEvent(this, m_oButtonAction));
  }
  
  
  // *****************************************************************************************
  // ***** END Notify Listeners ***************************************************************
  // *****************************************************************************************
  
  /**
   * Update the visible button state based on the saved button parameters (pressed/toggled,  mouseover, enabled, etc.).
   */
  private void _refreshVisibleState()
  {
    // This matches the 6 pixels added in _setPreferredSize: 3 pixels of margin on each side.
    Point position = new Point(3,3);
    // A disabled button always looks normal, whatever its flags. In push mode it looks lowered
    // only while the left button is held and the pointer is over it. Dragging off raises it again,
    // and dragging back lowers it.
    if(isEnabled() && ((m_bIsToggleButton && m_bIsToggleButtonPressed) || (m_bIsMouseButtonDown && m_bIsMouseOver)))
    { // toggle mode or mouse button held down over the button (i.e. push button)
      m_oBorder.setState(CFlatButtonBorder.EState.LOWERED);
      setBackground(PRESSED_BUTTON_BACKGROUND);
      ++position.x;  // shift the label position to lower the icon
      ++position.y;
    }
    else
    {
      if(m_bIsMouseOver && isEnabled())
      { // mouse hoovering button
        m_oBorder.setState(CFlatButtonBorder.EState.RAISED);
      }
      else
      { // normal state (i.e. no mouseover, button enabled, not toggled / pressed (in toggle mode), etc.)
        m_oBorder.setState(CFlatButtonBorder.EState.NORMAL);
      }
      setBackground(BUTTON_BACKGROUND);
    }
    m_oLabel.setLocation(position);
    repaint();
  }
  
  
  // *****************************************************************************************
  // ***** BEGIN MouseListener methods *******************************************************
  // *****************************************************************************************
  
  /**
   * Handle pushing the mouse button.
   */
  public void mousePressed(MouseEvent e)
  {
    // Only the left button starts a press, and only while enabled.
    if((e.getButton() == MouseEvent.BUTTON1) && isEnabled())
    {
      m_bIsMouseButtonDown = true;
      _refreshVisibleState();
    }
  }
  
  /**
   * Handle releasing the mouse button if was previously pressed on the button.
   */
  public void mouseReleased(MouseEvent e)
  {
    // A release only counts if the press began on this button. Releasing outside cancels the click
    // without an event.
    if((e.getButton() == MouseEvent.BUTTON1) && m_bIsMouseButtonDown)
    {
      m_bIsMouseButtonDown = false;
      if(m_bIsMouseOver && isEnabled())
      { // mouse button pushed and over button
        // Each accepted click flips the stored flag, even outside toggle mode. The flag is only
        // shown and reported while toggle mode is on. It flips before the refresh and the event,
        // so listeners already see the new state.
        m_bIsToggleButtonPressed = !m_bIsToggleButtonPressed;
        _refreshVisibleState();
        _fireToggleEvent();
      }
      else
      { // button up and not over button
        _refreshVisibleState();
      }
    }
  }

  /**
   * If button enabled, handle hover effect (if mouse not down) and save that mouse is hooveriing button.
   */
  public void mouseEntered(MouseEvent e)
  {
    // Hover is recorded even while disabled, so the state is correct if the button is enabled
    // later.
    m_bIsMouseOver = true;
    if(isEnabled())
    {
      _refreshVisibleState();
    }
  }

  /**
   * If button enabled, handle hover effect (if mouse not down) and save that mouse is not hooveriing button.
   */
  public void mouseExited(MouseEvent e)
  {
    m_bIsMouseOver = false;
    if(isEnabled())
    {
      _refreshVisibleState();
    }
  }

  // don't use
  public void mouseClicked(MouseEvent e) {}
  
  // *****************************************************************************************
  // ***** END MouseListener methods *********************************************************
  // *****************************************************************************************
  
  @Override
  public void setToolTipText(String text)
  {
    // Set on both components, because the label covers most of the panel and receives hovers
    // itself.
    m_oLabel.setToolTipText(text);
    super.setToolTipText(text);
  }
  
  /**
   * Event manager for <code>CButtonEvent</code>s.
   * 
   */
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
      // Every listener receives the same event object.
      listener.buttonActionPerformed(event);
    }
  }
}
