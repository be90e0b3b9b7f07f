package com.weldenex.fred.client.exceptions;

/**
 * exception, which is thrown if the workfile XML cannot be imported.<br>
 * <br>
 * through this exception, the user is informed about it.
 */
public class CWorkfileVersionException extends Exception
{
  /**
   * creates a workfile exception with correspondent message.
   * 
   * @param message the message to be used.
   */
  public CWorkfileVersionException(String message)
  {
    // Extends Exception directly, not CFredException, so nothing is logged on construction; the
    // message is meant for the user.
    super(message);
  }

  /**
   * creates a workfile exception with correspondent message and a reference to the original exception.
   * 
   * @param message the message to be used.
   * @param e the original exception.
   */
  public CWorkfileVersionException(String message, Exception e)
  {
    super(message, e);
  }

}
