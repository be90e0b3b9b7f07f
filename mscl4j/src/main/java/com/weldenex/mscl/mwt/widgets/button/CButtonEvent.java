package com.weldenex.mscl.mwt.widgets.button;

import java.util.EventObject;

/**
 * Button pressed event.<br><br>
 * 
 * Because a single listener (<code>IButtonListener</code>) can be 
 * listening to multiple buttons, the used button must be determinable from the 
 * event. This is done using an action object that is passed along with the event.<br><br>
 * 
 * {@link CFlatButton} + {@link IButtonListener}s.
 * 
 */
public class CButtonEvent extends EventObject
{
  private Object                m_oAction;
  
  
  /**
   * The source is the component that fired the event. The action identifies the button and is
   * stored as given, so it may be null. As with any EventObject, a null source throws
   * IllegalArgumentException.
   */
  public CButtonEvent(Object source, Object action)
  {
    super(source);
    m_oAction = action;
  }
  
  
  /**
   * Returns the action object that identifies the button which fired this event.
   */
  public Object getAction()
  {
    return m_oAction;
  }
}
