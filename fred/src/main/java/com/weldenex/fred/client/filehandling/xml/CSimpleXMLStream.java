package com.weldenex.fred.client.filehandling.xml;

import com.weldenex.fred.client.filehandling.COutputFile;

import java.io.IOException;
import java.io.Writer;

import org.jibx.runtime.ICharacterEscaper;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.GenericXMLWriter;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UTF8Escaper;

/**
 * This is a simple wrapper class for easily writing indented XML files.
 * <p>
 * Example:<br>
 * One indent equals one space.<br>
 * Neither {@code element1} nor {@code element2} contain attributes.<br>
 * {@code element1} has a comment and {@code element2} is its child.
 * <pre>
 *     /// startElement("element1")
 *     &lt;element1&gt;
 *         /// comment("Comment")
 *         &lt;!--Comment--&gt;
 *         /// startElement("element2")
 *         &lt;element2&gt;
 *             &lt;!-- content --&gt;
 *         /// endElement("element2")
 *         &lt;/element2&gt;
 *     /// endElement("element1")
 *     &lt;/element1&gt;
 * </pre>
 *
 * @see CSimpleDefaultHandler
 */
public class CSimpleXMLStream {

    /**
     * Written into the XML declaration by startDocument; the Writer given to the constructor must
     * actually encode this way.
     */
    public static final String XML_ENCODING = "UTF-8";
    public static final String USED_LINE_SEPERATOR = "\r\n";
    private COutputFile m_oOutputFile;

    private MarshallingContext m_marshallingContext;
    private Writer m_oWriter;


    /**
     * @param iIndentSpaces Number of spaces for one indent
     */
    public CSimpleXMLStream(COutputFile oOutputFile, int iIndentSpaces, Writer oWriter) {
        m_oOutputFile = oOutputFile;

        // Index 0 is the empty namespace and index 1 the xml namespace; startElement, addAttribute
        // and endElement all use index 0.
        String[] strNS = {"", "http://www.w3.org/XML/1998/namespace"};
        m_marshallingContext = new MarshallingContext(new String[0], new String[0], strNS, null);

        CustomXMLWriter oWriterOfContext = new CustomXMLWriter();
        // Each nesting level adds iIndentSpaces spaces after a "\n"; e.g. 2 gives 4 spaces at
        // depth 2.
        oWriterOfContext.setIndentSpaces(iIndentSpaces, "\n", ' ');
        m_marshallingContext.setXmlWriter(oWriterOfContext);

        m_oWriter = oWriter;
        // Must follow setXmlWriter so the output and escaper are attached to the CustomXMLWriter
        // installed above.
        m_marshallingContext.setOutput(m_oWriter, new CustomCharacterEscaper());
    }



    public long getOutputFilePosition() {
        return m_oOutputFile.getFilePosition();
    }

    /**
     * Closing the returned writer is NOT allowed!
     */
    public Writer getWriter() {
        // The marshalling context keeps writing to it, so closing it breaks all later output.
        return m_oWriter;
    }

    /**
     * Use this method if you want to write to the output stream of this writer yourself...
     */
    public void flushWriter() throws IOException {
        // The XML writer is flushed first so its buffered text reaches m_oWriter before that one
        // is flushed.
        if (m_oWriter != null) {
            m_marshallingContext.getXmlWriter().flush();
            m_oWriter.flush();
        }
    }


    public void startElement(String sTagName) throws XmlWriteException {
        try {
            // 0 selects the empty namespace from the constructor's table.
            m_marshallingContext.startTagAttributes(0, sTagName);
        } catch (JiBXException ex) {
            throw new XmlWriteException(ex.getMessage(), ex);
        }
    }

    /**
     * Must be called for every attribute of an XML tag after the corresponding
     * {@link #startElement(String)} call.<br>
     * If all attributes are added, {@link #endElement(String)} must be called with
     * the element name
     */
    public void addAttribute(String sName, String sValue) throws XmlWriteException {
        try {
            // The value is escaped by CustomCharacterEscaper.writeAttribute.
            m_marshallingContext.attribute(0, sName, sValue);
        } catch (JiBXException ex) {
            throw new XmlWriteException(ex.getMessage(), ex);
        }
    }

    public void endElement(String sTagName) throws XmlWriteException {
        try {
            m_marshallingContext.endTag(0, sTagName);
        } catch (JiBXException ex) {
            throw new XmlWriteException(ex.getMessage(), ex);
        }
    }

    /**
     * Adds a comment.<br>
     * New line and indentation are used in good faith by this method.
     * <p>
     * <b>Caution</b><br>
     * In comment, the character sequences '{@code --}' and '<b>-&gt;</b>' are not allowed!
     *
     * @param sComment may not be null
     */
    public void comment(String sComment) throws XmlWriteException {
        try {
            // Bypasses the context and writes through the XML writer directly, hence IOException
            // instead of JiBXException.
            m_marshallingContext.getXmlWriter().writeComment(sComment);
        } catch (IOException e) {
            throw new XmlWriteException(e.getMessage(), e);
        }
    }

