/*
 * Keeps URLs as a sorted set, ordered and de-duplicated by CURLComparer, and stores them in XML.
 * xmlize writes one urllist element with a url child for each entry, holding its external form. On
 * reading, CFactory creates an empty list for the urllist element and hands each url child to the
 * shared CURLContainer. That container turns the attribute text back into a URL, which CFactory
 * then adds to the list.
 */
package com.weldenex.fred.client.model;

import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.CURLComparer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.xml.sax.Attributes;

/**
 * Container of URLs.
 * XML storage consists of several <url> tags, see method xmlize().
 */
public class CURLList extends TreeSet<URL> implements IXMLizable {
    public static final String XML_TAG_NAME = "urllist";
    
    private static final String XML_URL_TAG_NAME = "url";
    private static final String XML_URL_ATT_URL = "external";
    
    /**
     * TreeSet uses this comparator both to sort and to spot duplicates, so two URLs it ranks equal
     * are kept only once.
     */
    public CURLList() {
        super(new CURLComparer());
    }
    
    /**
     * Builds a new vector, sized to the set and filled in the comparator's order, so later changes
     * to the set do not reach it.
     */
    public Vector<URL> getURLVector() {
        final Vector<URL> vecUrls = new Vector<URL>(this.size());
        vecUrls.addAll(this);
        return vecUrls;
    }
    
    /**
     * Each call wraps a fresh vector copy, so the model shows the URLs as they were at the time of
     * the call.
     */
    public DefaultComboBoxModel getComboBoxModel() {
        return new DefaultComboBoxModel(getURLVector());
    }
    
    // -------------------------------------------------------------------------
    
    @Override
    public void xmlize(CSimpleXMLStream p_oXMLStream) throws CSimpleXMLStream.XmlWriteException {
        p_oXMLStream.startElement(XML_TAG_NAME);
        
        for(URL u: this) {
            p_oXMLStream.startElement(XML_URL_TAG_NAME);
            // The string written here is exactly what CURLContainer passes to new URL when the
            // list is read back.
            p_oXMLStream.addAttribute(XML_URL_ATT_URL, u.toExternalForm());
            p_oXMLStream.endElement(XML_URL_TAG_NAME);
        }
        
        p_oXMLStream.endElement(XML_TAG_NAME);
    }
    
    public static class CFactory extends AXMLObjectContainer<CURLList> {
        /**
         * Shared by every CFactory instance and reused for each url child.
         */
        private static final CURLContainer URL_CONTAINER = new CURLContainer();
        
        @Override
        protected CURLList createContainedObject(Attributes p_oAtts, int p_nDepth) {
            return new CURLList();
        }

        @Override
        protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_nDepth) {
            if(p_strLocalName.equals(XML_URL_TAG_NAME)) {
                return URL_CONTAINER;
            } else {
                // this child container is not defined
                return null;
            }
        }

        @Override
        protected void childContainerCompleted(String p_strLocalName, Object p_oChildObject, int p_nDepth) {
            if(p_strLocalName.equals(XML_URL_TAG_NAME)) {
                // m_oObject is the list made in createContainedObject; a URL that the comparator
                // finds equal to one already there is dropped.
                m_oObject.add((URL)p_oChildObject);
            }
        }
    }
    
    private static class CURLContainer extends AChildlessXMLObjectContainer<URL> {
        public CURLContainer() {
        }
        
        @Override
        protected URL createContainedObject(Attributes p_oAtts, int p_nDepth) throws CModelException {
            final String strURL = p_oAtts.getValue(XML_URL_ATT_URL);
            // A malformed URL is rethrown as CModelException, so a bad entry stops the read
            // instead of being skipped.
            try {
                return new URL(strURL);
            } catch (MalformedURLException e) {
                throw new CModelException(e);
            }
        }
    }
}
