/*
 * Modal dialog that asks for a server URL and offers the known URLs in a combo box. The
 * constructor places an info text and a labelled URL combo box by absolute coordinates. onOK
 * checks the input and, only when it passes, stores the combo box selection. getURL hands that
 * selection to the caller and stays null until an OK attempt has passed validation.
 */
package com.weldenex.fred.client.view.dialogs.project;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.ixml.common.SystemInfo;

import de.wb.view.CURLComboBox;

import java.awt.Dimension;
import java.net.URL;
import java.util.Vector;

import javax.swing.JLabel;

public class CDlgProjectSubscribeProjectURL extends ADialogEx
{
	
	/**
	 * Width of the label column: 60 px on Windows and 80 px elsewhere; the combo box position and
	 * width are derived from it.
	 */
	private final static int LABEL_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 60 : 80;
	
	private CURLComboBox m_oURLComboBox = null;
	
	//---------------------------------------------------------------------------------------------------------------------
	// LOCAL VARIABLES
	//---------------------------------------------------------------------------------------------------------------------
	
	private URL m_oSelectedURL = null;
	
	//---------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	//---------------------------------------------------------------------------------------------------------------------

	public CDlgProjectSubscribeProjectURL(final Vector<URL> oKnownURLs)
	{
		super(MainController.getInstance().getMainWindow(), 
				Labels.get("CDLGPROJECTSUBSCRIBE"), 
				Labels.get("CDLGPROJECTSUBSCRIBE_SUBTITLE"), 
				"images/dialog-icon-project-server.png", true, 
				Labels.get("BUTTON_CONNECT"), OKCANCEL_BUTTON_FLAG,
				new Dimension(550, 90));
		
		// With no layout manager, each component shows up only through the explicit bounds passed
		// to the add helpers.
		getContentPanel().setLayout(null);
		
		addLabel(Labels.get("SUBSCRIBE_PROJECT_INFO"), getContentPanel(), false, 0, 0, 550, 60, false);		
		
		final JLabel oServerURLLabel = addLabel(Labels.get("SERVER_URL"), getContentPanel(), true, 0, 70, LABEL_WIDTH, 20);                                                                           
		// The combo box starts 20 px after the label and is 530 - LABEL_WIDTH wide, so its right
		// edge is always at 550; on Windows that gives x = 80 and width 470.
		m_oURLComboBox = addURLComboBox(getContentPanel(), oKnownURLs, oServerURLLabel, LABEL_WIDTH + 20, 70, 530 - LABEL_WIDTH, 20);    	
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------
	// ACCESSOR METHODS
	//---------------------------------------------------------------------------------------------------------------------
	
	public URL getURL()
	{
		// Null until onOK has passed validation.
		return m_oSelectedURL;
	}
	
	
	//---------------------------------------------------------------------------------------------------------------------
	// BUSINESS METHODS
	//---------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onOK()
	{
		// Cleared first so a failed attempt never leaves the URL from an earlier successful one.
		m_oSelectedURL = null;
		
		// A non-null result means validation failed; the generic message is set first and replaced
		// only for the two URL error statuses the combo box reports, and any other status keeps
		// the generic text.
		if (evaluateValidationList(true, true) != null)
		{
			setErrorText(Labels.get("INVALID_INPUT_NOTIFICATION"));
			
			switch (m_oURLComboBox.getErrorStatus())
			{
				case WRONG_EMPTY_URL:
					setErrorText(Labels.get("WRONG_EMPTY_URL"));
					break;
					
				case WRONG_INVALID_URL:
					setErrorText(Labels.get("WRONG_INVALID_URL"));
					break;
			}
			
			return false;
		}
		
		// Ermittle die derzeit ausgewählte URL und gebe sie zurück.
		m_oSelectedURL = m_oURLComboBox.getCurrentSelectionAsURL();
		return true;
	}
}
