package com.apple.eawt;

import java.awt.Desktop;

/**
 * Stands in for Apple's com.apple.eawt.Application: it hands About, Preferences and Quit of the
 * application menu from java.awt.Desktop on to the listener, where the desktop supports them.
 */
public class Application
{
  private static final Application INSTANCE = new Application();

  public static Application getApplication()
  {
    return INSTANCE;
  }

  public void addApplicationListener(final ApplicationListener listener)
  {
    // Off Mac OS the desktop supports none of these actions, and nothing is registered.
    if (!Desktop.isDesktopSupported())
    {
      return;
    }
    final Desktop desktop = Desktop.getDesktop();
    if (desktop.isSupported(Desktop.Action.APP_ABOUT))
    {
      desktop.setAboutHandler(e -> listener.handleAbout(new ApplicationEvent()));
    }
    if (desktop.isSupported(Desktop.Action.APP_PREFERENCES))
    {
      desktop.setPreferencesHandler(e -> listener.handlePreferences(new ApplicationEvent()));
    }
    if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
    {
      desktop.setQuitHandler((e, response) -> {
        // The listener ends the program itself once the user agrees; a quit that returns here
        // was cancelled.
        listener.handleQuit(new ApplicationEvent());
        response.cancelQuit();
      });
    }
  }

  public void setEnabledPreferencesMenu(boolean enable)
  {
    // The desktop shows Preferences once its handler is set.
  }
}
