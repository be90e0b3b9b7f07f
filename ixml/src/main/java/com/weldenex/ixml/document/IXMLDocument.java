/*
 * Is the root element of a parsed document and turns it into a Swing panel. createPanel fills in a
 * default component factory and hands off to the inherited createComponent. The override
 * createComponentImpl builds the container and its children, finishes the creation info, adds the
 * margin border and, if requested, wraps everything in a titled panel. The result is an IXMLPanel
 * either way, since TitledPanel is itself one.
 */
package com.weldenex.ixml.document;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.TitledPanel;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class IXMLDocument
    extends IXMLBaseContainer
{

    // CONSTRUCTOR

    public IXMLDocument( String p_strID )
    {
        super( EIXMLType.DOCUMENT, p_strID );
    }

    
    // METHODS

    public IXMLPanel createPanel()
        throws IXMLError, IXMLException
    {
        return createPanel( null );
    }
    
    public IXMLPanel createPanel( DocumentCompFactory p_oReplaceableList )
        throws IXMLError, IXMLException
    {
        // Without a factory, the plain DocumentCompFactory is used, which creates stock Swing
        // components.
        if( p_oReplaceableList == null )
            p_oReplaceableList = new DocumentCompFactory();
        
        return (IXMLPanel) createComponent(
            new IXMLBaseElement.InfoStack( null, null, null ),
            new CreateInfoIntern( p_oReplaceableList ) );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IXMLPanel createComponentImpl( IXMLBaseElement.InfoStack p_oInfoStack,
                                             IXMLBaseElement.CreateInfo p_oCreateInfo )
        throws IXMLError, IXMLException
    {
        IXMLPanel oPanel = createContainer( p_oInfoStack, p_oCreateInfo );
        
        ((CreateInfoIntern) p_oCreateInfo).finish();
        
        //Finish the document and add the title stuff.
        int iMarginWidth  = getAttributeAsInt( EIXMLAttrib.MARGINWIDTH, 7 );
        // Both margins default to 7 pixels; for example MARGINHEIGHT 3 with no MARGINWIDTH gives
        // an empty border of 3 at top and bottom and 7 at left and right.
        int iMarginHeight = getAttributeAsInt( EIXMLAttrib.MARGINHEIGHT, 7 );
        
        // The border is set on the content panel before any wrapping, so with a title area the
        // margin surrounds only the content and not the title.
        oPanel.setBorder(
            BorderFactory.createEmptyBorder( iMarginHeight, iMarginWidth, iMarginHeight, iMarginWidth ) );
        
        // Title areas are off unless HASTITLEAREA is set.
        if( getAttributeAsBoolean( EIXMLAttrib.HASTITLEAREA, false ) )
        {
            //Create title image
            ImageIcon oIcon = null, oBackground = null;
            
            // Icon and background are each optional; a missing URL leaves that image null for
            // TitledPanel.
            URL oURL = getAttributeAsURL( EIXMLAttrib.ICON );
            if( oURL != null )
                oIcon = new ImageIcon( oURL );
            
            oURL = getAttributeAsURL( EIXMLAttrib.BACKGROUND );
            if( oURL != null )
                oBackground = new ImageIcon( oURL );

            //Create title area
            oPanel = new TitledPanel(
                getAttributeAsString( EIXMLAttrib.TITLE ),
                getAttributeAsString( EIXMLAttrib.SUBTITLE ),
                oIcon,
                oBackground,
                oPanel );
        }
        
        return oPanel;
    }


    
    // NESTED TYPES
    
    private static class CreateInfoIntern
        extends IXMLBaseElement.CreateInfo
    {

        // CONSTRUCTOR
        
        public CreateInfoIntern( DocumentCompFactory p_oReplaceableControls )
        {
            super( p_oReplaceableControls );
        }

        
        // METHODS

        /**
         * {@inheritDoc}
         */
        @Override
        public void finish()
            throws IXMLError, IXMLException
        {
            //Nothing more to do
            super.finish();
        }

    }

}
