package com.weldenex.mscl.mwt.widgets;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Singleton splash screen window which displays an image, optionally above a capture of the
 * desktop, and an optional overlay panel in its layered pane.
 */
public class SplashScreen extends JWindow
{
  /** Interface to receive information about when the paint is done. */
  public interface IPaintListener
  {
    abstract void paintPerformed();
  }


  /***************************************************************************
   * Constants
   **************************************************************************/

  private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

  /**
   * Both constants are declared before INSTANCE, so they are already set when the constructor
   * runs; moving INSTANCE above them would hand a null cursor to setCursor. SCREEN_SIZE is read
   * once at class load, so later resolution changes are not seen.
   */
  private static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  /** Simulate singleton. */
  private static final SplashScreen INSTANCE = new SplashScreen();




  /***************************************************************************
   * Members
   **************************************************************************/

  /** Label for displaying the image on the screen. */
  private JLabel m_oImage = new JLabel();

  /**
   * Current overlay component if set.
   */
  private JPanel m_oCurOverlay = null;

  /**
   * Timer to hide the window automatically after the time is finished.
   */
  private Timer m_oTimer = new Timer(/* delay */0, new TimerListener());

  /**
   * Current paint listener which just has finished the paint progress.
   */
  private IPaintListener m_oListener = null;




  /***************************************************************************
   * Functions
   **************************************************************************/

  /**
   * Default constructor. Called only one time.
   */
  private SplashScreen()
  {
    super();
    this.getContentPane().add(this.m_oImage);
    this.setCursor(WAIT_CURSOR);
    this.setAlwaysOnTop(true);
    // One-shot timer: it fires once after the initial delay set in closeSplashScreen.
    this.m_oTimer.setRepeats(false);
  }

  public static void showAlwaysOnTop(boolean onTop)
  {
    INSTANCE.setAlwaysOnTop(onTop);
  }

  /**
   * Opens splashScreen window.
   *
   * @param splashImage
   *          background image for this window. Must not be null ( throws otherwise ).
   * @param oListener
   *          reference to the component listener to receive the information if the screen was
   *          painted.
   * @param createAlpha
   *          if set to true, this will call a method which tries to create an alpha image. So the
   *          background of the image will be used from desktop screen shot. This generally takes
   *          much longer than opening a normal image.
   */
  public static void openSplashScreen(Icon splashImage, final IPaintListener oListener, boolean createAlpha)
  {
    SplashScreen.openSplashScreen(splashImage, oListener, createAlpha, /* overlay */null);
  }

  /**
   * Opens splashScreen window.
   *
   * @param splashImage
   *          background image for this window. Must not be null ( throws otherwise ).
   * @param oListener
   *          reference to the component listener to receive the information if the screen was
   *          painted.
   * @param createAlpha
   *          if set to true, this will call a method which tries to create an alpha image. So the
   *          background of the image will be used from desktop screen shot. This generally takes
   *          much longer than opening a normal image.
   * @param oOverlay
   *          overlay window to show above the splash image.
   */
  public static synchronized void openSplashScreen(Icon splashImage,
      final IPaintListener oListener, boolean createAlpha, JPanel oOverlay)
  {
    // Checked first because the image sizes are needed for the capture, the overlay and the
    // bounds.
    if (splashImage == null)
    {
      throw new IllegalArgumentException("No splash image available!");
    }

    /* Check if the alpha image is requested. */
    if (createAlpha)
    {
      /* Try to create an alpha image instead of the given one. */
      Icon newIcon = SplashScreen.composeAlphaDesktopImage(
          /* x */(SCREEN_SIZE.width - splashImage.getIconWidth()) / 2,
          /* y */(SCREEN_SIZE.height - splashImage.getIconHeight()) / 2, splashImage);
      // Null means no screen capture was possible; the plain image is used instead.
      if (newIcon != null)
      {
        /* Use new icon. */
        splashImage = newIcon;
      }
    }

    /* Copy the icon reference to use with the instance. */
    INSTANCE.m_oImage.setIcon(splashImage);

    /* Replace the overlay if set. */
    if (oOverlay != null)
    {
      // A null overlay keeps any earlier overlay in place.
      if (INSTANCE.m_oCurOverlay != null)
        /* Remove the old one. */
        INSTANCE.getLayeredPane().remove(INSTANCE.m_oCurOverlay);

      /* Add the new one. */
      oOverlay.setBounds(/* x */0, /* y */0, splashImage.getIconWidth(), splashImage.getIconHeight());
      oOverlay.setCursor(WAIT_CURSOR);
      oOverlay.setOpaque(false);
      INSTANCE.getLayeredPane().add(oOverlay);
      INSTANCE.m_oCurOverlay = oOverlay;
    }

    /* Show above the whole desktop. */
    INSTANCE.setBounds((SCREEN_SIZE.width - splashImage.getIconWidth()) / 2,
        (SCREEN_SIZE.height - splashImage.getIconHeight()) / 2, splashImage.getIconWidth(),
        splashImage.getIconHeight());
    // The listener is set before the window is shown, so the first paint after this call reports
    // to it.
    INSTANCE.m_oListener = oListener;
    INSTANCE.setVisible(true);
  }

