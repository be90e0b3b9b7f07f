package com.weldenex.fred.client.filehandling.objectcontainer;

import com.weldenex.fred.client.exceptions.CFredAbortException;
import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.fred.client.filehandling.xml.CSimpleDefaultHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX handler that requires one object container (for the root of the XML file)
 * for the constructor and redirects all SAX events to it and its children.
 * <p>
 * The redirect mechanism is solved via the SAX callback startElement, endElement and characters.
 */
class CXMLHandler extends CSimpleDefaultHandler {

    /**
     * Set to null once the root element closes, so a later start tag fails with the "Second root
     * node" error.
     */
    private ARootXMLObjectContainer<?> m_oRootContainer;
    /**
     * Innermost open container: null before the root tag and again after it closes.
     */
    private AXMLObjectContainer<?> m_oCurContainer = null;
    private final int mf_iFileVersion;


    CXMLHandler(ARootXMLObjectContainer<?> oRootContainer, int iFileVersion) {
        m_oRootContainer = oRootContainer;
        mf_iFileVersion = iFileVersion;
    }

    @Override
    public void startElement(String sTagName, Attributes oAttributes) throws SAXException {
        // Detect Root element!
        if (m_oCurContainer == null) {
            if (m_oRootContainer == null) {
                throw new SAXException("Second root node? This is not valid!");
            }

            m_oCurContainer = m_oRootContainer;

            // sTagName is already lowercased by CSimpleDefaultHandler.
            if (m_oRootContainer.getXMLTagName() != null
                && !m_oRootContainer.getXMLTagName().equals(sTagName)) {
                throw new SAXException(String.format(
                    "Root tag with name \"%s\" expected but found: \"%s\"",
                    m_oRootContainer.getXMLTagName(), sTagName));
            }
        } else {
            // now delegate object parsing to the correct container
            AXMLObjectContainer<?> oNewContainer = m_oCurContainer.newChildContainer(
                sTagName, mf_iFileVersion);

            if (oNewContainer == null) {
                // Any tag the current container does not know ends the parse; unknown subtrees are
                // not skipped here.
                throw new CModelException("Unexpected child tag: " + sTagName);
            }

            // Must precede the switch, because endElement returns to this parent.
            oNewContainer.setParentContainer(m_oCurContainer);
            m_oCurContainer = oNewContainer;
        }

        // Now we have the desired (or unknown) child container
        AXMLObjectContainer oCurOC = m_oCurContainer;

        // create the contained object
        oCurOC.m_oObject = oCurOC.createContainedObject(oAttributes, mf_iFileVersion);
    }

    @Override
    public void endElement(String sTagName) throws SAXException {
        // sTagName MUST be identical to the element that has been opened by startElement()!

        // cache the parent container, it becomes the current container afterwards
        AXMLObjectContainer<?> oOldContainer = m_oCurContainer.getParentContainer();

        // Order matters: the child finishes its object before the parent receives it in
        // childContainerCompleted.
        m_oCurContainer.completeContainedObject(mf_iFileVersion);

        if (oOldContainer != null) {
            // Hand over finished child object to parent object
            oOldContainer.childContainerCompleted(sTagName, m_oCurContainer.getContainedObject(),
                mf_iFileVersion);
        } else {
            // Root closed; dropping the reference makes the handler single-use.
            m_oRootContainer = null;
        }

        m_oCurContainer = oOldContainer;
    }

    @Override
    public void characters(char[] achData, int iStart, int iLength) throws SAXException {
        // The third SAX argument is a length, as String(char[], int, int) expects; e.g. start 10
        // and 5 characters give data[10..14].
        String sValue = new String(achData, iStart, iLength);

        // Text of one element may arrive in several chunks and includes whitespace between child
        // tags.
        m_oCurContainer.foundCharacters(sValue, mf_iFileVersion);
    }

    /**
     * Unlike CSimpleDefaultHandler, errors and even warnings abort parsing, through an unchecked
     * exception since no throws clause is declared.
     */
    @Override
    public void fatalError(SAXParseException e) {
        throw createAbortException(e, "fatal error");
    }

    @Override
    public void error(SAXParseException e) {
        throw createAbortException(e, "error");
    }

    @Override
    public void warning(SAXParseException e) {
        throw createAbortException(e, "warning");
    }

    private static CFredAbortException createAbortException(SAXParseException e, String sSeverity) {
        // %,d uses the default locale's grouping separator, e.g. line 12345 prints as 12,345;
        // unknown positions print as -1.
        String sException = String.format(
            "Severity: %s%n"
                + "SystemID: %s%n"
                + "PublicID: %s%n"
                + "Line:     %,d%n"
                + "Column:   %,d%n"
                + "%s",
            sSeverity,
            e.getSystemId(),
            e.getPublicId(),
            e.getLineNumber(),
            e.getColumnNumber(),
            e.getMessage());

        return new CFredAbortException(sException);
    }
}