    /**
     * Adds the XML header.
     */
    public void startDocument() throws XmlWriteException {
        try {
            // true marks the document as standalone in the declaration.
            m_marshallingContext.startDocument(XML_ENCODING, true);
        } catch (JiBXException ex) {
            throw new XmlWriteException(ex.getMessage(), ex);
        }
    }

    public void endDocument() throws XmlWriteException {
        try {
            m_marshallingContext.endDocument();
        } catch (JiBXException ex) {
            throw new XmlWriteException(ex.getMessage(), ex);
        }
    }

    /**
     * Increases the current indentation level by {@code iSpaceDelta}.
     * Values below one have no effect.
     *
     * @param iSpaceDelta Number of indentation levels to add
     */
    public void indent(int iSpaceDelta) {
        // The cast holds because the constructor installs a CustomXMLWriter; installing another
        // writer would make it throw ClassCastException.
        CustomXMLWriter oWriter = (CustomXMLWriter) m_marshallingContext.getXmlWriter();
        // There is no matching decrement in this class.
        oWriter.incrementIndent(iSpaceDelta);
    }


    /**
     * XML writer whose indentation level can be increased manually.
     */
    private static class CustomXMLWriter extends GenericXMLWriter {

        public CustomXMLWriter() {
            // Must use the same namespace table as the context built in the outer constructor, so
            // the indexes agree.
            super(new String[]{"", "http://www.w3.org/XML/1998/namespace"});
        }

        /**
         * Zero or negative values leave the nesting unchanged, since the loop body never runs.
         */
        public void incrementIndent(int iSpaces) {
            for (int i = 0; i < iSpaces; i++) {
                incrementNesting();
            }
        }
    }

    /**
     * Escapes attribute values itself; CDATA and content are delegated to the UTF-8 escaper of JiBX.
     */
    private static class CustomCharacterEscaper implements ICharacterEscaper {

        private UTF8Escaper m_delegateEscaper;

        private CustomCharacterEscaper() {
            m_delegateEscaper = (UTF8Escaper) UTF8Escaper.getInstance();
        }

        @Override
        public void writeAttribute(String sAttributeText, Writer oWriter) throws IOException {
            // Runs of plain characters are copied in one write and iLastOffset marks where the
            // pending run starts; e.g. a"b writes "a", then &quot;, then "b".
            int iLastOffset = 0;
            int i = 0;
            // Any surrogate is rejected, so characters above U+FFFF make the whole value fail with
            // IOException.
            while (i < sAttributeText.length()) {
                char c = sAttributeText.charAt(i);
                if (c == '"') {
                    oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
                    iLastOffset = i + 1;
                    oWriter.write("&quot;");

                } else if (c == '&') {
                    oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
                    iLastOffset = i + 1;
                    oWriter.write("&amp;");

                } else if (c == '<') {
                    oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
                    iLastOffset = i + 1;
                    oWriter.write("&lt;");

                } else if (c == '>') {
                    oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
                    iLastOffset = i + 1;
                    oWriter.write("&gt;");

                } else if (c < ' ') {
                    if (c != '\t' && c != '\n' && c != '\r') {
                        throw new IOException(
                            "Illegal character code 0x" + Integer.toHexString(c)
                                + " in attribute value text");
                    }
                    oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
                    iLastOffset = i + 1;
                    // Tab, line feed and carriage return become decimal references, e.g. a tab (9)
                    // becomes &#9;.
                    oWriter.write("&#" + Integer.toString(c) + ';');

                } else if (c > 0xD7FF
                        && (c < 0xE000 || c == 0xFFFE || c == 0xFFFF || c > 0x10FFFF)) {
                    // surrogates and the non-characters U+FFFE / U+FFFF are rejected
                    throw new IOException(
                        "Illegal character code 0x" + Integer.toHexString(c)
                            + " in attribute value text");
                }
                ++i;
            }

            // Writes the trailing run; for an empty value this writes nothing.
            oWriter.write(sAttributeText, iLastOffset, i - iLastOffset);
        }

        @Override
        public void writeCData(String sCDataText, Writer oWriter) throws IOException {
            // CDATA and element content use the JiBX escaper unchanged; only attributes get the
            // handling above.
            m_delegateEscaper.writeCData(sCDataText, oWriter);
        }

        @Override
        public void writeContent(String sContentText, Writer oWriter) throws IOException {
            m_delegateEscaper.writeContent(sContentText, oWriter);
        }
    }

    public static class XmlWriteException extends Exception {

        public XmlWriteException(String message) {
            super(message);
        }

        public XmlWriteException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
