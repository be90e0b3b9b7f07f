/*
 * Shifts the red, green and blue of each pixel by one fixed amount and alpha by another, clamping
 * each to 0..255. Negative amounts darken or fade the pixel.
 */
package com.weldenex.mscl.grafics;

public class CHighlightFilter
extends ARGBAFilter {

	private int m_iColorDiff;
	private int m_iAlphaDiff;

	/**
	 * Alpha is left unchanged.
	 */
	public CHighlightFilter(final int iColorDiff) {
		this(iColorDiff, 0);
	}

	public CHighlightFilter(final int iColorDiff, final int iAlphaDiff) {
		this.m_iColorDiff = iColorDiff;
		this.m_iAlphaDiff = iAlphaDiff;
	}

	@Override
	protected int filterRGBA(final int iX, final int iY, final int iRed, final int iGreen, final int iBlue, final int iAlpha) {
		return CColorEx.assambleCorrectedRGBAValue(
			iRed   + m_iColorDiff,
			iGreen + m_iColorDiff,
			iBlue  + m_iColorDiff,
			iAlpha + m_iAlphaDiff
			);
	}

}
