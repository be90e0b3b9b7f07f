/*
 * Shows a step-by-step quick start guide of MAX_STEPS pages in one dialog instance, created when
 * the class loads and reused by showQuickstartDlg. Each page's title and body come from label keys
 * ending in the zero-based step index. _refreshContent is the single place that loads a page, sets
 * which buttons are enabled and records m_iCurStep. The next, previous and back-to-start buttons
 * all reach it through the same listener class. A one-shot window listener places and sizes the
 * dialog the first time it opens.
 */
package com.weldenex.fred.client.view.dialogs.help;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.mscl.mwt.GUIConstants;
import com.weldenex.mscl.mwt.widgets.CSmoothLabel;
import com.weldenex.mscl.mwt.widgets.CTextScrollPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

//------------------------------------------------------------------------------
public class CDlgHelpQuickStart extends ADialogEx {
//------------------------------------------------------------------------------
	private static final int
		MAX_STEPS = 10;
	
	/**
	 * Format string filled with the one-based step number, the step count and the step title, in
	 * that order.
	 */
	private static final String
		TITLE_FORMATTER = Labels.get("CDLGHELPQUICKSTART_TITLE_FORMATTER");
	
	/**
	 * Built during class loading, so the main window from MainController must already be
	 * obtainable before any static member of this class is first used.
	 */
	private static CDlgHelpQuickStart
		s_oInstance = new CDlgHelpQuickStart();
	
	//======================================
	
	private int
		m_iCurStep = 0;
	
	/**
	 * Large bold heading above the bordered panel, showing e.g. step 3 of 10 with its title.
	 */
	private CSmoothLabel
		m_oStepTitle = new CSmoothLabel();
	
	/**
	 * Holds the current step's instructions as HTML text.
	 */
	private CTextScrollPane
		m_oInstructionsLabel = new CTextScrollPane(true, false);
	
	/**
	 * Kept as fields so that CButtonListener can tell which button fired by comparing the event
	 * source against them.
	 */
	JButton
		m_oNextButton,
		m_oPrevButton,
		m_oToStartButton;
	
	//======================================
	
	private CDlgHelpQuickStart() {
		super(
			MainController.getInstance().getMainWindow(),
			false,
			Labels.get("CDLGHELPQUICKSTART"),
			Labels.get("CDLGHELPQUICKSTART_SUBTITLE"),
			"images/dialog-icon-quickstart.png",
			true,
			"",
			CANCEL_BUTTON_FLAG,
			new Dimension(740, 245)
		);
		
		// The cancel button only hides the window, and the shared instance survives for the next
		// showQuickstartDlg call.
		super.setCancelButtonText(Labels.get("BUTTON_HIDE_WINDOW"));
		
		m_oStepTitle.setBounds(0, 0, 600, 25);
		// Heading font is the default label font in bold, 5 points larger.
		m_oStepTitle.setFont(
			GUIConstants.DEFAULT_LABEL_FONT.deriveFont(
				Font.BOLD,
				GUIConstants.DEFAULT_LABEL_FONT.getSize2D() + 5
			)
		);
		super.getContentPanel().add(m_oStepTitle);
		
		// The bordered panel sits 35 pixels down, just below the 25-pixel-high heading.
		JPanel oQcikstartProgressPanel = super.addBorderedPanel(
			Labels.get("CDLGHELPQUICKSTART_PANELTITLE"),
			super.getContentPanel(),
			0,
			35,
			550,
			210
		);
		
		m_oInstructionsLabel.setBounds(20, 30, 510, 160);
		oQcikstartProgressPanel.add(m_oInstructionsLabel);
		
		// Each button gets its own CButtonListener instance, but every instance dispatches on the
		// event source, so they behave the same.
		m_oNextButton = super.addButtonWithIcon("images/arrow-right-short.png", "", new CButtonListener(), getContentPanel(), 570, 35, 170);
		m_oNextButton.setText(Labels.get("CDLGHELPQUICKSTART_NEXT"));
		m_oPrevButton = super.addButtonWithIcon("images/arrow-left-short.png", "", new CButtonListener(), getContentPanel(), 570, 65, 170);
		m_oPrevButton.setText(Labels.get("CDLGHELPQUICKSTART_PREV"));
		m_oToStartButton = super.addButton(Labels.get("CDLGHELPQUICKSTART_TO_START"), null, new CButtonListener(), getContentPanel(), 570, 95, 170);
		
		// Must run after all three buttons exist, because _refreshContent sets their enabled
		// state.
		_refreshContent(0);
		
		addWindowListener(new CWindowListener());
	}
	
