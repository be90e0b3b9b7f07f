/*
 * Holds the names one XML element has had across file versions, each tied to the version where it
 * starts. Entries are kept sorted by version, so getName can return the latest name that is not
 * newer than the requested version. The constructor adds the first entry and add chains further
 * ones, so the list is never empty and getNewestName can read the last entry.
 */
package com.weldenex.fred.client.filehandling.xml;

import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.mscl.CSortedLinkedList;

import java.util.ListIterator;

/**
 * This class contains different name for a single XML element for different versions.<br>
 */
public class CVersionedXMLElement {

    private final CSortedLinkedList<CElement> m_oElementList;

    public CVersionedXMLElement(String sFirstElementName, int iFirstVersion) {
        m_oElementList = new CSortedLinkedList<>(false);
        add(sFirstElementName, iFirstVersion);
    }


    /**
     * @return {@code this}
     */
    public CVersionedXMLElement add(String sElementName, int iVersion) {
        m_oElementList.add(new CElement(sElementName, iVersion));

        return this;
    }


    public String getName(int iVersion) throws CModelException {
        ListIterator<CElement> oIt = m_oElementList.listIterator();

        String sResult = null;
        while (oIt.hasNext()) {
            CElement oElement = oIt.next();
            // Sorted ascending, so the walk stops at the first newer entry; e.g. with a at 1 and b
            // at 3, version 2 gives a, version 5 gives b, and version 0 finds nothing and throws.
            if (oElement.m_iVersion > iVersion) {
                break;
            }
            sResult = oElement.m_strElementName;
        }

        if (sResult == null) {
            throw new CModelException("No element name belongs to this version!");
        }

        return sResult;
    }

    public String getNewestName() {
        return m_oElementList.getLast().m_strElementName;
    }


    private static class CElement implements Comparable<CElement> {

        final String m_strElementName;
        final int m_iVersion;

        CElement(String sElementName, int iVersion) {
            m_strElementName = sElementName;
            m_iVersion = iVersion;
        }

        /**
         * Compares by version only, so the names take no part in the ordering.
         */
        @Override
        public int compareTo(CElement oCompElement) {
            if (m_iVersion < oCompElement.m_iVersion) {
                return -1;
            } else if (m_iVersion > oCompElement.m_iVersion) {
                return 1;
            } else {
                return 0;
            }
        }
    }


}
