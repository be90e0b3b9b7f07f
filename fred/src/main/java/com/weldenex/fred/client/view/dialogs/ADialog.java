/*
 * Provides a base for Swing dialogs: the constructor builds a fixed-size, centred, non-resizable
 * window whose content panel uses absolute positioning, plus a south area with Submit, Cancel and
 * Discard buttons and a red error strip. Subclasses fill getContentPanel() through the add*
 * helpers, which place each widget at explicit bounds and register validable widgets in a shared
 * list. evaluateValidationList walks that list in order to highlight bad input and set the error
 * text. Button clicks and window closing are routed to the hooks incomingSubmit, incomingAbort and
 * incomingDiscard, and wasSuccessful reports m_bSuccessful, which only subclasses can set to true.
 */
package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.textfields.AValidableTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CDateTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeDurationTextfield;
import com.weldenex.fred.client.view.dialogs.textfields.CTimeTextfield;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.ResourceLoaderInstance;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import com.weldenex.mscl.mwt.windowcloser.IWindowCloseListener;

import de.wb.control.IValidable;
import de.wb.control.IValidable.EErrorStatus;
import de.wb.view.CNonEmptyList;
import de.wb.view.CSelectedList;
import de.wb.view.CURLComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gemeinsame Basis für Dialoge mit Button-Unterstützung
 */
public abstract class ADialog extends JDialog {

	/**
	 * Chooses which buttons setButtons builds: CANCEL is the only button set without an error
	 * strip, and NONE removes the whole south area, strip included.
	 */
	public enum EShowButtons {
		NONE, OK, CANCEL, OKCANCEL, OKCANCELDISCARD
	}

	/**
	 * Message shown when the only failures found report UNSPECIFIC, since that status has no label
	 * of its own.
	 */
	private static final String DEFAULT_ERROR_MESSAGE = Labels.get("INVALID_INPUT_NOTIFICATION");
	public static final Logger LOGGER = LoggerFactory.getLogger(ADialog.class);
	private JPanel               m_oBasePanel;
	protected GridBagConstraints m_oGBConstraints;
	protected GridBagLayout      m_oGBLayout;
	private   JLabel             m_oErrorMessageLabel;
	private   JPanel             m_oErrorMessagePanel;
	private JPanel m_oContent;
	private JPanel m_oSouthPanel = null, m_oButtonPanel = null;
	/**
	 * Nothing in this class sets this to true, so wasSuccessful stays false unless a subclass sets
	 * it, typically in incomingSubmit.
	 */
	protected boolean m_bSuccessful               = false;
	protected boolean m_bDialogContainsValidInput = false;
	private final String m_sSubmitButtonText;
	private final String m_sCancelButtonText;
	private final String m_sDiscardButtonText;
	/**
	 * Validable controls in registration order; evaluateValidationList reports the first failing
	 * one it reaches, so the order in which the add* helpers are called decides which message
	 * wins.
	 */
	protected Vector< IValidable > m_oValidationList;

	public ADialog(
			JFrame   p_oMainFrame,
			String   p_sDialogTitle,
			String   p_sInnerTitle,
			String   p_sSubmitButton,
			String   p_sCancelButton,
			EShowButtons p_eShowButtons,
			boolean  p_bInnerFrame,
			Dimension p_oDimension
	){
		// Delegates with modal set to true, so dialogs built through this constructor block input
		// to the owner frame while shown.
		this( p_oMainFrame, p_sDialogTitle, p_sInnerTitle, p_sSubmitButton, p_sCancelButton,
				p_eShowButtons, p_bInnerFrame, p_oDimension, true
		);
	}

