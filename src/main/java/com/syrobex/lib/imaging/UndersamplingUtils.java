/*
 * Derives an integer undersampling factor from image size and a target pixel count, plus the
 * rounded-up number of samples kept.
 */
package com.syrobex.lib.imaging;

public class UndersamplingUtils
{
   public static int computeUndersamplingFactor(int imageWidth, int imageHeight, double imageResolution)
   {
      double ratio = (imageWidth * imageHeight) / imageResolution;
      // The square root spreads the factor over both axes: 1024x1024 with resolution 262144 gives
      // ratio 4, factor 2.
      int undersamplingFactor = (int)Math.sqrt(ratio);
      if (undersamplingFactor < 1)
      {
         undersamplingFactor = 1;
      }
      return undersamplingFactor;
   }

   public static int computeUndersampleCount(int totalCount, int undersamplingFactor)
   {
      // Ceiling division: 10 samples with factor 3 give 12 / 3 = 4.
      return ((totalCount + undersamplingFactor) - 1) / undersamplingFactor;
   }
}
