/*
 * Registers this class through the AWT handler property so uncaught event-thread exceptions open
 * the fatal error dialog.
 */
package com.weldenex.mscl.mwt;

public class CAWTExceptionHandler {
  public void handle (Throwable i_e) {
    ExceptionDlg.showDefaultUnhandledExceptionDlg(i_e);
  }

  public static void activateExceptionHandler() {
    System.setProperty("sun.awt.exception.handler", CAWTExceptionHandler.class.getCanonicalName());
  }
}