	public ADialog(
			JFrame   p_oMainFrame,
			String   p_sDialogTitle,
			String   p_sInnerTitle,
			String   p_sSubmitButton,
			String   p_sCancelButton,
			EShowButtons p_eShowButtons,
			boolean  p_bInnerFrame,
			Dimension p_oDimension,
			boolean p_bModal
	){
		super( p_oMainFrame, p_sDialogTitle, p_bModal );
		m_sSubmitButtonText = p_sSubmitButton;
		m_sCancelButtonText = p_sCancelButton;
		m_sDiscardButtonText = Labels.get("BUTTON_DISCARD");
		// Closing the window through its frame calls incomingAbort, just like Cancel, but unlike
		// CancelListener this listener does not hide or dispose the dialog itself.
		CWindowCloser.initObservation( this, new IWindowCloseListener() {

			@Override
			public boolean windowClosingPerformed() {
				incomingAbort();
				return false;
			}

			@Override
			public boolean terminateApp() {
				return false;
			}

			@Override
			public int getExitCode() {
				return 0;
			}
		 } );
		// The validation list is created only after the layout is built, so nothing that runs
		// during _createDialog may call addToValidationList.
		_createDialog( p_sInnerTitle, p_eShowButtons, p_bInnerFrame, p_oDimension );
		m_oValidationList = new Vector<>();
	}


	public void addToValidationList( final IValidable p_oControl ){
		m_oValidationList.add( p_oControl );
	}

	public void removeFromValidationList( final IValidable p_oControl ){
		// Removes only the first matching entry; a control registered twice stays in the list
		// once.
		m_oValidationList.removeElement( p_oControl );
	}

	/**
	 * Prüft alle registrierten Controls. Bei bFeedback=true werden ungültige Controls
	 * markiert, bei bShowMessage=true wird die Fehlermeldung gesetzt.
	 * @param bFeedback ungültige Controls hervorheben
	 * @param bShowMessage Fehlermeldung anzeigen
	 * @return Erster aufgetretener Fehler-Status, oder null, wenn alle Eingaben gültig sind.
	 */
	protected EErrorStatus evaluateValidationList( boolean bFeedback, boolean bShowMessage ){
		// bError marks that a specific error was already recorded, bUnspecific that at least one
		// control failed with UNSPECIFIC; a specific error always beats an unspecific one,
		// whatever their order in the list.
		boolean bError = false;
		boolean bUnspecific = false;
		EErrorStatus eFirstError = null;
		for ( int i = 0; i < m_oValidationList.size(); i++ ){
			IValidable oIValidable = m_oValidationList.elementAt( i );
			// Every control is evaluated, even after a failure, so that with feedback on all
			// invalid controls are highlighted and the valid ones have their highlight cleared.
			boolean bValid = oIValidable.evaluateContent();
			if ( bFeedback ){
				oIValidable.highlightControl( !bValid );
			}
			if ( !bValid && !bError ){
				EErrorStatus eErrorStatus = oIValidable.getErrorStatus();
				if ( eErrorStatus == EErrorStatus.UNSPECIFIC ){
					bUnspecific = true;
				} else {
					// setErrorText needs the error label, which exists only for button sets other
					// than CANCEL and NONE, so bShowMessage must be false otherwise.
					if ( bShowMessage )
						setErrorText(Labels.get( eErrorStatus.name() ) );
					// Without feedback the method stops at the first specific error, leaving later
					// controls unevaluated; for example with [valid, UNSPECIFIC, specific error,
					// another error] it returns the third control's status at once.
					if ( !bFeedback )
						return eErrorStatus;
					else {
						// With feedback the loop continues only to highlight; in the example above
						// the third control's status is kept and the fourth control's error is
						// ignored.
						eFirstError = eErrorStatus;
						bError = true;
					}
				}
			}
		}
		// All controls valid: the message is cleared and null is returned.
		if ( !bUnspecific && !bError ){
			if ( bShowMessage )
				setErrorText( null );
		} else if ( bUnspecific && !bError ){
			if ( bShowMessage )
				setErrorText( DEFAULT_ERROR_MESSAGE );
			eFirstError = EErrorStatus.UNSPECIFIC;
		}
		return eFirstError;
	}

