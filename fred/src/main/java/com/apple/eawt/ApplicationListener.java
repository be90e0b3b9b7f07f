/*
 * Callbacks that Application invokes for About, Preferences and Quit; ApplicationAdapter leaves
 * each empty.
 */
package com.apple.eawt;

/**
 * A mock listener interface.
 */
public interface ApplicationListener
{
  void handleAbout(ApplicationEvent event);

  void handleOpenFile(ApplicationEvent event);

  void handlePreferences(ApplicationEvent event);

  void handleQuit(ApplicationEvent event);
}
