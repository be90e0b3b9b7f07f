package com.weldenex.fred.client.filehandling;

import java.io.Writer;

/**
 * a dummy <code>Writer</code> acting as a sink
 */
public class CDummyWriter extends Writer
{

  /**
   * Discards every character; flush and close do nothing, so it stays usable after close.
   */
  @Override
  public void write(char[] cbuf, int off, int len)
  {
  }

  @Override
  public void flush()
  {
  }

  @Override
  public void close()
  {
  }

}
