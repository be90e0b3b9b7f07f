/*
 * Shows a parsed document's panel in a dialog whose title comes from the document's TITLE
 * attribute. The panel is built with the given component factory, and when the document produced a
 * titled panel, the dialog keeps its title area and content panel apart. It adds the whole titled
 * panel to the centre but routes ID lookups to the content panel only.
 */
package com.weldenex.ixml.document;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.IDContainer;
import com.weldenex.ixml.document.comp.impl.TitledPanel;
import com.weldenex.ixml.document.parser.IXMLParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.InputStream;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class IXMLDialog extends JDialog implements IDContainer.IIDContainer
{
    
    // FIELDS

    private final IXMLPanel mf_oContentPanel;
    
    /**
     * Null when the document has no title area, so subclasses must check before using it.
     */
    protected final TitledPanel.TitleArea mf_oTitleArea;

    
    // CONSTRUCTOR

    public IXMLDialog( InputStream p_oIXMLStream,
                       DocumentCompFactory p_oComponentFactory,
                       JFrame p_oOwner,
                       boolean p_bIsModal )
        throws IXMLError, IXMLException
    {
        // Parses the stream first, so parse errors surface before any window is created.
        this( IXMLParser.parseIXML( p_oIXMLStream ), p_oComponentFactory, p_oOwner, p_bIsModal );
    }
                
    public IXMLDialog( IXMLDocument p_oIXMLDocument,
                       DocumentCompFactory p_oComponentFactory,
                       JFrame p_oOwner,
                       boolean p_bIsModal )
        throws IXMLError, IXMLException
    {
        super( p_oOwner, p_oIXMLDocument.getAttributeAsString( EIXMLAttrib.TITLE ), p_bIsModal );
        
        this.getContentPane().setLayout( new BorderLayout( ) );
        
        
        // A null factory is allowed, because createPanel then makes a default one.
        IXMLPanel oPanel = p_oIXMLDocument.createPanel( p_oComponentFactory );
        if( oPanel instanceof TitledPanel )
        {
            TitledPanel oTitledPanel = (TitledPanel) oPanel;
            
            mf_oTitleArea = oTitledPanel.getTitleArea();
            mf_oContentPanel = oTitledPanel.getContentPanel();
        }
        else
        {
            mf_oTitleArea = null;
            mf_oContentPanel = oPanel;
        }
        getContentPane().add( oPanel, BorderLayout.CENTER );
    }

    
    // METHODS

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponentByID( String p_strID )
    {
        // Components inside the title area are not reachable here; lookups see only the content
        // panel or, without a title area, the whole panel.
        return mf_oContentPanel.getComponentByID( p_strID );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponentByID( String p_strID, boolean p_bCanReturnComponentContainer )
    {
        return mf_oContentPanel.getComponentByID( p_strID, p_bCanReturnComponentContainer );
    }

}
