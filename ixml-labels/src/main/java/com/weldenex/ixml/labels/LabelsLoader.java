package com.weldenex.ixml.labels;

import com.weldenex.ixml.common.SimplifiedSAXParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A <code>LabelsLoader</code> allows loading of ixml labels.
 */
public class LabelsLoader {
  // *****************
  // Static
  // *****************
  /** The name of the schema source. */
  private static final String SCHEMA_SOURCE_NAME = "labels.xsd";


  /** The sax parser to use. */
  private static final SimplifiedSAXParser SAX_PARSER;


  static {
    // The schema is resolved relative to this class's package. If it is missing, class
    // initialization fails, and every later use of LabelsLoader fails too.
    final URL oSchemaURL = LabelsLoader.class.getResource(SCHEMA_SOURCE_NAME);
    if(oSchemaURL == null) {
      throw new ExceptionInInitializerError("Could not find labels schema file.");
    }
    SAX_PARSER = new SimplifiedSAXParser(oSchemaURL);
  }


  // *****************
  // Instantiation
  // *****************
  private LabelsLoader() {}


  // *****************
  // Static Methods
  // *****************
  /**
   * Loads labels to memory.
   *
   * @param p_oXIMLDataStream The labels data to load.
   *
   * @return Labels as a list in document order.
   *
   * @throws org.xml.sax.SAXException If the xml contained an error.
   * @throws java.io.IOException If an error occurred during reading the stream.
   */
  public static List<RawLabel> loadLabels(final InputStream p_oXIMLDataStream) throws
    SAXException, IOException
  {
    // A fresh handler per call, because it holds per-document state.
    final LabelsHandler oHandler = new LabelsHandler();
    SAX_PARSER.parse(p_oXIMLDataStream, oHandler);

    return oHandler.mf_oLabelsList;
  }


  // *****************
  // Nested Classes
  // *****************
  /**
   * Represents a loaded key <-> value pair.
   */
  public static class RawLabel {
    /** The name of the label. */
    public final String mf_strName;
    /** The content of the label. */
    public final String mf_strContent;

    public RawLabel(final String p_strName, final String p_strContent) {
      mf_strName = p_strName;
      mf_strContent = p_strContent;
    }
  }


  /**
   * The <code>LabelsHandler</code> fills {@link #mf_oLabelsList}.
   */
  private static class LabelsHandler extends SimplifiedSAXParser.SimplifiedDefaultHandler {
    // *****************
    // Constants
    // *****************
    private static final String ENTRY_TAG = "entry";
    private static final String KEY_ATTRIB = "key";
    /** When a value is bigger, this will have to grow. */
    private static final int DEFAULT_VALUE_LENGTH = 128;


    // *****************
    // Fields
    // *****************
    public final LinkedList<RawLabel> mf_oLabelsList = new LinkedList<>();

    private String m_strCurKey;
    private StringBuilder m_oCurValue;


    // *****************
    // Methods
    // *****************
    @Override
    public void startElement(final String p_strTagName,
                             final Attributes p_oAttributes) throws SAXException
    {
      if(!ENTRY_TAG.equals(p_strTagName)) {
        // Only interested for the entry tag
        return;
      }

      m_strCurKey = p_oAttributes.getValue(KEY_ATTRIB);

      // An empty key aborts the whole parse with a SAXException.
      if(m_strCurKey.length() == 0) {
        throw new SAXException("Empty key names are not allowed!");
      }

      // A new buffer per entry. Text outside an entry is ignored because the buffer is null there.
      m_oCurValue = new StringBuilder(DEFAULT_VALUE_LENGTH);
    }


    @Override
    public void endElement(final String p_strTagName) {
      if(!ENTRY_TAG.equals(p_strTagName)) {
        // Only interested for the entry tag
        return;
      }

      // Only the two-character sequence backslash-n becomes a line break. Other backslash
      // sequences stay as written.
      final String strContent = m_oCurValue.toString().replace("\\n", "\n");
      mf_oLabelsList.add(new RawLabel(m_strCurKey, strContent));
      // Reset so that text after the closing tag is not collected.
      m_oCurValue = null;
    }


    @Override
    public void characters(final char[] p_achText, final int p_iStart, final int p_iLength) {
      if(m_oCurValue == null) {
        // Only interested for the entry tag
        return;
      }

      // The parser may deliver one text node in several chunks, so chunks are appended.
      m_oCurValue.append(p_achText, p_iStart, p_iLength);
    }
  }
}
