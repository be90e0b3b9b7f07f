package com.weldenex.fred.client.exceptions;

/**
 * thrown to indicate that there exists a duplicate task name.<br>
 * <br>
 * this can happen in case of:<br>
 * <br>
 * adding new task or renaming task
 */

public class CDuplicateTaskNameException extends CFredRuntimeException
{
  /**
   * create an instance with correspondent message.
   * 
   * @param shortName the taskName to be used as message.
   */
  public CDuplicateTaskNameException(String shortName)
  {
    // Unchecked, so callers need not declare it; the base class logs the name when constructed.
    super(shortName);
  }
}
