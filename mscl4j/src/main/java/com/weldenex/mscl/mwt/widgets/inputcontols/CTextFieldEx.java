/*
 * JTextField whose default model is CLimitTextLengthDoc, a plain document that caps its length.
 * The length accessors cast the current document to that type, so they need it to still be a
 * CLimitTextLengthDoc. A plain Document installed through the deprecated setDocument overload
 * makes them throw ClassCastException.
 */
package com.weldenex.mscl.mwt.widgets.inputcontols;

import com.weldenex.mscl.ErrorSound;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CTextFieldEx extends JTextField {
  public CTextFieldEx() {
    super();
  }

  public CTextFieldEx(String text) {
    super(text);
  }

  public CTextFieldEx(int columns) {
    super(columns);
  }

  public CTextFieldEx(String text, int columns) {
    super(text, columns);
  }

  /**
   * A null doc makes JTextField create its model through createDefaultModel.
   */
  public CTextFieldEx(CLimitTextLengthDoc doc, String text, int columns) {
    super(doc, text, columns);
  }

  @Override
  @Deprecated
  public void setDocument(Document doc) {
    super.setDocument(doc);
  }

  public void setDocument(CLimitTextLengthDoc doc) {
    super.setDocument(doc);
  }

  public void setMaxTextLength(int a_iMaxLength) {
    ((CLimitTextLengthDoc) getDocument()).setMaxTextLength(a_iMaxLength);
  }

  public int getMaxTextLength() {
    return ((CLimitTextLengthDoc) getDocument()).getMaxTextLength();
  }

  @Override
  protected Document createDefaultModel() {
    return new CLimitTextLengthDoc();
  }

  public static class CLimitTextLengthDoc extends PlainDocument {
    /**
     * Zero or a negative value means no limit.
     */
    private int m_iLimit = 0;

    public final void setMaxTextLength(int a_iLimit) {
      m_iLimit = a_iLimit;
    }

    public final int getMaxTextLength() {
      return m_iLimit;
    }

    @Override
    public void insertString(int offset,
                             String str,
                             AttributeSet attr) throws BadLocationException {
      if (str == null) {
        return;
      }
      // Only as much of the inserted text as fits within the limit is kept; existing text is never
      // cut. With limit 5, inserting "xyz" at 1 into "abc" gives "axybc".
      if (m_iLimit > 0) {
        // Clamped at zero because the text may already be longer than a limit set afterwards; in
        // that case the insert is cut to nothing.
        int iFree = Math.max(0, m_iLimit - getLength());
        if (str.length() > iFree) {
          str = str.substring(0, iFree);
          // ErrorSound.play is called only when input was cut.
          ErrorSound.play();
        }
      }
      super.insertString(offset, str, attr);
    }
  }
}
