/*
 * Shows a dialog with only an activity indicator and a cancel button while server communication
 * runs. closeDialog can be called from any thread and posts incomingAbort to the Swing event
 * thread.
 */
package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.mscl.mwt.widgets.CActivityIndicator;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

public class CDlgServerCommunication extends ADialogEx {

  public CDlgServerCommunication() {
    super(MainController.getInstance().getMainWindow(), Labels.get("CDLGSERVERCOMMUNICATION"), 
          Labels.get("CDLGSERVERCOMMUNICATION_SUBTITLE"), "images/dialog-icon-servercomm.png", true, 
          "", CANCEL_BUTTON_FLAG, new Dimension(500, 30));
    getContentPanel().setLayout(null);

    CActivityIndicator activityIndicator = new CActivityIndicator();
    activityIndicator.setBounds(0, 10, 500, activityIndicator.getPrefferedHeight());
    getContentPanel().add(activityIndicator);
  }
  
  public synchronized void closeDialog() {
    class CEventDispatchingThread implements Runnable {

      @Override
      public void run() {
        incomingAbort();
      }
    }
    
    // Runs incomingAbort later on the event thread rather than on the calling thread.
    SwingUtilities.invokeLater(new CEventDispatchingThread());
  }

  @Override
  protected synchronized boolean onCancel() {
    return true;
  }

  @Override
  protected boolean onOK() {
    return false;
  }

}
