package com.weldenex.fred.client.exceptions;

/**
 * special exception in the case that the duration or an other time-value how can be an expression
 * could not be calculated.<br>
 * <br>
 * it's a repacking for the corresponding exceptions of the used parser lib-ary.
 */

public class CCalculateDurationException extends CFredException
{
  /**
   * create the exception with correspondent message.
   * 
   * @param message the message to be used.
   */
  public CCalculateDurationException(String message)
  {
    // Goes through CFredException, so the message is logged at error level as soon as this is
    // constructed.
    super(message);
  }
}
