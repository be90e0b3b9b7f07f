/*
 * A JLabel that turns on antialiasing before painting its text and icon, and otherwise behaves
 * exactly like a plain JLabel.
 */
package com.weldenex.mscl.mwt.widgets;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

// ----------------------------------------------------------------------
/**
 * This class represents a smooth label.
 */
public class CSmoothLabel
	extends JLabel
{
	// ------------------------------------------------------------------
	// C O N S T R U C T O R S
	// ------------------------------------------------------------------
	public CSmoothLabel (
		final String strText,
		final Icon oIcon,
		final int iHoritontalAlignment
		)
	{
		// Each constructor only forwards its arguments to the JLabel constructor of the same
		// shape, so the class keeps no state of its own.
		super (strText, oIcon, iHoritontalAlignment);
	}

	// ------------------------------------------------------------------
	public CSmoothLabel (
		final String strText,
		final int iHoritontalAlignment
		)
	{
		super (strText, iHoritontalAlignment);
	}

	// ------------------------------------------------------------------
	public CSmoothLabel (
		final String strText
		)
	{
		super (strText);
	}

	// ------------------------------------------------------------------
	public CSmoothLabel (
		final Icon oIcon,
		final int iHorizontalAlignment
		)
	{
		super (oIcon, iHorizontalAlignment);
	}

	// ------------------------------------------------------------------
	public CSmoothLabel (
		final Icon oIcon
		)
	{
		super (oIcon);
	}

	// ------------------------------------------------------------------
	public CSmoothLabel ()
	{
	}
	
	// ------------------------------------------------------------------
	// M E T H O D S
	// ------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent (
		final Graphics g
		)
	{
		((Graphics2D)g).setRenderingHint(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON
			);
		// The hint has to be set before this call, because the label draws its contents inside the
		// superclass paint; the cast relies on the Graphics passed in being a Graphics2D.
		super.paintComponent (g);
	}

	// ------------------------------------------------------------------
}
