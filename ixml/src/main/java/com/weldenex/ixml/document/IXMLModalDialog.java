/*
 * Runs a document as a blocking modal dialog that ends with an OK or CANCEL result. The
 * constructor hooks the buttons with IDs IDOK and IDCANCEL, and the window's close box, to
 * closeDialog. closeDialog asks onOK or onCancel whether closing is allowed and, if so, stores the
 * result, then hides and disposes the window. showDialog centres the dialog and keeps showing it
 * until a result is stored.
 */
package com.weldenex.ixml.document;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.IDContainer;
import com.weldenex.ixml.document.parser.IXMLParser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JFrame;

public abstract class IXMLModalDialog extends IXMLDialog implements IDContainer.IIDContainer
{

    // CONSTS
    
    public static final String IDOK = "IDOK";
    /**
     * Component IDs the document must give its OK and Cancel buttons for them to be wired up
     * automatically.
     */
    public static final String IDCANCEL = "IDCANCEL";
    

    // NESTED TYPES

    public static enum EReturnValue
    {
        OK,
        CANCEL
    }

    // FIELDS

    private EReturnValue m_eReturnValue = null;


    // CONSTRUCTOR

    public IXMLModalDialog( InputStream p_oIXMLStream,
                            DocumentCompFactory p_oComponentFactory,
                            JFrame p_oOwner )
        throws IXMLError, IXMLException
    {
        this( IXMLParser.parseIXML( p_oIXMLStream ), p_oComponentFactory, p_oOwner );
    }

    public IXMLModalDialog( IXMLDocument p_oIXMLDocument,
                            DocumentCompFactory p_oComponentFactory,
                            JFrame p_oOwner )
        throws IXMLError, IXMLException
    {
        super( p_oIXMLDocument, p_oComponentFactory, p_oOwner, true );
        
        //Find buttons
        Component oButton = getComponentByID( IDOK );
        // Only a JButton gets a listener; a missing ID or another component type is ignored
        // without error, leaving a direct closeDialog call as the only way to that result.
        if( oButton instanceof JButton )
            ( (JButton) oButton ).addActionListener( new ButtonListener( EReturnValue.OK ) );
        
        oButton = getComponentByID( IDCANCEL );
        if( oButton instanceof JButton )
            ( (JButton) oButton ).addActionListener( new ButtonListener( EReturnValue.CANCEL ) );
        
        // Closing the window through the title bar counts as a cancel request.
        addWindowListener( new CloseListener() );
    }


    // METHODS
    
    protected abstract boolean onOK();
    
    /**
     * Returning false keeps the dialog open; this default always allows cancelling.
     */
    protected boolean onCancel()
    {
        return true;
    }

    public void closeDialog( EReturnValue p_eReturnValue )
    {
        //Check with subclass if the dialog can be closed
        switch( p_eReturnValue )
        {
            case OK:
                if( !onOK() ) return;
                break;

            case CANCEL:
                if( !onCancel() ) return;
                break;

            default:
                throw new IllegalStateException( "Invalid return value" );
        }
        
        // The result is stored only after the hook agreed, and storing it is what ends the loop in
        // showDialog.
        m_eReturnValue = p_eReturnValue;
        
        //Remove from view
        super.setVisible( false );
        
        //Release GUI resources (including native window resources)
        dispose();
    }
    
    /**
     * {@inheritDoc}
     * @deprecated Use {@link #showDialog()} to show the dialog.
     */
    @Deprecated
    @Override
    public void setVisible( boolean p_bVisible )
    {
        super.setVisible( p_bVisible );
    }

    /**
     * {@inheritDoc}
     * @deprecated Dialogs must always be modal.
     */
    @Deprecated
    @Override
    public void setModal( boolean p_bModal )
    {
        super.setModal( p_bModal );
    }

    public EReturnValue showDialog()
    {
        // Refuses to re-enter while already shown, and refuses a non-modal dialog, because only a
        // modal setVisible blocks until the dialog is hidden.
        if( isVisible() )
            throw new IllegalStateException( "Dialog is already visible." );
        else if( !isModal() )
            throw new IllegalStateException( "The dialog must be modal." );

        //Calculate Position before showing
        pack();
        
        Dimension oSize       = getPreferredSize();
        Dimension oScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        // Centres using the packed preferred size; for a 400 by 300 dialog on a 1920 by 1080
        // screen the top-left corner lands at 760, 390.
        setLocation( (oScreenSize.width  - oSize.width)  / 2,
                     (oScreenSize.height - oSize.height) / 2 );
        
        /* Show the dialog. It has to be modal, so the application will stop running while
         * the window is shown. If the window gets hidden without a return value having
         * been set (i.e. without closeDialog() succeeding), this loop shows it again.
         */
        m_eReturnValue = null;
        do
        {
            // Blocks here because the dialog is modal, and returns once it has been hidden.
            super.setVisible( true );
        }
        while( m_eReturnValue == null );
        
        return m_eReturnValue;
    }

    /**
     * Null until closeDialog succeeds, and reset to null each time showDialog starts.
     */
    public EReturnValue getReturnValue()
    {
        return m_eReturnValue;
    }

    private class ButtonListener implements ActionListener
    {
        private final EReturnValue mf_eReturnValue;

        public ButtonListener( EReturnValue p_eReturnValue )
        {
            mf_eReturnValue = p_eReturnValue;
        }

        @Override
        public void actionPerformed( ActionEvent p_oEvent )
        {
            closeDialog( mf_eReturnValue );
        }
    }

    private class CloseListener extends WindowAdapter
    {
        @Override
        public void windowClosing( WindowEvent p_oEvent )
        {
            // If onCancel refuses, JDialog's default hide-on-close still hides the window, and the
            // loop in showDialog shows it again.
            closeDialog( EReturnValue.CANCEL );
        }
    }

}
