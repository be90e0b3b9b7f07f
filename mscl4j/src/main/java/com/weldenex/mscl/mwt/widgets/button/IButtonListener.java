package com.weldenex.mscl.mwt.widgets.button;

import java.util.EventListener;

/**
 * Listener for button actions.<br>
 * <br><br>
 * 
 * {@link CButtonEvent} + {@link IButtonListener}s.
 * 
 */
public interface IButtonListener extends EventListener
{
  /**
   * Button clicked, use <code>getSource()</code> or <code>getAction()</code> of the event to distinguish which button was clicked.
   */
  public void buttonActionPerformed(CButtonEvent event);
}
