package com.weldenex.fred.client;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.FredInfo;
import com.weldenex.launcher.AppInfo;
import com.weldenex.launcher.impl.EasyJniClassLoader;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.ResourceLoaderInstance;
import com.weldenex.mscl.SingleAppInstance;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.InitHelper;
import com.weldenex.mscl.mwt.LaFManager;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.widgets.SplashScreen;
import com.weldenex.systeminfo.SystemInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the actual java main class. It shows the splash screen and then initializes the application.
 * Unless property 'UseDoubleInstanceCheck' is 0, it checks whether another instance is already running
 * and asks the user whether to start anyway.
 */
public class Main
{
  /**
   * Starts the application.
   *
   * @param args optional parameters for the application.
   */
  public static void main(String[] args)
  {
    AppInfo.init(args);

    // Startup stops with an error unless EasyJniClassLoader is the class loader in use; otherwise
    // lib is added to its library path.
    if (EasyJniClassLoader.checkClassLoader())
    {
      EasyJniClassLoader.addCustomLibraryPath(new String[]{"lib"});
    }
    else
    {
      throw new ExceptionInInitializerError("The class loader 'EasyJniClassLoader' is not used." +
              " See the readme file for more information.");
    }

    final ImageIcon splashIcon = ResourceLoader.getIcon(Main.class, "res/images/splash.png");
    if (splashIcon == null) throw new ExceptionInInitializerError("Splash screen could not be loaded.");

    final JPanel panel = new JPanel();

    final JLabel version = new JLabel("Version " + FredInfo.VERSION_NUMBER);

    final StringBuilder copyrights = new StringBuilder(255);
    // Each entry ends with <br>, so two entries A and B give "<html>A<br>B<br>" followed by the
    // site address as the last line.
    for (String info : FredInfo.COPYRIGHTS)
    {
      copyrights.append(info).append("<br>");
    }
    final JLabel infos = new JLabel("<html>" + copyrights.toString() + "http://fred.example");

    panel.setLayout(null);

    version.setForeground(Color.WHITE);
    panel.add(version);

    infos.setForeground(Color.WHITE);
    panel.add(infos);

    LaFManager.changeLookAndFeel(panel, LaFManager.EStyles.System);

    // The font is derived after the look and feel change, so it starts from the label font of the
    // system style.
    final Font f = version.getFont().deriveFont(Font.PLAIN, 11);
    infos.setFont(f);
    version.setFont(f);

    version.setSize(version.getPreferredSize());

    final Dimension infoSize = infos.getPreferredSize();
    infos.setSize(infoSize);

    version.setLocation(33, 112);
    // The text block's bottom edge stays at y = 185; a 45-pixel-high block starts at y = 140.
    infos.setLocation(33, 185 - infoSize.height);

    //show the splash ...
    SplashScreen.showAlwaysOnTop(false);
    SplashScreen.openSplashScreen(splashIcon, new CPaintListener(), true, panel);
  }

  /**
   * Checks for a running instance and starts the main controller.
   */
  public static void createInstance()
  {
    final String doublecheck = System.getProperty("UseDoubleInstanceCheck");
    // The check is skipped only when the property is exactly "0"; null or any other value runs it.
    if (doublecheck == null || !doublecheck.equals("0"))
    {
      // just a check, in case some other instance is already runing ...
      try
      {
        SingleAppInstance.initAppLock("fred2007");

        // A held lock and a failing lock both end in the same question to the user.
        if (!SingleAppInstance.checkAppLock())
        {
          showAppLockMessage(null);
        }
      }
      catch (final SingleAppInstance.CSingleInstanceException ex)
      {
        showAppLockMessage(ex);
      }
      catch (IOException ex)
      {
        showAppLockMessage(ex);
      }
    }

    MainController.LOGGER.info(SystemInfo.INFO.toString());

    GUIHelper.enableDynamicLayout(false);

    // initMainController has to run before getInstance, so these two calls keep their order.
    MainController.initMainController(new ResourceLoaderInstance(Main.class, "res/"));
    MainController.getInstance().startUp();
  }

  private static void showAppLockMessage(Exception ex)
  {
    // Answering No ends the program with status 1; any other answer returns and startup goes on.
    if (MessageBox.showOptionDlg(null, "An instance of Fred is already running. Start anyway?",
            "Question", MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.NO)
    {
      System.exit(1);
    }
  }

  //--- internal classes ---//

  private static class CPaintListener implements SplashScreen.IPaintListener
  {
    public CPaintListener()
    {
    }

    public void paintPerformed()
    {
      // createInstance is named here as a string, so renaming that method breaks startup.
      InitHelper.initApplication(Main.class, "createInstance");
    }
  }
}
