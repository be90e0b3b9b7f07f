/*
 * Turns pixels gray by weighted luminance while keeping alpha, and shares one static instance for
 * making icons that look disabled.
 */
package com.weldenex.mscl.grafics;

import javax.swing.ImageIcon;

public class CGrayFilter
extends ARGBAFilter {

	static private final CGrayFilter DISABLED_ICON_INSTANCE = new CGrayFilter();



	@Override
	protected int filterRGBA(int iX, int iY, int iRed, int iGreen, int iBlue, int iAlpha) {
		// For example, (100, 200, 50) gives 30 + 118 + 5.5 = 153.5, which is truncated to 153.
		final int c = (int) (0.3*iRed + 0.59*iGreen + 0.11*iBlue);
		return CColorEx.assambleCorrectedRGBAValue(c, c, c, iAlpha);
	}

	static public ImageIcon createDisabledIcon(final ImageIcon oSource) {
		return filterIcon(oSource, DISABLED_ICON_INSTANCE);
	}

}