	private void _createDialog(
			String   p_sInnerTitle,
			EShowButtons p_eShowButtons,
			boolean  p_bInnerFrame,
			Dimension p_oDimension
	){
		// With an inner frame a titled panel fills the dialog centre and becomes the base panel;
		// otherwise the content pane itself is the base, and the cast assumes it is a JPanel.
		if ( p_bInnerFrame ){
			JPanel oBasePanel = new JPanel();
			TitledBorder oTitledBorder = null;
			oTitledBorder = BorderFactory.createTitledBorder( p_sInnerTitle );
			oBasePanel.setBorder( oTitledBorder );
			add( oBasePanel, "Center"/*BorderLayout.CENTER*/ );
			setBasePanel( oBasePanel );
		} else {
			setBasePanel( (JPanel)getContentPane() );
		}
		getBasePanel().setLayout(
				new BorderLayout() );
		m_oContent = new JPanel();
		// The null layout means every child needs explicit bounds, which is why each add* helper
		// calls setBounds.
		m_oContent.setLayout( null );
		getBasePanel().add( m_oContent, "Center"/*BorderLayout.CENTER*/ );
		// Buttons are built after the base panel exists because setButtons adds the south area to
		// it.
		setButtons( p_eShowButtons );
		// p_oDimension must not be null; its width and height size and centre the window, and
		// resizing is then turned off because the absolute layout would not adapt.
		GUIHelper.centerWindow(this, p_oDimension.width, p_oDimension.height );
		setResizable( false );
	}

	/**
	 * Baut den unteren Bereich mit den gewünschten Buttons neu auf.
	 */
	protected void setButtons( EShowButtons p_EShowButtons ){
		// Calling this again rebuilds the south area in place: existing panels are emptied with
		// removeAll and refilled, so earlier button instances and their listeners are dropped.
		switch ( p_EShowButtons ){
		
		case OK: {
			if ( m_oSouthPanel == null ){
				m_oSouthPanel = new JPanel();
				m_oGBLayout = new GridBagLayout();
				m_oSouthPanel.setLayout(
						new BorderLayout() );
				m_oBasePanel.add( m_oSouthPanel, BorderLayout.SOUTH );
			} else
				m_oSouthPanel.removeAll();
			if ( m_oButtonPanel == null ){
				m_oButtonPanel = new JPanel();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ), BorderLayout.EAST );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			} else {
				m_oButtonPanel.removeAll();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			}
			// removeAll above also detached the error strip, so setErrorMessagePanel re-adds the
			// existing strip instead of creating a new one, keeping its current text.
			setErrorMessagePanel();
			break;
		}
		
