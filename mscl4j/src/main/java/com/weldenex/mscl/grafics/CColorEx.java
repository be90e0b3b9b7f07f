/*
 * Extends AWT Color with brighten, darken, mix and invert operations, each returning a new
 * instance. It also has static helpers that clamp channel values to 0..255 and that pack or unpack
 * a pixel int laid out as alpha, red, green, blue from the high byte down. The filters in this
 * package use these helpers to read and rebuild pixels.
 */
package com.weldenex.mscl.grafics;

import java.awt.Color;
import java.awt.color.ColorSpace;

public class CColorEx
extends Color
implements Cloneable {

	private static final long serialVersionUID = 1L;



	public CColorEx(int r, int g, int b) {
		super(r,g,b);
	}

	public CColorEx(int r, int g, int b, int alpha) {
		super(r,g,b,alpha);
	}

	public CColorEx(int rgba) {
		super(rgba);
	}

	public CColorEx(int rgb, boolean hasalpha) {
		super(rgb,hasalpha);
	}

	public CColorEx(float r, float g, float b) {
		super(r,g,b);
	}

	public CColorEx(float r, float g, float b, float a) {
		super(r,g,b,a);
	}

	public CColorEx(ColorSpace cspace, float[] components, float alpha) {
		super(cspace,components, alpha);
	}

	public CColorEx(Color oColor) {
		super(oColor.getRed(), oColor.getGreen(), oColor.getBlue(), oColor.getAlpha());
	}

	public CColorEx(Color oColor, int iAlpha) {
		super(oColor.getRed(), oColor.getGreen(), oColor.getBlue(), iAlpha);
	}

	/**
	 * Adds iVal to red, green and blue and clamps each one; alpha is kept. For example, (250, 10,
	 * 100) brightened by 10 gives (255, 20, 110).
	 */
	public CColorEx brighter(final int iVal) {
		if(iVal == 0)
			return this.clone();

		final int iR = correctComponent(this.getRed() + iVal);
		final int iG = correctComponent(this.getGreen() + iVal);
		final int iB = correctComponent(this.getBlue() + iVal);
		return new CColorEx(iR, iG, iB, this.getAlpha());
	}

	public CColorEx darker(final int iVal) {
		return brighter(-iVal);
	}

	public CColorEx mix(final Color oMixColor, final int iAlpha) {
		return mix(this, oMixColor, iAlpha);
	}

	public CColorEx mix(final Color oMixColor, final float fPercent, final int iAlpha) {
		return mix(this, oMixColor, fPercent, iAlpha);
	}

	static public CColorEx mix(final Color oColor1, final Color oColor2, final int iAlpha) {
		return mix(oColor1, oColor2, .5f, iAlpha);
	}

	/**
	 * fPercent is the weight of oColor2: 0 gives oColor1 and 1 gives oColor2. For example, red
	 * values 200 and 100 at 0.25 give 200*0.75 + 100*0.25 = 175. The cast truncates. Values of
	 * fPercent outside 0..1 can push a channel out of range, which correctComponent then clamps.
	 */
	static public CColorEx mix(final Color oColor1, final Color oColor2, final float fPercent, final int iAlpha) {
		assert(iAlpha >= 0 && iAlpha <= 255);
		final float fPercentInvert = 1f - fPercent;
		final int iR = (int) (oColor1.getRed() * fPercentInvert + oColor2.getRed() * fPercent);
		final int iG = (int) (oColor1.getGreen() * fPercentInvert + oColor2.getGreen() * fPercent);
		final int iB = (int) (oColor1.getBlue() * fPercentInvert + oColor2.getBlue() * fPercent);
		return new CColorEx(correctComponent(iR), correctComponent(iG), correctComponent(iB), iAlpha);
	}

	public final CColorEx invertColor() {
		return invertColor(this);
	}

	/**
	 * Alpha is kept; for example, (0, 100, 255) becomes (255, 155, 0).
	 */
	public static CColorEx invertColor(final Color oColor) {
		return new CColorEx(255 - oColor.getRed(), 255 - oColor.getGreen(), 255 - oColor.getBlue(), oColor.getAlpha());
	}

	@Override
	public CColorEx clone() {
		return new CColorEx(this);
	}

	static public final int correctComponent(final int iComp) {
		if(iComp <= 0)
			return 0;
		if(iComp >= 255)
			return 255;
		return iComp;
	}

	static public final int assambleCorrectedRGBAValue(final int iRed, final int iGreen, final int iBlue, final int iAlpha) {
		return assambleRGBAValue(
			correctComponent(iRed),
			correctComponent(iGreen),
			correctComponent(iBlue),
			correctComponent(iAlpha)
		);
	}

	static public final int assambleRGBAValue(final int iRed, final int iGreen, final int iBlue, final int iAlpha) {
		assert(iRed >= 0 && iRed <= 255);
		assert(iGreen >= 0 && iGreen <= 255);
		assert(iBlue >= 0 && iBlue <= 255);
		assert(iAlpha >= 0 && iAlpha <= 255);
		// For example, alpha 255, red 16, green 32 and blue 48 pack to 0xFF102030; each mask keeps
		// a value inside its own byte.
		return ((iAlpha & 0xFF) << 24) | ((iRed & 0xFF) << 16) | ((iGreen & 0xFF) << 8) | ((iBlue & 0xFF) << 0);
	}

	static public final int getRed(final int iRGBAValue){
		return (iRGBAValue>>16)&0xff;
	}

	static public final int getGreen(final int iRGBAValue){
		return (iRGBAValue>>8)&0xff;
	}

	static public final int getBlue(final int iRGBAValue){
		return (iRGBAValue>>0)&0xff;
	}

	/**
	 * The shift is signed, but the mask still gives 0..255 when the top bit of alpha is set.
	 */
	static public final int getAlpha(final int iRGBAValue){
		return (iRGBAValue>>24)&0xff;
	}

}
