package com.apple.eawt;

/**
 * A mock class whose methods do nothing.
 */
public class ApplicationEvent
{
  public void setHandled(boolean handled)
  {
  }

  public String getFilename()
  {
    // Always null here, so callers must handle a missing file name.
    return null;
  }
}
