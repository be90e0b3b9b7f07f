package com.weldenex.fred.client.filehandling.objectcontainer;

import com.weldenex.fred.client.filehandling.xml.CSimpleDefaultHandler;

/**
 * This is the container for the file itself.
 * <p>
 * {@link #getHandler() CSimpleDefaultHandler} needs access to the root container to read it.
 */
public abstract class ARootXMLObjectContainer<ObjectType> extends AXMLObjectContainer<ObjectType> {

    private final String m_sTagName;
    private CXMLHandler m_oHandler;

    /**
     * Sets the root tag name to {@code null}.
     * @deprecated Use {@link #ARootXMLObjectContainer(String, int)} instead
     */
    @Deprecated
    public ARootXMLObjectContainer(int iFileVersion) {
        // Tag name is null here.
        this(null, iFileVersion);
    }

    /**
     * @param sTagName this value will be compared with the name of the root tag in a SAX parsing callback
     * @param iFileVersion current file version
     */
    public ARootXMLObjectContainer(String sTagName, int iFileVersion) {
        // The handler compares this with the lowercased tag name, so a name with uppercase letters
        // never matches.
        m_sTagName = sTagName;
        // One handler per root container, bound to this file version; it clears its root reference
        // when the root ends, so it serves a single document.
        m_oHandler = new CXMLHandler(this, iFileVersion);
    }

    public CSimpleDefaultHandler getHandler() {
        return m_oHandler;
    }

    public String getXMLTagName() {
        return m_sTagName;
    }
}
