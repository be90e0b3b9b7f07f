package com.weldenex.fred.client.view.dialogs.help;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.resources.DateTime;
import com.weldenex.fred.client.resources.FredInfo;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialog;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;
import com.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import com.weldenex.mscl.mwt.widgets.CLinkText;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

//------------------------------------------------------------------------------
public class CDlgHelpShowAbout extends JDialog {
//------------------------------------------------------------------------------
	private static final int
		DIALOG_PADDING = 8,
		TEXT_HEIGHT = SystemInfo.OSTYPE
			== SystemInfo.EOSType.Windows ? 280 : 295;
	
	//======================================
	
	String[]
		m_aInfo = null;
	
	//======================================
	
	public CDlgHelpShowAbout() {
		// The boolean makes the dialog modal over the main window, blocking it until OK closes
		// this one.
		super(MainController.getInstance().getMainWindow(), true);
		
		// Rows are added top to bottom, and each addCell goes into the most recently added row.
		CTableLayout oLayout = CTableLayout.initLayout(getContentPane());
		CCellProps oProps = new CCellProps();
		
		oLayout.addRow.AutoHeightRow();
		oLayout.addCell.AutoWidthCell(new CLogoComponent());
		//--------------------------------------
		oLayout.addRow.FixedHeightRow(TEXT_HEIGHT);
		// The information row has a fixed height, 280 pixels on Windows and 295 elsewhere, so its
		// content must fit inside it.
		oLayout.addCell.AutoGlueCell(new CInfoPanel());
		//--------------------------------------
		oLayout.addRow.AutoHeightRow();
		oLayout.addCell.AutoGlueCell(new JSeparator(JSeparator.HORIZONTAL));
		//--------------------------------------
		oLayout.addRow.AutoGlueRow();
		// These cell properties apply only to the OK button, pinning it to the bottom right with
		// equal padding on all sides.
		oProps.setAlignment(CCellProps.AX.right, CCellProps.AY.bottom);
		oProps.setMargin(DIALOG_PADDING, DIALOG_PADDING, DIALOG_PADDING, DIALOG_PADDING);
		JButton okButton = new JButton(Labels.get("Text.OK"));
		// Fixes the width at 70 pixels but keeps the button's own preferred height.
		okButton.setPreferredSize(new Dimension(70, okButton.getPreferredSize().height));
		okButton.addActionListener(new COkButtonListener());
		oLayout.addCell.AutoGlueCell(okButton, oProps);
		
		// Registered only on the content pane itself, not on its child components.
		getContentPane().addMouseListener(new CTestingListener());
		
		// The height is derived from the image; e.g. on Windows a logo 200 pixels high gives 200 +
		// 280 + 70 = 550 pixels.
		GUIHelper.initWindow(
			this,
			Labels.get("Dlg.Help.About.Title"),
			CLogoComponent.LOGO_IMAGE.getIconWidth(),
			CLogoComponent.LOGO_IMAGE.getIconHeight() + TEXT_HEIGHT + 70,
			true,
			false
		);
	}
	
	//======================================
	
	private static class CTestingListener extends MouseAdapter {
		public CTestingListener() { }
		
		//----------------------------------------------------------------------------
		@Override
		public void mouseReleased(MouseEvent e) {
			// Reacts on release of a double-click. Ctrl is tested before Alt, so Ctrl+Alt runs the
			// debug function.
			if(e.getClickCount() == 2) {
				if(e.isControlDown()) {
					MainController.incomingDebugFunction();
				} else if(e.isAltDown()) {
					MainController.incomingInofficialFunction();
				}
			}
		}
		//----------------------------------------------------------------------------
	}
	//============================================================================
	
	
	//============================================================================
	private static class CLogoComponent extends APaintHelperPanel {
	//============================================================================
		public static final ImageIcon
			LOGO_IMAGE;
	    static {
	        try {
	        	// A missing logo fails class initialization, and the outer constructor reads
	        	// LOGO_IMAGE, so the dialog then cannot be built at all.
	        	LOGO_IMAGE = MainController.getResLoader().getIconExcpt("images/aboutlogo.jpg");
	        } catch(ResourceLoader.ResourceLoadException e) {
	            throw new ExceptionInInitializerError(e);
	        }
	    }
		/**
		 * Shared with CInfoPanel so that the information text lines up with the version line on
		 * the logo.
		 */
		public static final int
			LEFT_MARGIN = 14;
		private static final Color
			VERSION_COLOR = new Color(104, 104, 124);
		
		//======================================
		
		public CLogoComponent() {
			// A null layout lets the version label be placed by absolute bounds over the painted
			// logo.
			setLayout(null);
			
			setPreferredSize(new Dimension(LOGO_IMAGE.getIconWidth(), LOGO_IMAGE.getIconHeight()));
			
			// Renders e.g. "Version: V (build time)   Revision: R" in bold; the parentheses stay
			// empty when no build date is known.
			JLabel versionLabel = new JLabel(
				String.format(
					"<html><b>%s: %s</b> (%s)&nbsp;&nbsp;&nbsp;%s: %s</html>",
					Labels.get("Text.Version"),
					FredInfo.VERSION_NUMBER,
					FredInfo.BUILD_DATE != null ? DateTime.getDateTimeString(FredInfo.BUILD_DATE) : "",
					Labels.get("Text.Revision"),
					FredInfo.REVISION_NUMBER
				)
			);
			versionLabel.setForeground(VERSION_COLOR);
			versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
			versionLabel.setVerticalAlignment(SwingConstants.TOP);
			// Positioned 235 pixels down, over the logo image painted underneath.
			versionLabel.setBounds(LEFT_MARGIN, 235, 300, 20);
			add(versionLabel);
		}
		
