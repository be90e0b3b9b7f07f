package com.weldenex.fred.client.exceptions;

/**
 * thrown to indicate that reading the XML definition file description failed.<br>
 * <br>
 * it can be a wrong input tag or a wrong loaded XML file.
 */
public class CXMLException extends CFredException
{
  /**
   * creates an exception with correspondent message.
   * 
   * @param message the message to be used.
   */
  public CXMLException(String message)
  {
    super(message);
  }

  /**
   * creates an exception with correspondent message and the original exception.
   * 
   * @param message the message to be used.
   * @param e the original exception
   */
  public CXMLException(String message, Exception e)
  {
    // The cause is kept for getCause and is logged together with this exception by CFredException.
    super(message, e);
  }
}
