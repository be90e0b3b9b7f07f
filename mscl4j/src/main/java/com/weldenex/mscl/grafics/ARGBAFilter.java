/*
 * Base for image filters that work on separate red, green, blue and alpha values. filterRGB splits
 * each packed pixel with CColorEx and passes the parts to filterRGBA, whose return value is the
 * new packed pixel. filterIcon applies a filter through a FilteredImageSource and wraps the
 * resulting image in a new ImageIcon.
 */
package com.weldenex.mscl.grafics;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

public abstract class ARGBAFilter extends RGBImageFilter {


	protected abstract int filterRGBA(int iX, int iY, int iRed, int iGreen, int iBlue, int iAlpha);

	@Override
	public final int filterRGB(int iX, int iY, int iRGBA) {
		return this.filterRGBA(iX, iY,
				CColorEx.getRed(iRGBA),
				CColorEx.getGreen(iRGBA),
				CColorEx.getBlue(iRGBA),
				CColorEx.getAlpha(iRGBA)
		);
	}

	public final ImageIcon filterIcon(final ImageIcon oSource) {
		return filterIcon(oSource, this);
	}

	static public final ImageIcon filterIcon(final ImageIcon oSource, final ImageFilter oFilter) {
		 FilteredImageSource filteredSrc = new FilteredImageSource(oSource.getImage().getSource(), oFilter);
		 return new ImageIcon(Toolkit.getDefaultToolkit().createImage(filteredSrc));
	}

}
