package com.weldenex.fred.client.exceptions;

import org.xml.sax.SAXException;

/**
 * thrown to indicate model problems like a project with an empty name or blank name.
 */

public class CModelException extends SAXException
{
  /**
   * constructor creating the exception with correspondent message.
   * 
   * @param message the message to be used.
   */
  public CModelException(String message)
  {
    // Extends SAXException so it can be thrown from SAX handler callbacks; unlike CFredException
    // it does not log.
    super(message);
  }

  /**
   * constructor creating the exception with original exception.
   * 
   * @param e the original exception.
   */
  public CModelException(Exception e)
  {
    super(e);
  }
}
