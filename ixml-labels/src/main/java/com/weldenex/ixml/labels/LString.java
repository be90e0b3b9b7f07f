package com.weldenex.ixml.labels;

import com.weldenex.ixml.misc.FormatString;

/**
 * An <code>LString</code> is a wrapper around a simple {@link String}. It is simple to use and is
 * updated as soon as the locale changes.
 * <p><b>Note:</b> Instances of <code>LString</code> should be referenced by ixml alone.
 */
public class LString {
  // *****************
  // Fields
  // *****************
  /** The key for this <code>LString</code> */
  private final String mf_strKey;
  /** The content of this <code>LString</code> */
  private volatile String m_strContent;


  // *****************
  // Constructor
  // *****************
  /**
   * Initializes this <code>LString</code>.
   *
   * @param p_strKey The key of the label.
   * @param p_strContent The content of the <code>LString</code> (for example the caption of a
   * button).
   */
  LString(final String p_strKey, final String p_strContent) {
    // Package-private: LabelsCore.getLS creates one instance per key and caches it, so every
    // caller shares it.
    mf_strKey = p_strKey;
    m_strContent = p_strContent;
  }


  // *****************
  // Symchronized Methods
  // *****************
  /** Updates the content of this <code>LString</code> with respect to the current locales. */
  synchronized void update() {
    // Called by LabelsCore while it holds the write lock. LabelsCore.get then takes the read lock,
    // which ReentrantReadWriteLock allows for the thread holding the write lock. A key that is
    // still missing yields "[key]".
    m_strContent = LabelsCore.get(mf_strKey);
  }


  // *****************
  // Methods
  // *****************
  /**
   * Formats this <code>LString</code> with the specified data. This method will not throw
   * exceptions when the labels file contains invalid directives.
   *
   * @return The formatted string.
   */
  public String format(final Object... p_aoFormatArgs) {
    // The stored content is formatted on every call, so the result follows the last update.
    return FormatString.formatStringNoExcpt(m_strContent, p_aoFormatArgs);
  }


  /**
   * Returns the unformatted content of this <code>LString</code>.
   */
  @Override
  public String toString() {
    return m_strContent;
  }
}
