/*
 * Converts images to grayscale pixel by pixel, with createDisabledIcon running an icon's image
 * through one shared filter instance.
 */
package com.weldenex.ixml.common;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/**
 * RGB filter that converts images to grayscale, e.g. for disabled icons.
 **/
public class GrayFilter extends RGBImageFilter
{
   private static final GrayFilter DISABLED_ICON_INSTANCE = new GrayFilter();

   public static ImageIcon createDisabledIcon(ImageIcon p_oIcon)
   {
      ImageProducer oProducer = new FilteredImageSource(p_oIcon.getImage().getSource(), DISABLED_ICON_INSTANCE);

      return new ImageIcon(Toolkit.getDefaultToolkit().createImage(oProducer));
   }

   @Override
   public int filterRGB(int x, int y, int rgb)
   {
      // Weighted sum of red, green and blue with weights adding to 1, so the result stays within 0
      // to 255; pure red 0xFFFF0000 gives 76, producing 0xFF4C4C4C with alpha kept.
      int iGray = (int) ((((rgb >> 16) & 0xff) * 0.3) + (((rgb >> 8) & 0xff) * 0.59) + ((rgb & 0xff) * 0.11));

      return ((rgb & 0xff000000) | (iGray << 16) | (iGray << 8) | iGray);
   }
}
