package com.weldenex.fred.client.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * general runtime exception for whole application.<br>
 * <br>
 * 
 * @see Logger
 */
public class CFredRuntimeException extends RuntimeException
{
  // logger
	private final static Logger LOGGER = LoggerFactory.getLogger(CFredRuntimeException.class);

  /**
   * creates a new exception with the specified detail message.
   * 
   * @param message The detail message which is saved for later retrieval by the
   *          {@link Throwable#getMessage()} method.
   */
  public CFredRuntimeException(String message)
  {
    super(message);

    // Logs at error level on every construction, including for subclasses, whether or not the
    // exception is later caught.
    LOGGER.error(message, this);
  }
}
