/*
 * Computes font scales for overlay text, per view port through getFontScale and
 * getScaledFont(double), and for thumbnails through the static getScaledFont. Both use the ratio
 * of the shorter side to a reference size, capped at 1 and kept at or above 0.5.
 */
package com.syrobex.lib.rendering;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Scales overlay text to the size of a view port. At or above the reference size (512 pixels on
 * the shorter side) text keeps its configured size; smaller view ports shrink it in steps of a
 * tenth, down to half. Each decimal place shown beyond the first takes another 5 % off, as such
 * numbers are wider.
 */
public class ViewPortFontScaler {

   static final double REFERENCE_VIEWPORT_SIZE = 512.0;
   static final double MINIMUM_SCALE = 0.5;
   static final String FONT_NAME = Font.DIALOG;

   private final Dimension mViewPortSize;
   private final int mDecimalPlaces;
   private final int mFontSize;

   public ViewPortFontScaler(Dimension viewPortSize, int decimalPlaces, int fontSize) {
      mViewPortSize = new Dimension(viewPortSize);
      mDecimalPlaces = decimalPlaces;
      mFontSize = fontSize;
   }

   /** 1 when not fitting to size; else the view port scale described above. */
   public double getFontScale(boolean fitToSize) {
      if (!fitToSize) {
         return 1.0;
      }
      double scale = computeScale(mViewPortSize, REFERENCE_VIEWPORT_SIZE);
      // Each decimal place past the first adds 5 % to the divisor.
      scale /= 1.0 + 0.05 * Math.max(0, mDecimalPlaces - 1);
      // Example: 300 by 400 with 3 decimals gives 300 / 512 ≈ 0.586, then / 1.1 ≈ 0.533, floored
      // to 0.5; 512 by 600 with 2 decimals gives 1 / 1.05 ≈ 0.952, floored to 0.9.
      return Math.max(MINIMUM_SCALE, Math.floor(scale * 10.0) / 10.0);
   }

   public Font getOriginalFont() {
      return new Font(FONT_NAME, Font.PLAIN, mFontSize);
   }

   /** The configured font scaled, never below 1 point. */
   public Font getScaledFont(double fontScale) {
      // Example: 12 points at scale 0.5 gives 6; the 1-point floor only matters for tiny sizes or
      // scales.
      return getOriginalFont().deriveFont((float) Math.max(1.0, mFontSize * fontScale));
   }

   /**
    * Font for thumbnail text: a tenth of the thumbnail size less the spacing, at least 8 points.
    * When fitting to the image it shrinks with an image smaller than the thumbnail.
    */
   public static Font getScaledFont(Dimension imageSize, int thumbnailSize, int spacing, boolean fitToSize) {
      // Example: a thumbnail of 200 with spacing 20 gives 18 points; smaller thumbnails bottom out
      // at 8.
      int fontSize = Math.max(8, (thumbnailSize - spacing) / 10);
      double scale = 1.0;
      if (fitToSize && thumbnailSize > 0) {
         // A 100 by 150 image against a 200 thumbnail gives 100 / 200 = 0.5, so 9 points; unlike
         // getFontScale, this is not floored to tenths.
         scale = Math.max(MINIMUM_SCALE, computeScale(imageSize, thumbnailSize));
      }
      return new Font(FONT_NAME, Font.PLAIN, 1).deriveFont((float) Math.max(1.0, fontSize * scale));
   }

   private static double computeScale(Dimension size, double reference) {
      int shorter = Math.min(size.width, size.height);
      // An empty or negative size gives the minimum scale instead of 0 or a negative ratio.
      if (shorter <= 0) {
         return MINIMUM_SCALE;
      }
      return Math.min(1.0, shorter / reference);
   }
}
