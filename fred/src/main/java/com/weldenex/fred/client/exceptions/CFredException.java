package com.weldenex.fred.client.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * general exception for whole application.
 * 
 * it's virtually checked-exception for all the different exceptions.
 * 
 * @see Logger
 */
public class CFredException extends Exception
{
  // logger
  private static final Logger LOGGER = LoggerFactory.getLogger(CFredException.class);

  /**
   * creates a new exception with the specified detail message.
   * 
   * @param message The detail message which is saved for later retrieval by the
   *          {@link Throwable#getMessage()} method.
   */
  public CFredException(String message)
  {
    // Delegates with a null cause, so both constructors log through the same path.
    this(message, null);
  }

  /**
   * creates a new exception with the specified detail message and logs it.
   * 
   * @param message The detail message which is saved for later retrieval by the
   *          {@link Throwable#getMessage()} method.
   * @param e the original exception, used as cause; may be <code>null</code>.
   */
  public CFredException(String message, Exception e)
  {
    super(message, e);

    // Logs on every construction, even if the caller later catches and discards it; passing this
    // records the stack trace.
    LOGGER.error(message, this);
  }

  /**
   * creates a stack trace as a string.
   * 
   * @param t the throwable whose stack trace is rendered.
   * @return the stack trace.
   */
  public static String getStackTraceString(Throwable t)
  {
    // Output is the class name, then one tab-indented "at" line per frame; the message and cause
    // are not included.
    StringBuffer sb = new StringBuffer(100);

    sb.append("\t" + t.getClass().getName() + "\n");

    StackTraceElement[] ste = t.getStackTrace();

    for (int i = 0; i < ste.length; i++)
    {
      sb.append("\tat " + ste[i] + "\n");
    }

    return sb.toString();
  }
}
