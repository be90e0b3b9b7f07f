package com.weldenex.mscl.mwt.widgets;

import com.weldenex.mscl.mwt.GUIConstants;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

// ----------------------------------------------------------------------------
/**
 * This class represents a read-only scroll pane for text with a vertical scrollbar whenever needed.
 */
public class CTextScrollPane
	extends JScrollPane
{
	private JEditorPane m_oText = new JEditorPane();

	// ------------------------------------------------------------------------
	public CTextScrollPane (
		final boolean bHtml,
		final boolean bShowOutline
		)
	{
		// Text never scrolls sideways; the vertical bar appears only when needed.
		super (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// The editor paints no background of its own.
		m_oText.setOpaque (false);
		m_oText.setEditable (false);
		m_oText.setFont (GUIConstants.DEFAULT_LABEL_FONT);
		
		if (bHtml)
		{
			// With this property, the HTML is shown with the component's font and colors, so the
			// setFont above applies to it.
			m_oText.putClientProperty ("JEditorPane.honorDisplayProperties", Boolean.TRUE);
			m_oText.setContentType ("text/html");
		}
		
		this.getViewport().setView (m_oText);
		
		// Without an outline, the scroll pane has no border at all.
		if (!bShowOutline)
			this.setBorder (null);
	}

	// ------------------------------------------------------------------------
	public void setText (
		final String sText,
		final boolean bToTop // whether to move the caret to the top of the text
		)
	{
		// This replaces the whole text. When bHtml was set, the text is parsed as HTML.
		m_oText.setText (sText);
		// set the caret to the top of the document
		if (bToTop)
			m_oText.setCaretPosition (0);
	}
}