		//----------------------------------------------------------------------------
		@Override
		protected void paintComponent(Graphics2D g) {
			// Draws the logo unscaled at the origin; the version label child is painted on top of
			// it.
			g.drawImage(LOGO_IMAGE.getImage(), 0, 0, this);
			
		}
		//----------------------------------------------------------------------------
	}
	//============================================================================
	
	
	//============================================================================
	private static class CInfoPanel extends JPanel {
	//============================================================================
		public CInfoPanel() {
			setBackground(Color.WHITE);
			
			// The left margin follows the logo's text margin, while the other three sides use the
			// dialog padding.
			final int
				TEXT_MARGIN_LEFT = CLogoComponent.LEFT_MARGIN,
				TEXT_MARGIN_TOP = DIALOG_PADDING,
				TEXT_MARGIN_RIGHT = DIALOG_PADDING,
				TEXT_MARGIN_BOTTOM = DIALOG_PADDING;
			
			CTableLayout oLayout = CTableLayout.initLayout(
				this,
				TEXT_MARGIN_LEFT,
				TEXT_MARGIN_TOP,
				TEXT_MARGIN_RIGHT,
				TEXT_MARGIN_BOTTOM
			);
			CCellProps oProps = new CCellProps(CCellProps.AX.maximized, CCellProps.AY.maximized);
			
			oLayout.addRow.AutoHeightRow();
			StringBuilder copyrights = new StringBuilder(255);
			for(String curCopyrightText : FredInfo.COPYRIGHTS) {
				copyrights.append(curCopyrightText).append("<br>");
			}
			oLayout.addCell.AutoGlueCell(
				new JLabel(
					String.format(
						"<html>%s<br>%s %s<br><br>%s",
						copyrights,
						Labels.get("Dlg.Help.About.SpecialThanks"),
						"Alex Sample (long gone team member), " +
						"Chris Example (French translation)",
						Labels.get("Dlg.Help.About.License")
					)
				)
			);
			
			
			// The label text and the address opened by CLinkListener are separate literals, so
			// they must be changed together.
			CLinkText oUrlLink = new CLinkText("http://fred.example");
			oUrlLink.setListener(new CLinkListener());
			oLayout.addRow.AutoHeightRow();
			oProps.setAlignment(CCellProps.AX.left, CCellProps.AY.center);
			// Adds 10 pixels above and below the link to separate it from the text around it.
			oProps.setMargin(0, 10, 0, 10);
			oLayout.addCell.AutoGlueCell(
				oUrlLink,
				oProps
			);
			
			
			// Two bold-headed bullet lists, one for the bundled libraries and one for the icon
			// sets, separated by a blank line.
			String aboutStr =
				"<html><b>" + Labels.get("Dlg.Help.About.UsedLibraries") + ":</b><br>" +
				_createExternalPackageString(FredInfo.TRAY_ICON_INFO) +
				_createExternalPackageString(FredInfo.BROWSER_LAUNCHER_INFO) +
				_createExternalPackageString(FredInfo.MSCL4J_INFO) +
				_createExternalPackageString(FredInfo.IXML_INFO) +
				"<br>" +
				"<b>" + Labels.get("Dlg.Help.About.UsedIconsets") + ":</b><br>" +
				_createIconPackageString("Tango Icon Theme", "0.8.0", "http://tango.freedesktop.org") +
				_createIconPackageString("FamFamFam Silk Icons", "1.3", "http://www.famfamfam.com");
			
			oLayout.addRow.AutoHeightRow();
			oLayout.addCell.AutoGlueCell(
				new JLabel(aboutStr)
			);
			
		}
		//----------------------------------------------------------------------------
		
		private String _createExternalPackageString(FredInfo.CExternalPackageInfo pInfo) {
			// E.g. a package named N at version 1.0 becomes "• N (1.0)" followed by a line break.
			return(String.format(
				"\u2022 %s (%s)<br>",
				pInfo.getName(),
				pInfo.getVersion()
			));
		}
		private String _createIconPackageString(String pName, String pVersion, String pUrl) {
			// The address is only styled blue and underlined; a plain JLabel does not make it
			// clickable.
			return(String.format(
				"\u2022 %s %s (<font color=blue><u>%s</u></font>)<br>",
				pName, pVersion, pUrl
			));
		}
		
		//============================================================================
		private static class CLinkListener implements CLinkText.IClickListener {
		//============================================================================
			public CLinkListener() {
			}
			
			//----------------------------------------------------------------------------
			public void clickPerformed(CLinkText pWidget) {
				// Any failure while opening the browser is only logged, and the dialog shows
				// nothing to the user.
				try {
					(new BrowserLauncher(null)).openURLinBrowser("http://fred.example");
				} catch(Exception e) {
					ADialog.LOGGER.error("Error when launching browser", e);
				}
			}
			//----------------------------------------------------------------------------
		}
		//============================================================================
	}
	//============================================================================
	
	
	//============================================================================
	private class COkButtonListener implements ActionListener {
	//============================================================================
		public COkButtonListener() { }
		
		//----------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			// Closes the window through the shared window-closing helper rather than disposing of
			// it directly.
			CWindowCloser.closeWindow(CDlgHelpShowAbout.this);
		}
	}
	//============================================================================
}
//------------------------------------------------------------------------------