	//======================================
	
	public static void showQuickstartDlg() {
		s_oInstance.showDialog();
	}
	
	//----------------------------------------------------------------------------
	public void nextStep() {
		// An out-of-range target is ignored by _refreshContent; e.g. from step 9, the target 10
		// fails the MAX_STEPS check and the page stays unchanged.
		_refreshContent(m_iCurStep+1);
	}
	//----------------------------------------------------------------------------
	
	
	//----------------------------------------------------------------------------
	public void prevStep() {
		_refreshContent(m_iCurStep-1);
	}
	//----------------------------------------------------------------------------
	
	
	//----------------------------------------------------------------------------
	private void _refreshContent(int _iStepToShow) {
		// Guards both ends, so nextStep and prevStep can never move outside 0..MAX_STEPS-1.
		if(_iStepToShow < 0 || _iStepToShow >= MAX_STEPS)
			return;
		
		// E.g. step 0 reads key suffix _0 but is displayed as "1" of 10.
		String sInstructionTitle = Labels.get("CDLGHELPQUICKSTART_INSTRUCT_TITLE_" + _iStepToShow);
		m_oStepTitle.setText(
			String.format(
				TITLE_FORMATTER,
				new Integer(_iStepToShow+1),
				new Integer(MAX_STEPS),
				sInstructionTitle.replace("\n", "<br>")
			)
		);
		
		sInstructionTitle = Labels.get("CDLGHELPQUICKSTART_INSTRUCT_" + _iStepToShow).replace("\n", "<br>");
		// The <html> prefix makes the pane render the <br> tags that replaced line breaks.
		m_oInstructionsLabel.setText("<html>" + sInstructionTitle, true);
		
		// Step 0 disables previous and back-to-start; step 9 disables next; middle steps enable
		// all three.
		m_oPrevButton.setEnabled(_iStepToShow != 0);
		m_oToStartButton.setEnabled(_iStepToShow != 0);
		m_oNextButton.setEnabled(_iStepToShow != MAX_STEPS-1);
		// Updated only after a valid page is shown, so m_iCurStep always names the visible page.
		m_iCurStep = _iStepToShow;
	}
	//----------------------------------------------------------------------------
	
	
	//============================================================================
	class CWindowListener extends WindowAdapter {
	//============================================================================
		public CWindowListener() { }
		
		//----------------------------------------------------------------------------
		@Override
		public void windowOpened(WindowEvent e) {
			// Removes itself, so the position and size are set only on the first opening; later
			// showings keep wherever the user moved the window.
			removeWindowListener(this);
			setLocation(10, 10);
			setSize(CDlgHelpQuickStart.this.getPreferredSize());
		}
		//----------------------------------------------------------------------------
	}
	//============================================================================
	
	
	//============================================================================
	class CButtonListener implements ActionListener {
	//============================================================================
		public CButtonListener() { }
		
		//----------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == m_oNextButton) {
				nextStep();
			} else if(e.getSource() == m_oPrevButton) {
				prevStep();
			} else if(e.getSource() == m_oToStartButton) {
				// Jumps straight to the first page, which also re-disables previous and
				// back-to-start.
				_refreshContent(0);
			}
		}
	}
	//============================================================================

	@Override
	protected boolean onOK() {
		return(false);
	}
	
	
}
//------------------------------------------------------------------------------
