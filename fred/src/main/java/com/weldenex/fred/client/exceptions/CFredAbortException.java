package com.weldenex.fred.client.exceptions;

/**
 * special exception to terminate XML parsing on programmed abort by application.<br>
 * <br>
 * it's not an exception in real sence or error.
 * 
 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
 * @see org.xml.sax.SAXException
 */
public class CFredAbortException extends RuntimeException
{
  /**
   * create an exception with correspondent message.
   * 
   * @param message the message to be used.
   */
  public CFredAbortException(String message)
  {
    // Extends RuntimeException directly, not CFredRuntimeException, so an expected abort is never
    // logged as an error.
    super(message);
  }
}
