/*
 * Declares error reporting by message or by exception, each allowed to throw SAXException.
 */
package com.weldenex.ixml.commands;

import org.xml.sax.SAXException;

public interface IErrorHandler
{

  public void    error(String p_strMessage) throws SAXException;

  public void    error(Exception p_oException) throws SAXException;

}
