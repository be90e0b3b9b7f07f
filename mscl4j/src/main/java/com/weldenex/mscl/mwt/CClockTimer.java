/*
 * Calls the given listener once per second, with ticks aligned to whole seconds of the system
 * clock and each event re-sourced to this object.
 */
package com.weldenex.mscl.mwt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CClockTimer {
  private Timer m_oTimer;
  private ActionListener m_oListener;

  public CClockTimer (ActionListener i_oListener) {
    m_oListener = i_oListener;
    m_oTimer = new Timer(1000, new CTimerListener());
    m_oTimer.setRepeats(true);
  }

  public void start () {
    // Delays the first tick to the next full second, e.g. at a clock value of 12345 ms the delay
    // is 1000 - 345 = 655 ms.
    m_oTimer.setInitialDelay((int)(1000 - System.currentTimeMillis() % 1000));
    m_oTimer.start();
  }

  public void stop () {
    m_oTimer.stop();
  }


  private class CTimerListener implements ActionListener {
    public void actionPerformed (ActionEvent e) {
      _fireTranslatedEvent(e);
    }
  }

  private void _fireTranslatedEvent (ActionEvent e) {
    // Copies every field of the timer's event but replaces its source, so listeners see this
    // object rather than the Swing Timer.
    ActionEvent translatedEvent = new ActionEvent(this, e.getID(), e.getActionCommand(),
      e.getWhen(), e.getModifiers());
    m_oListener.actionPerformed(translatedEvent);
  }
}
