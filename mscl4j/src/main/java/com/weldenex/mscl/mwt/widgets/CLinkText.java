package com.weldenex.mscl.mwt.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * This class is an extension of a normal JLabel which represents a
 * hyper link.  It changes cursor when the mouse hovers over it.  On
 * click it notifies the admitted listener. The color used is {@link CLinkText#HYPERLINK_COLOR}.
 * The label text associated with is wrapped in html code to emulate the 
 * classical hyper link style. The custom associated icon is ignored.
 * 
 */
public class CLinkText
 extends JLabel {
	/**
	 * This color is applied once in the constructor.
	 */
	private static final Color HYPERLINK_COLOR = Color.BLUE;
	
	private IClickListener m_oListener = null;
	
	/**
	 * @param sLabel The label associated to the hyper link.
	 */
	public CLinkText(final String sLabel) {
		// sLabel is placed inside HTML unescaped, so markup characters in it are interpreted as
		// HTML.
		super(String.format("<html><u>%s</u>", sLabel));
		super.setForeground(HYPERLINK_COLOR);
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The listener is attached once here. Clicks reach m_oListener, whatever it is at the time
		// of the click.
		super.addMouseListener(new CMouseListener());
	}
	
	/**
	 * Sets the listener for the click event notification.
	 * Only one listener is accepted.
	 * 
	 * @param oListener The listener to be set. If given {@code null}
	 * it removes the previously set listener, if any.
	 */
	public void setListener(final IClickListener oListener) {
		// This replaces any previous listener; only one is kept.
		m_oListener = oListener;
	}
	
	//
	// Internal classes
	//
	
	/**
	 * This class represents and abstracts the notifications
	 * of the click events on the associated {@link CLinkText}.
	 * Any necessary information that applies to a specific
	 * application scenario needs to be bound to the extending
	 * implementation of the class.
	 *
	 *  
	 */
	public interface IClickListener {
		/**
		 * This function is called when the link is clicked.
		 * 
		 * @param oClickedLabelText The text label clicked.
		 */
		public void clickPerformed(
			final CLinkText oClickedLabelText
		);
	}
	
	/**
	 * This class is used internally by the enclosing container to
	 * capture the click event on this {@link CLinkText}
	 * and notify the admitted {@link IClickListener}.
	 * 
	 *
	 */
	private class CMouseListener
	 extends MouseAdapter {
		public CMouseListener() {
			// Nothing more to be done.
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(final MouseEvent oEvent) {
			// Without a listener, a click does nothing.
			if (null != m_oListener) {
				m_oListener.clickPerformed(CLinkText.this);
			}
		}
	}
	
	//
	// Overriden super class functions
	//
	
	/* (non-Javadoc)
	 * @see javax.swing.JLabel#setIcon(javax.swing.Icon)
	 */
	@Override
	@Deprecated
	public void setIcon(final Icon oIcon) {
		// Ignore the icon.
	}
	
}