		case CANCEL: {
			if ( m_oSouthPanel == null ){
				m_oSouthPanel = new JPanel();
				m_oSouthPanel.setLayout(
						new BorderLayout() );
				m_oBasePanel.add( m_oSouthPanel, BorderLayout.SOUTH );
			} else
				m_oSouthPanel.removeAll();
			if ( m_oButtonPanel == null ){
				m_oButtonPanel = new JPanel();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ), BorderLayout.EAST );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
								
			} else {
				m_oButtonPanel.removeAll();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			}
			// Cancel-only dialogs carry no error strip; after this call setErrorText cannot be
			// used until the strip is restored.
			removeErrorMessagePanel();
			break;
		}
		
		case OKCANCEL: {
			if ( m_oSouthPanel == null ){
				m_oSouthPanel = new JPanel();
				m_oSouthPanel.setLayout(
						new BorderLayout() );
				m_oBasePanel.add( m_oSouthPanel, BorderLayout.SOUTH );
			} else
				m_oSouthPanel.removeAll();
			if ( m_oButtonPanel == null ){
				m_oButtonPanel = new JPanel();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ) );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			} else {
				m_oButtonPanel.removeAll();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ) );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			}
			setErrorMessagePanel();
			break;
		}
		
		case OKCANCELDISCARD: {
			if ( m_oSouthPanel == null ){
				m_oSouthPanel = new JPanel();
				m_oGBLayout = new GridBagLayout();
				m_oSouthPanel.setLayout(
						new BorderLayout() );
				m_oBasePanel.add( m_oSouthPanel, BorderLayout.SOUTH );
			} else
				m_oSouthPanel.removeAll();
			if ( m_oButtonPanel == null ){
				m_oButtonPanel = new JPanel();
				m_oButtonPanel.setLayout(
						new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ) );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ) );
				m_oButtonPanel.add( createDiscardButton( m_sDiscardButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			} else {
				m_oButtonPanel.removeAll();
				m_oButtonPanel.setLayout( new FlowLayout() );
				m_oButtonPanel.add( createSubmitButton( m_sSubmitButtonText ) );
				m_oButtonPanel.add( createCancelButton( m_sCancelButtonText ) );
				m_oButtonPanel.add( createDiscardButton( m_sDiscardButtonText ) );
				m_oSouthPanel.add( m_oButtonPanel, BorderLayout.EAST );
			}
			setErrorMessagePanel();
			break;
		}
		
		case NONE: {
			// Nulling all three fields makes a later setButtons call create fresh panels and a new
			// error strip.
			if ( m_oSouthPanel != null ){
				removeErrorMessagePanel();
				getBasePanel().remove( m_oSouthPanel );
				m_oButtonPanel = null;
				m_oSouthPanel = null;
				m_oErrorMessagePanel = null;
			}
			break;
		}
		default:
			break;
		}
		// Repaint so that button changes made after the dialog is shown become visible.
		this.repaint();
	}

	/**
	 * Requires m_oSouthPanel to exist; it creates the strip once and re-attaches it on later
	 * calls, placing it above the buttons.
	 */
	public void setErrorMessagePanel(){
		if ( null == m_oErrorMessagePanel ){
			m_oErrorMessagePanel = new JPanel();
			m_oErrorMessageLabel = new JLabel();
			// Starting with empty text still reserves the strip, because BorderLayout.NORTH uses
			// the panel's preferred height of 30 pixels.
			m_oErrorMessageLabel.setText( "" );
			m_oErrorMessageLabel
					.setVisible( true );
			m_oErrorMessageLabel
					.setHorizontalAlignment(
							SwingConstants.CENTER );
			m_oErrorMessageLabel
					.setForeground( Color.red );
			Dimension oDimension = new Dimension( 30, 30 );
			m_oErrorMessagePanel
					.setPreferredSize( oDimension );
			m_oErrorMessagePanel
					.setLayout(
							new BorderLayout() );
			m_oErrorMessagePanel.add( m_oErrorMessageLabel, BorderLayout.CENTER );
			m_oSouthPanel.add( m_oErrorMessagePanel, BorderLayout.NORTH );
		} else
			m_oSouthPanel.add( m_oErrorMessagePanel, BorderLayout.NORTH );
	}

	public void removeErrorMessagePanel(){
		if ( m_oSouthPanel == null )
			return;
		// Nulling the label means setErrorText must not be called until setErrorMessagePanel has
		// run again.
		if ( m_oErrorMessagePanel != null ){
			m_oSouthPanel.remove(
					m_oErrorMessagePanel );
			m_oErrorMessageLabel = null;
			m_oErrorMessagePanel = null;
			this.repaint();
		}
	}

	private void setBasePanel( JPanel p_oPanel ){
		m_oBasePanel = p_oPanel;
	}

	private JPanel getBasePanel(){
		return( m_oBasePanel );
	}

	private JButton createSubmitButton( String p_sLabel ){
		int iHeight = 0;

		JButton                      oButton = new JButton( p_sLabel );
		SubmitListener
		oSubmitListener = new SubmitListener();
		oButton.addActionListener( oSubmitListener );
		// Keeps the natural height and only widens short labels: a 2-character label gets a width
		// of 100, while a label of 9 or more characters keeps its preferred width.
		iHeight = oButton.getPreferredSize().height;
		if ( p_sLabel.length() < 9 ){
			oButton.setPreferredSize(
					new Dimension( 100, iHeight ) );
		}
		return( oButton );
	}

	private JButton createCancelButton( String p_sLabel ){
		JButton oButton = new JButton( p_sLabel );
		CancelListener oCancelListener = new CancelListener();
		oButton.addActionListener( oCancelListener );
		return( oButton );
	}

	private JButton createDiscardButton( String p_sLabel ){
		JButton oButton = new JButton( p_sLabel );
		DiscardListener oDiscardListener = new DiscardListener();
		oButton.addActionListener( oDiscardListener );
		return( oButton );
	}

	public void setErrorText( String p_sError ){
		// Passing null clears the text, but the strip keeps its 30-pixel space.
		m_oErrorMessageLabel.setText( p_sError );
		m_oErrorMessageLabel.setVisible( true );
		this.repaint();
	}

	public boolean wasSuccessful(){
		return m_bSuccessful;
	}

	/**
	 * Called by Cancel and by closing the window; for Cancel the dialog is hidden and disposed
	 * right after this returns.
	 */
	protected abstract void incomingAbort();

	/**
	 * Called by the submit button only; the dialog stays open, so the implementation decides
	 * whether to validate, set m_bSuccessful and close.
	 */
	protected abstract void incomingSubmit();

	/**
	 * Default for dialogs built with a Discard button whose subclass does not override this; it
	 * only logs a warning.
	 */
	protected void incomingDiscard(){
		LOGGER.warn("Diese Methode aus ADialog wurde nicht überschrieben. ({})", getClass().getName());
	}

	protected JPanel getContentPanel(){
		return( m_oContent );
	}

	protected void setContentPanel( JPanel p_oContentPanel ){
		// Replaces only the reference returned by getContentPanel; the new panel is not added to
		// the base panel here, so the caller must place it.
		m_oContent = p_oContentPanel;
	}

	protected JScrollPane addScrollPane(
			JPanel oContainer,
			JComponent oComponent,
			int        iX,
			int        iY,
			int        iWidth,
			int        iHeight
	){
		// The component is wrapped and the scroll pane, not the component, is added to the
		// container and given the bounds.
		JScrollPane oScrollPane = new JScrollPane( oComponent );
		oScrollPane.setHorizontalScrollBarPolicy(
				/*JScrollPane.HORIZONTAL_SCROLLBAR_NEVER*/31 );
		oContainer.add(
				oScrollPane );
		oScrollPane.setBounds( iX, iY, iWidth, iHeight );
		return( oScrollPane );
	}

	protected JButton addButton(
			String         p_sLabel,
			String         p_sIconName,
			ActionListener p_oListener,
			JPanel         p_oContainer,
			int            p_iX,
			int            p_iY,
			int            p_iWidth
	){

		JButton      oButton = null;
		ImageIcon    oIcon = null;
		// An empty label selects an icon-only button; if the icon cannot be loaded the stack trace
		// is printed and the button is built with a null icon, so it shows neither text nor image.
		if ( !"".equals( p_sLabel ) )
			oButton = new JButton( p_sLabel );
		else {
			ResourceLoaderInstance rl = MainController.getResLoader();
			try {
				oIcon = rl.getIconExcpt( p_sIconName );
			} catch ( ResourceLoader.ResourceLoadException e ){
				e.printStackTrace();
			}
			oButton = new JButton( oIcon );
		}
		// wenn p_oListener == null, muss der actionListener von der aufrufenden Methode
		// festgelegt werden.
		if ( p_oListener != null )
			oButton.addActionListener( p_oListener );
		p_oContainer.add( oButton );
		// The height comes from the button's preferred size, so callers choose only position and
		// width.
		oButton.setBounds( p_iX, p_iY, p_iWidth,
				oButton.getPreferredSize().height );
		return oButton;
	}

	protected JButton addButtonWithIcon(
			String         p_sIconName,
			String         p_sAltText,
			ActionListener p_oListener,
			JPanel         p_oContainer,
			int            p_iX,
			int            p_iY,
			int            p_iWidth
	){
		ImageIcon    oIcon = null;
		JButton      oButton = null;
		// The text button is a fallback that is replaced only when the icon loads; on a load
		// failure the error is logged and the button shows p_sAltText.
		oButton = new JButton( p_sAltText );
		ResourceLoaderInstance rl = MainController.getResLoader();
		try {
			oIcon = rl.getIconExcpt(p_sIconName);
			oButton = new JButton( oIcon );
		} catch (ResourceLoader.ResourceLoadException e) {
			LOGGER.error("{}#addButtonWithIcon: {} not found", getClass().getName(), p_sIconName);
		}
		// wenn p_oListener == null, muss der actionListener von der aufrufenden Methode
		// festgelegt werden.
		if ( p_oListener != null )
			oButton.addActionListener( p_oListener );
		p_oContainer.add( oButton );
		oButton.setBounds( p_iX, p_iY, p_iWidth,
				oButton.getPreferredSize().height );
		return oButton;
	}

	protected JCheckBox addCheckBox(
			ActionListener p_oListener,
			JPanel p_oContainer, JLabel p_oLabel,
			int x, int y
	){
		JCheckBox oC = new JCheckBox();
		if ( p_oListener != null )
			oC.addActionListener( p_oListener );
		p_oContainer.add( oC );
		// Zero margins and a fixed 15 by 14 size fit the bare box, which has no text; the caption
		// is expected to come from a separate label.
		oC.setMargin( new Insets(0, 0, 0, 0) );
		oC.setBounds( x, y, 15, 14 );
		return( oC );
	}

	protected JCheckBox addCheckBox(
			final String p_sLabel,
			final JPanel p_oContainer,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		JCheckBox oC = new JCheckBox( p_sLabel );
		p_oContainer.add( oC );
		oC.setBounds( x, y, p_iWidth, p_iHeight );
		return( oC );
	}

	protected JLabel addLabel(
			String p_sLabel,
			final JPanel p_oContainer,
			final boolean
			p_bAddColon, final int  x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		return addLabel( p_sLabel, p_oContainer, p_bAddColon, x, y, p_iWidth, p_iHeight, true);
	}

	protected JLabel addLabel(
			String p_sLabel,
			final JPanel p_oContainer,
			final boolean
			p_bAddColon, final int  x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight,
			final boolean p_bCenterVertically
	){
		JLabel oL;
		// For example "Name" with p_bAddColon becomes "Name:".
		if ( p_bAddColon )
			p_sLabel += ":";
		oL = new JLabel( p_sLabel );
		oL.setHorizontalAlignment(
				SwingConstants.LEFT );
		if ( p_bCenterVertically )
			oL.setVerticalAlignment(
					SwingConstants.CENTER );
		else
			oL.setVerticalAlignment(
					SwingConstants.TOP );
		oL.setBounds( x, y, p_iWidth, p_iHeight );
		// Labels are kept out of keyboard focus traversal so that tabbing moves only between input
		// controls.
		oL.setFocusable( false );
		p_oContainer.add( oL );
		return( oL );
	}

	protected JComboBox addComboBox(
			final JPanel p_oContainer,
			final ComboBoxModel
			p_oModel,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		// A null model leaves the combo box with its default empty model.
		JComboBox oCB = new JComboBox();
		if ( p_oModel != null )
			oCB.setModel( p_oModel );
		p_oContainer.add( oCB );
		oCB.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCB );
	}

	protected JComboBox
	addComboBox(
			final JPanel p_oContainer,
			final String[] p_sAItems,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		JComboBox oCB = null;
		// A null array gives an empty combo box instead of failing.
		if ( p_sAItems != null )
			oCB = new JComboBox( p_sAItems );
		else
			oCB = new JComboBox();
		p_oContainer.add( oCB );
		oCB.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCB );
	}

	protected JComboBox
	addComboBox(
			final JPanel p_oContainer,
			final Vector<?> p_oVecItems,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		JComboBox oCB = null;
		if ( p_oVecItems != null )
			oCB = new JComboBox( p_oVecItems );
		else
			oCB = new JComboBox();
		p_oContainer.add( oCB );
		oCB.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCB );
	}

	protected CSelectedList
	addSelectedList(
			final ListModel p_oModel
	){
		// Unlike most helpers, the list methods do not add the list to a container; the caller
		// places it, for example through addScrollPane.
		CSelectedList oList = new CSelectedList();
		if ( p_oModel != null )
			oList.setModel( p_oModel );
		// Registered for validation, so evaluateValidationList includes this list's state.
		addToValidationList( oList );
		return oList;
	}
	
	/**
	 * Erstellt eine einfache JList, die im Unterschied zu addSelectedList nicht in die
	 * Validierung aufgenommen wird.
	 */
	protected JList
	addList(
			final ListModel p_oModel
	){
		JList oList = new JList();
		if ( p_oModel != null )
			oList.setModel( p_oModel );
		return oList;
	}
	
	/**
	 * Returns a CSelectedList built from the vector, but unlike addSelectedList it is not
	 * registered for validation.
	 */
	protected JList addList(final Vector<? extends Object> p_oVectorModel ){
		CSelectedList oList = null;
		if ( p_oVectorModel != null )
			oList = new CSelectedList( p_oVectorModel );
		else
			oList = new CSelectedList();
		return oList;
	}
	
	
	protected CSelectedList
	addSelectedList(
			final List<?> p_oVectorModel
	){
		CSelectedList oList = null;
		if ( p_oVectorModel != null )
			oList = new CSelectedList(
					p_oVectorModel );
		else
			oList = new CSelectedList();
		addToValidationList( oList );
		return oList;
	}

	protected CNonEmptyList
	addNonEmptyList(
			final DefaultListModel  p_oModel
	){
		CNonEmptyList oList = null;
		// A null model is replaced by a fresh empty DefaultListModel, so the list always has a
		// model it can evaluate.
		if ( p_oModel != null )
			oList = new CNonEmptyList(
					p_oModel );
		else
			oList = new CNonEmptyList(
					new DefaultListModel<>() );
		addToValidationList( oList );
		return oList;
	}

	protected CURLComboBox
	addURLComboBox(
			final JPanel p_oContainer,
			final Vector<URL> p_oVecItems,
			final JLabel p_oCorrespondingLabel,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight
	){
		// Delegates with editable set to false, so the user can only pick from the given URLs.
		return addURLComboBox(
				p_oContainer, p_oVecItems, p_oCorrespondingLabel, x, y,
				p_iWidth, p_iHeight, false
		);
	}

	protected CURLComboBox
	addURLComboBox(
			final JPanel p_oContainer,
			final Vector<URL> p_oVecItems,
			final JLabel p_oCorrespondingLabel,
			final int    x,
			final int    y,
			final int    p_iWidth,
			final int    p_iHeight,
			final boolean p_bEditable
	){
		CURLComboBox
				oCB = new CURLComboBox(
						p_oVecItems, p_bEditable
				);
		if (p_oCorrespondingLabel != null)
			oCB.setCorrespondingLabel(p_oCorrespondingLabel);
		// The combo box is registered for validation and placed in the container with explicit
		// bounds.
		addToValidationList( oCB );
		p_oContainer.add( oCB );
		oCB.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCB );
	}

	protected JPanel addBorderedPanel(
			String p_sLabel,
			JPanel p_oContainer,
			int    x,
			int    y,
			int    p_iWidth,
			int    p_iHeight
	){
		// Passes a null layout, so children of the new panel also need explicit bounds.
		return addBorderedPanel(
				p_sLabel, p_oContainer,
				null, x, y, p_iWidth, p_iHeight
		);
	}

	protected JPanel addBorderedPanel(
			String p_sLabel,
			JPanel p_oContainer,
			LayoutManager p_oLayout,
			int    x,
			int    y,
			int    p_iWidth,
			int    p_iHeight
	){
		JPanel       oPanel = new JPanel();
		TitledBorder oTB = null;
		oTB = BorderFactory.createTitledBorder( p_sLabel );
		oPanel.setBorder( oTB );
		oPanel.setLayout( p_oLayout );
		oPanel.setBounds( x, y, p_iWidth, p_iHeight );
		p_oContainer.add( oPanel );
		return( oPanel );
	}

	protected CTimeDurationTextfield
	addTimeDurationTextfield(
			JPanel p_oContainer,
			int    x,
			int    y,
			int    p_iWidth
	){
		return addTimeDurationTextfield(
				p_oContainer, false, x, y, p_iWidth
		);
	}

	protected CTimeDurationTextfield
	addTimeDurationTextfield(
			JPanel p_oContainer,
			boolean p_bAllowEmptyField,
			int     x,
			int     y,
			int     p_iWidth
	){
		// The single-argument overload passes false, which disallows an empty field.
		CTimeDurationTextfield
				oCell = new CTimeDurationTextfield(
						p_bAllowEmptyField
				);
		addToValidationList( oCell );
		// The height is taken from the field's preferred size; with the container's null layout,
		// setting bounds before adding works the same as setting them after.
		oCell.setBounds( x, y, p_iWidth, oCell.getPreferredSize().height );
		p_oContainer.add( oCell );
		return( oCell );
	}

	protected CTimeTextfield
	addTimeTextfield(
			JPanel p_oContainer,
			JLabel p_oCorrespondingLabel,
			int x,
			int y,
			int p_iWidth
	){
		// The corresponding label is passed to the field, and the field is registered for
		// validation.
		CTimeTextfield oCell = new CTimeTextfield(
				p_oCorrespondingLabel
		);
		addToValidationList( oCell );
		oCell.setBounds( x, y, p_iWidth, oCell.getPreferredSize().height );
		p_oContainer.add( oCell );
		return( oCell );
	}

	protected CDateTextfield
	addDateTextfield(
			final JPanel p_oContainer,
			final JLabel p_oCorrespondingLabel,
			final int    x,
			final int    y,
			final int    p_iWidth
	){
		CDateTextfield
				oCell = new CDateTextfield(
						p_oCorrespondingLabel
				);
		addToValidationList( oCell );
		oCell.setBounds( x, y, p_iWidth, oCell.getPreferredSize().height );
		p_oContainer.add( oCell );
		return( oCell );
	}

	protected CNonEmptyTextfield
	addNonEmptyTextfield(
			final JPanel p_oContainer,
			final JLabel p_oCorrespondingLabel,
			final int x,
			final int y,
			final int p_iWidth,
			final int p_iHeight
	){
		// Defaults to at most 50 characters.
		return addNonEmptyTextfield( p_oContainer, p_oCorrespondingLabel,
				AValidableTextfield.SERVER_MAX_CHARS, x, y, p_iWidth, p_iHeight
		);
	}

	/**
	 * Same as the shorter overload, with a caller-chosen character limit passed to the field.
	 */
	protected CNonEmptyTextfield
	addNonEmptyTextfield(
			final JPanel p_oContainer,
			final JLabel p_oCorrespondingLabel,
			final int p_iMaxChars,
			final int x,
			final int y,
			final int p_iWidth,
			final int p_iHeight
	){
		CNonEmptyTextfield oCT = new CNonEmptyTextfield(
				p_oCorrespondingLabel, p_iMaxChars
		);
		addToValidationList( oCT );
		p_oContainer.add( oCT );
		oCT.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCT );
	}

	protected CTextFieldEx addMaxLengthTextfield(
			final JPanel p_oContainer, final int x, final int y,
			final int p_iWidth, final int p_iHeight
	){
		// Unlike the other text field helpers, this field is not registered for validation.
		CTextFieldEx oCT = new CTextFieldEx();
		p_oContainer.add( oCT );
		oCT.setBounds( x, y, p_iWidth, p_iHeight );
		return( oCT );
	}

	/**
	 * Inner classes keep a reference to the dialog, so each listener calls that dialog's hooks and
	 * visibility methods.
	 */
	class CancelListener implements ActionListener {
		@Override
		public void actionPerformed( ActionEvent e ){
			incomingAbort();
			// Hiding and then disposing runs after incomingAbort, so the hook still sees the
			// dialog's widgets as they were.
			setVisible( false );
			dispose();
		}
	}

	class SubmitListener implements ActionListener {
		@Override
		public void actionPerformed( ActionEvent e ){
			incomingSubmit();
		}
	}

	class DiscardListener implements ActionListener {
		@Override
		public void actionPerformed( ActionEvent e ){
			// Discard only calls the hook; the dialog stays open unless incomingDiscard closes it.
			incomingDiscard();
		}
	}
}
