/*
 * Static helpers that paint small 3D-looking details in system control colors: a two-tone gripper
 * dot and a one-pixel flat button border.
 */
package com.weldenex.mscl.grafics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

public class GrafixFactory {

	public static final int GRIPPER_POINT_DEFAULT_SPACING = 1;

	static public final Dimension  GRIPPER_POINT_SIZE    = new Dimension(3,3);

	static public final CColorEx  GRIPPER_LIGHT = new CColorEx(SystemColor.controlLtHighlight);
	static public final CColorEx  GRIPPER_DARK  = new CColorEx(SystemColor.controlShadow);

	static public final Color  RAISED_BORDER  = SystemColor.controlLtHighlight;
	static public final Color  LOWERED_BORDER = SystemColor.controlShadow;



	private GrafixFactory() {}

	/**
	 * Draws a light 2x2 square one pixel down and right, then a dark 2x2 square at (iX, iY) on
	 * top, so the dot covers 3x3 with light showing at the lower right. The caller's color is then
	 * restored.
	 */
	static public void paintGripperPoint(final Graphics2D g2, final int iX, final int iY) {
		final Color oColor = g2.getColor();

		g2.setColor(GRIPPER_LIGHT);
		g2.fillRect(iX+1, iY+1, 2, 2);

		g2.setColor(GRIPPER_DARK);
		g2.fillRect(iX, iY, 2, 2);

		g2.setColor(oColor);
	}

	static public void paintFlatButtonBorder(final Graphics2D g2, final Rectangle oBounds, final boolean bRaised) {
		paintFlatButtonBorder(g2, oBounds, bRaised, RAISED_BORDER, LOWERED_BORDER);
	}

	/**
	 * Top and left edges use the raised color when bRaised and the lowered color otherwise, and
	 * bottom and right edges use the other color, so the box looks pressed in when not raised.
	 * Edges run on the last pixels inside oBounds (width - 1, height - 1). The graphics color is
	 * left set to the second color.
	 */
	static public void paintFlatButtonBorder(final Graphics2D g2, final Rectangle oBounds, final boolean bRaised, final Color oBorderRaised, final Color oBorderLowered) {
		final GeneralPath oPath = new GeneralPath();

		// upper...
		if(bRaised)
			g2.setColor(oBorderRaised);
		else
			g2.setColor(oBorderLowered);

		oPath.moveTo(oBounds.x, oBounds.y + oBounds.height - 1);
		oPath.lineTo(oBounds.x, oBounds.y);
		oPath.lineTo(oBounds.x + oBounds.width - 1, oBounds.y);
		g2.draw(oPath);

		// lower...
		if(bRaised)
			g2.setColor(oBorderLowered);
		else
			g2.setColor(oBorderRaised);

		oPath.reset();
		oPath.moveTo(oBounds.x, oBounds.y + oBounds.height - 1);
		oPath.lineTo(oBounds.x + oBounds.width - 1, oBounds.y + oBounds.height - 1);
		oPath.lineTo(oBounds.x + oBounds.width - 1, oBounds.y);
		g2.draw(oPath);
	}

}
