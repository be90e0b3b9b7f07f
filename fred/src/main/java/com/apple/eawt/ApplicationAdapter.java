package com.apple.eawt;

/**
 * A mock class whose methods do nothing.
 */
public class ApplicationAdapter implements ApplicationListener
{
  /**
   * Every handler is empty; subclasses override only the events they need.
   */
  public void handleOpenFile(ApplicationEvent event)
  {
  }

  public void handleAbout(ApplicationEvent event)
  {
  }

  public void handlePreferences(ApplicationEvent event)
  {
  }

  public void handleQuit(ApplicationEvent event)
  {
  }
}
