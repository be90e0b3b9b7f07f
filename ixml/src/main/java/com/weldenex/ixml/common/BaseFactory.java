package com.weldenex.ixml.common;

/**
 * Base for the factories used while building documents. Each handleWarning overload ends in an
 * IXMLError, so a subclass must override them to let warnings pass instead of aborting.
 */
public abstract class BaseFactory
{
    
    // METHODS

    /**
     * Handles a warning. Will throw an {@link IXMLError} exception by default.
     * 
     * @param p_strMessage the message
     * 
     * @throws IXMLError as default implementation.
     */
    public void handleWarning( String p_strMessage )
        throws IXMLError
    {
        // Delegates with a null cause, so overriding the two-argument form covers this overload
        // too.
        handleWarning( p_strMessage, null );
    }

    /**
     * Handles a warning. Will throw an {@link IXMLError} exception by default.
     * 
     * @param p_strMessage the message
     * @param p_oCause the cause of the warning
     * 
     * @throws IXMLError as default implementation.
     */
    public void handleWarning( String p_strMessage, Throwable p_oCause )
        throws IXMLError
    {
        throw new IXMLError( p_oCause, p_strMessage );
    }
    
    /**
     * Handles a warning. Will throw an {@link IXMLError} exception by default.
     * 
     * @param p_oCause the cause of the warning
     * 
     * @throws IXMLError as default implementation.
     */
    public void handleWarning( Throwable p_oCause )
        throws IXMLError
    {
        throw new IXMLError( p_oCause );
    }

}
