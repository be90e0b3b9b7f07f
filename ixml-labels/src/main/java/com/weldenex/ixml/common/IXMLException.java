package com.weldenex.ixml.common;

import com.weldenex.ixml.labels.liblabels.LibLabels;

/**
 * An <code>IXMLException</code> has a message in the user's language.
 */
public class IXMLException extends Exception {
  /**
   * Creates a new <code>IXMLException</code>.
   *
   * @param p_strMessageKey The key of the detail message.
   * @param p_aoFormatArgs The arguments for the detail message.
   */
  public IXMLException(final String p_strMessageKey, final Object... p_aoFormatArgs) {
    this(null, p_strMessageKey, p_aoFormatArgs);
  }


  /**
   * The detail message is resolved from the key through LibLabels once, when the exception is
   * created. The cause may be null.
   */
  public IXMLException(final Throwable p_oCause,
                       final String p_strMessageKey,
                       final Object... p_aoFormatArgs)
  {
    super(LibLabels.get(p_strMessageKey, p_aoFormatArgs), p_oCause);
  }
}
