package com.apple.eawt;

/**
 * A mock class whose methods do nothing.
 */
public class Application
{
  public static Application getApplication()
  {
    // Always returns null here, so callers must check before calling any method on it.
    return null;
  }

  public void addApplicationListener(ApplicationListener listener)
  {
  }

  public void setEnabledPreferencesMenu(boolean enable)
  {
  }
}
