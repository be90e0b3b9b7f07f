package com.weldenex.fred.client.filehandling.xml;

/**
 * Interface for all classes that are writable to XML.
 */
public interface IXMLizable {

    /**
     * Implementations write into s and must close every element they open.
     */
    void xmlize(CSimpleXMLStream s) throws CSimpleXMLStream.XmlWriteException;
}
