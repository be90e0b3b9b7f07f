package com.weldenex.mscl.mwt.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * This class provides a protected {@code paintComponent} function
 * specifically for those components which need a {@link Graphics2D}
 * instance to be passed.
 *
 */
public abstract class APaintHelperPanel
 extends JPanel {
	/**
	 * Function used to paint directly the contents of this
	 * {@link APaintHelperPanel}.
	 * 
	 * @param oGraphics2D The {@link Graphics2D} instance to which
	 * the components should be painted.
	 */
	protected void paintComponent(final Graphics2D oGraphics2D) {
		// By default this falls back to the normal JPanel painting, using the 2D graphics.
		super.paintComponent(oGraphics2D);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected final void paintComponent(final Graphics oGraphics) {
		// Make sure we can really paint something.
		final Dimension _oSize = this.getSize();
		// The override is final, so this size check cannot be bypassed. A panel with zero or
		// negative width or height never reaches the subclass drawing.
		if (_oSize.width <= 0 || _oSize.height <= 0) {
			return;
		}
		// This relies on Swing handing a Graphics2D to paintComponent.
		this.paintComponent((Graphics2D)oGraphics);
	}
}
