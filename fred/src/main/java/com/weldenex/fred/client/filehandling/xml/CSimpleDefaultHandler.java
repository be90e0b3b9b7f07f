package com.weldenex.fred.client.filehandling.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple SAX2 event handler for straight XML parsing.
 * Element events are forwarded with the lowercase qualified tag name.
 */
public class CSimpleDefaultHandler extends DefaultHandler {

    /**
     * This method is called every time the parser gets an open
     * tag '&lt;tagName&gt;' or a namespace-defined open tag.<br>
     * <br>
     * The attributes of the tag can be read from {@code oAttributes}.
     *
     * @param tagName   The lowercase name of the tag.
     * @param oAttributes The XML attributes of the current open tag.
     *
     * @throws SAXException to abort the parsing.
     */
    public void startElement(String tagName, Attributes oAttributes) throws SAXException {

    }

    /**
     * Final so subclasses cannot bypass the lowercasing. The qualified name is used, so any
     * namespace prefix stays part of the name.
     */
    @Override
    public final void startElement(
        String sUri, String localName, String sQName, Attributes oAttributes
    ) throws SAXException {
        startElement(sQName.toLowerCase(), oAttributes);
    }


    /**
     * This method will be called by every close tag.
     * Even if the tag is open and close like &lt;tag/&gt;
     * this method will be called.
     *
     * @param tagName The lowercase name of the tag.
     * @throws SAXException to abort the parsing.
     */
    public void endElement(String tagName) throws SAXException {
    }

    @Override
    public final void endElement(String sUri, String localName, String sQName) throws SAXException {
        // Same lowercasing as start tags, so the names passed to both callbacks match.
        endElement(sQName.toLowerCase());
    }

    /**
     * Rethrowing aborts parsing; warnings are left to DefaultHandler, which ignores them.
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        throw e;
    }
}
