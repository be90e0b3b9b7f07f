/*
 * Abstract base that holds the string ID required by ReplicatableObject and returns or replaces it
 * unchanged through getID and setID.
 */
package com.weldenex.fred.client.model;

import de.dalbedor.domainmodel.ReplicatableObject;

/**
 * Implementation of a ReplicateableObject
 * 
 *
 */


public abstract class AReplicateableObjectImpl implements ReplicatableObject {

    /**
     * Null until setID is first called.
     */
    private String m_strID;
    
    /**
     * Constructor
     */
    public AReplicateableObjectImpl() {
        super();    
    }

    /* (non-Javadoc)
     * @see de.dalbedor.domainmodel.ReplicatableObject#getID()
     */
    public String getID() {
        return m_strID;
    }

    /* (non-Javadoc)
     * @see de.dalbedor.domainmodel.ReplicatableObject#setID(java.lang.String)
     */
    public void setID(String p_strID) {
        m_strID = p_strID;
    }
    

}
