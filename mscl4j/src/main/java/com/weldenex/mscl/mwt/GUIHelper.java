/*
 * Static Swing window utilities. initWindow clips the size to the screen, places, titles and shows
 * a window, optionally registering close handling through CWindowCloser first; centerWindow
 * positions a window on screen. Other helpers set the icon, dynamic layout and clipboard contents,
 * request focus, and raise a frame, where forceFrameToFront relies on CFrontListener to undo the
 * always-on-top flag it sets.
 */
package com.weldenex.mscl.mwt;

import com.weldenex.mscl.mwt.focus.FocusManager;
import com.weldenex.mscl.mwt.focus.IFocusListener;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import com.weldenex.mscl.mwt.windowcloser.IWindowCloseListener;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class GUIHelper {
  private static final String ERROR_CLIPBOARD_TITLE = "Fehler beim Kopieren";
  private static final String ERROR_CLIPBOARD_TEXT  = "Der Text konnte nicht in die Zwischenablage kopiert werden.";


  /**
   * Centred example: 640x440 on a 1024x768 screen gives bounds (192, 164, 640, 440). Otherwise the
   * current location is kept but pulled back so the window fits, e.g. x=800 and width 400 on a
   * 1024-wide screen move x to 624; a width larger than the screen becomes the screen width at
   * x=0. For a modal Dialog the final setVisible blocks until it is hidden.
   */
  public static void initWindow(Window i_oWindow, String i_strTitle,
    int i_iWidth, int i_iHeight, boolean i_bCentered, boolean i_bResizable) {
    Dimension l_oScreen = Toolkit.getDefaultToolkit().getScreenSize();

    if (i_bCentered) {
      if (l_oScreen.width < i_iWidth) {
        i_iWidth = l_oScreen.width;
      }
      if (l_oScreen.height < i_iHeight) {
        i_iHeight = l_oScreen.height;
      }

      centerWindow(i_oWindow, i_iWidth, i_iHeight);
    } else {
      Point l_oLoc = i_oWindow.getLocation();

      if (l_oScreen.width < i_iWidth) {
        i_iWidth = l_oScreen.width;
        l_oLoc.x = 0;
      } else if (l_oScreen.width < l_oLoc.x + i_iWidth) {
        l_oLoc.x = l_oScreen.width - i_iWidth;
      }

      if (l_oScreen.height < i_iHeight) {
        i_iHeight = l_oScreen.height;
        l_oLoc.y = 0;
      } else if (l_oScreen.height < l_oLoc.y + i_iHeight) {
        l_oLoc.y = l_oScreen.height - i_iHeight;
      }

      i_oWindow.setBounds(l_oLoc.x, l_oLoc.y, i_iWidth, i_iHeight);
    }

    // Only Frame and Dialog take the title and resizable flag; other Window types get neither.
    if (i_oWindow instanceof Frame) {
      Frame l_oFrame = (Frame)i_oWindow;

      l_oFrame.setTitle(i_strTitle);
      l_oFrame.setResizable(i_bResizable);
    }
    else if (i_oWindow instanceof Dialog) {
      Dialog l_oDialog = (Dialog)i_oWindow;

      l_oDialog.setTitle(i_strTitle);
      l_oDialog.setResizable(i_bResizable);
    }

    i_oWindow.setVisible(true);
  }

  public static void initWindow(final Window i_oWindow, String i_strTitle,
    int i_iWidth, int i_iHeight, boolean i_bCentered, boolean i_bResizable,
    final int i_iExitCode) {

    // Registers a close listener that accepts the close, returns true from terminateApp and
    // reports i_iExitCode.
    initWindow(i_oWindow, i_strTitle, i_iWidth, i_iHeight, i_bCentered, i_bResizable,
      new IWindowCloseListener() {
        @Override public boolean windowClosingPerformed () {
          return true;
        }

        @Override
        public boolean terminateApp() {
          return true;
        }

        @Override
        public int getExitCode() {
          return i_iExitCode;
        }
      });
  }

  public static void initWindow(Window i_oWindow, String i_strTitle,
    int i_iWidth, int i_iHeight, boolean i_bCentered, boolean i_bResizable,
    IWindowCloseListener i_oWindowCloseListener) {

    // Observation is set up before the window is shown because showing a modal dialog blocks until
    // it is closed.
    CWindowCloser.initObservation(i_oWindow, i_oWindowCloseListener);

    initWindow(i_oWindow, i_strTitle, i_iWidth, i_iHeight, i_bCentered, i_bResizable);
  }

  public static void centerWindow(Window i_oWindow, int i_iWidth, int i_iHeight) {
    Dimension l_oScreen = Toolkit.getDefaultToolkit().getScreenSize();

    // A window larger than the screen gets negative coordinates here; the size-clipping initWindow
    // avoids that.
    i_oWindow.setBounds((l_oScreen.width - i_iWidth) / 2, (l_oScreen.height - i_iHeight) / 2,
      i_iWidth, i_iHeight);
    i_oWindow.validate();
  }

  public static void centerWindow(Window i_oWindow) {
    // Uses the preferred size, so the contents should be added before calling.
    Dimension l_oSize = i_oWindow.getPreferredSize();

    centerWindow(i_oWindow, l_oSize.width, l_oSize.height);
  }


  public static void setApplicationIcon(JFrame i_oFrame, ImageIcon i_oApplicationIcon) {
    i_oFrame.setIconImage(i_oApplicationIcon.getImage());
  }

  public static final void enableDynamicLayout(boolean i_bToValue) {
    Toolkit.getDefaultToolkit().setDynamicLayout(i_bToValue);
  }

  public static void copyToClipboard(String i_strContent) {
    Clipboard l_oClipboard;
    StringSelection l_oSelection;

    l_oClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    l_oSelection = new StringSelection(i_strContent);

    try {
      // Ownership loss needs no action, so the owner does nothing.
      class COwner implements ClipboardOwner {
        @Override
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }
      }

      // setContents throws IllegalStateException when the system clipboard is currently
      // unavailable; that case shows an error box instead of propagating.
      l_oClipboard.setContents(l_oSelection, new COwner());
    }
    catch (IllegalStateException e) {
      MessageBox.showInfoDlg(null, ERROR_CLIPBOARD_TEXT, ERROR_CLIPBOARD_TITLE,
        MessageBox.EIcon.ERROR);
    }
  }

  public static void focusComponent(Component c) {
    // Null is ignored; requestFocus is the fallback when requestFocusInWindow refuses, as it is
    // not limited to the already focused window.
    if (c == null)
      return;

    if (!c.requestFocusInWindow())
      c.requestFocus();
  }

  public static void forceFrameToFront(Frame f) {
    // Returns at once if the frame already owns focus. Otherwise the listener is attached first so
    // the activation or focus change caused by the steps below clears always-on-top again.
    if (f.isFocusOwner())
      return;

    CFrontListener l = new CFrontListener(f);
    f.addWindowListener(l);
    FocusManager.addContainerFocusListener(l, f, true);

    // Clears only the ICONIFIED bit, keeping for example a maximized state.
    f.setExtendedState(f.getExtendedState() & ~Frame.ICONIFIED);
    f.setVisible(true);
    f.setAlwaysOnTop(true);

    focusComponent(f);
    f.toFront();
  }

  private static class CFrontListener extends WindowAdapter implements IFocusListener {
    private final Frame m_oFrame;

    public CFrontListener(Frame i_oFrame) {
      super();

      m_oFrame = i_oFrame;
    }

    @Override
    public void windowActivated(WindowEvent windowevent) {
      _finish();
    }

    @Override
    public void focusChanged(Component compfrom, Component compto, EState newstate) {
      _finish();
    }

    /**
     * Detaches from both event sources and unpins the frame, so only the first activation or focus
     * change has an effect.
     */
    private void _finish() {
      m_oFrame.removeWindowListener(this);
      FocusManager.removeFocusListener(this);

      m_oFrame.setAlwaysOnTop(false);
    }
  }

  public static ImageIcon _createTransparentIcon(int iWidth, int iHeight) {
    // New ARGB pixels start at zero, so the image and the returned icon are fully transparent.
    BufferedImage transparentResults = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
    return new ImageIcon(transparentResults);
  }
}
