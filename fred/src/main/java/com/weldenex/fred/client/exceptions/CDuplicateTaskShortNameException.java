package com.weldenex.fred.client.exceptions;

/**
 * thrown to indicate that there exists a duplicate short name task.<br>
 * <br>
 * this can happen in case of:<br>
 * <br>
 * adding new task or renaming task
 */
public class CDuplicateTaskShortNameException extends CFredRuntimeException
{
  /**
   * create an instance with correspondent message.
   * 
   * @param duplicateShortName the shortname to be used as message.
   */
  public CDuplicateTaskShortNameException(String duplicateShortName)
  {
    // The bare short name becomes the message; CFredRuntimeException logs it at error level on
    // construction.
    super(duplicateShortName);
  }

}
