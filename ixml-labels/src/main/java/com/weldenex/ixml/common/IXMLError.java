package com.weldenex.ixml.common;

import com.weldenex.ixml.misc.FormatString;

/**
 * A <code>IXMLError</code> is the IXML version of {@link Error}.
 */
public class IXMLError extends Exception {
  /**
   * Creates a new <code>IXMLError</code>.
   *
   * @param p_strFormatMessage The format string in the syntax described in {@link FormatString}.
   * @param p_aoFormatArgs The arguments for the format string.
   */
  public IXMLError(final String p_strFormatMessage, final Object... p_aoFormatArgs) {
    this(null, p_strFormatMessage, p_aoFormatArgs);
  }


  /**
   * Wraps a cause with a formatted message. Formatting uses the no-exception variant, so a
   * malformed format string still yields this error instead of a second exception. The cause may
   * be null.
   */
  public IXMLError(final Throwable p_oCause,
                   final String p_strFormatMessage,
                   final Object... p_aoFormatArgs)
  {
    super(FormatString.formatStringNoExcpt(p_strFormatMessage, p_aoFormatArgs), p_oCause);
  }


  /**
   * Creates a new <code>IXMLError</code> wrapping a root cause.
   * @param p_oCause The root cause.
   */
  public IXMLError(final Throwable p_oCause) {
    super(p_oCause);
  }
}