  /**
   * Renders an alpha image for the current desktop capture with the given image.
   *
   * @param xOffset
   *          screen position where the picture is captured.
   * @param yOffset
   *          screen position where the picture is captured.
   * @param splashImage
   *          image icon to display above the desktop capture.
   *
   * @return image icon which combines the splashImage over the desktop capture. Or null if image
   *         could not be created.
   */
  public static ImageIcon composeAlphaDesktopImage(int xOffset, int yOffset, Icon splashImage)
  {
    BufferedImage oImage;
    try
    {
      /* Get an image of the desktop. */
      Robot oRobot = new Robot();
      // Blocks the calling thread for 200 ms before capturing.
      oRobot.delay(200);
      // The capture is taken at the same centered rectangle the window is given later. E.g. screen
      // 1920x1080, image 400x300: (760, 390).
      oImage =
          oRobot.createScreenCapture(new Rectangle(xOffset, yOffset, splashImage.getIconWidth(),
              splashImage.getIconHeight()));
    }
    catch (AWTException oEx)
    {
      /* Nothing we can do here. */
      return null;
    }

    /* Create a new buffered image to merge the given image and the desktop capture. */
    BufferedImage oNewIconImage =
        new BufferedImage(splashImage.getIconWidth(), splashImage.getIconHeight(),
            BufferedImage.TYPE_INT_RGB);
    // TYPE_INT_RGB has no alpha channel; transparent parts of the splash image show the capture,
    // and the result is fully opaque.
    Graphics2D oGraphics = (Graphics2D)oNewIconImage.getGraphics();

    /* Render the desktop capture. */
    oGraphics.drawImage(oImage, /* x */0, /* y */0, null);

    /* Render splash image. */
    splashImage.paintIcon(null, oGraphics, 0, 0);
    oGraphics.dispose();

    return new ImageIcon(oNewIconImage);
  }

  /**
   * Closes splash screen immediately. If the screen is not shown, this call has no effect.
   */
  public static void closeSplashScreen()
  {
    closeSplashScreen(0);
  }

  /**
   * Hides the splash screen after the given delay. (in milliseconds).
   *
   * @param nDelay
   *          delay in milliseconds before hiding.
   */
  public static synchronized void closeSplashScreen(int nDelay)
  {
    /* First stops the timer if it is running. */
    INSTANCE.m_oTimer.stop();
    // A pending delayed close is stopped first so it cannot fire after this call; a delay of zero
    // or less hides at once.
    if (nDelay <= 0)
    {
      INSTANCE._hideSplashScreen();
    }
    else
    {
      // With repeats off, only the initial delay matters.
      INSTANCE.m_oTimer.setInitialDelay(nDelay);
      INSTANCE.m_oTimer.start();
    }
  }

  /**
   * Call used to close and clean up splash screen.
   */
  private void _hideSplashScreen()
  {
    /* Hide and free window resources. */
    this.setVisible(false);
    // A disposed window can be shown again with setVisible(true), so the singleton stays usable
    // for a later open.
    this.dispose();
  }

  /**
   * @see java.awt.Window#paint(java.awt.Graphics)
   */
  @Override
  public void paint(Graphics g)
  {
    super.paint(g);

    /* Notify the listener once that this component has been painted. */
    if (this.m_oListener != null)
    {
      this.m_oListener.paintPerformed();
      // Cleared after the first call, so each open notifies its listener at most once.
      this.m_oListener = null;
    }
  }




  /***************************************************************************
   * Inner Classes.
   **************************************************************************/

  /**
   * Listens to the timer which hides the splash screen.
   */
  private class TimerListener implements ActionListener
  {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent arg0)
    {
      // The Swing timer runs this on the event dispatch thread.
      SplashScreen.this._hideSplashScreen();
    }
  }

}
