/*
 * Factories for the choice of compression fraction, plus the helpers they share. clamp keeps every
 * result in (0, 1], and getUncompressedImageSize derives one image's byte size from three element
 * values of the series' first image.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Common {@link CompressionRatioCalculator}s.
 */
public final class CompressionRatioCalculators {

   private CompressionRatioCalculators() {
   }

   /** Always the same fraction (clamped to (0, 1]). */
   public static CompressionRatioCalculator createFixed(final double fraction) {
      return new CompressionRatioCalculator() {
         @Override
         public double calculateCompressionRatio(SeriesHeader seriesHeader) {
            return clamp(fraction);
         }
      };
   }

   /**
    * Streams about {@code targetBytes} of each image: the fraction is the target over the
    * uncompressed size of the series' first image (rows x columns x samples x 2 bytes). A series
    * without images, or whose size is unknown, streams everything.
    */
   public static CompressionRatioCalculator createForTargetCompressedSize(final long targetBytes) {
      return new CompressionRatioCalculator() {
         @Override
         public double calculateCompressionRatio(SeriesHeader seriesHeader) {
            long imageBytes = getUncompressedImageSize(seriesHeader);
            // Zero covers a null header, a series with no images, or unreadable values; the
            // fallback is to stream everything.
            if (imageBytes <= 0) {
               return 1.0;
            }
            // Example: a target of 262144 bytes over a 512 x 512 single-sample image of 524288
            // bytes gives 0.5.
            return clamp((double) targetBytes / imageBytes);
         }
      };
   }

   static long getUncompressedImageSize(SeriesHeader seriesHeader) {
      if (seriesHeader == null || seriesHeader.getNumberOfImages() < 1) {
         return 0;
      }
      long rows = toLong(seriesHeader.getElementValue(0, 466));
      long columns = toLong(seriesHeader.getElementValue(0, 467));
      // A missing or zero sample count is taken as 1, so the size still reflects rows and columns.
      long samples = Math.max(1, toLong(seriesHeader.getElementValue(0, 461)));
      // Two bytes per sample, with the product computed in long.
      return rows * columns * samples * 2;
   }

   private static long toLong(Object value) {
      // A multi-valued element uses its first value; an empty array falls through to parsing its
      // toString, which fails and gives 0.
      if (value instanceof Object[] && ((Object[]) value).length > 0) {
         value = ((Object[]) value)[0];
      }
      if (value instanceof Number) {
         return ((Number) value).longValue();
      }
      try {
         // Text is trimmed and parsed; null or non-numeric values give 0.
         return value == null ? 0 : Long.parseLong(value.toString().trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   static double clamp(double fraction) {
      // NaN and anything from 1 upward give 1, so a fraction never exceeds full streaming.
      if (Double.isNaN(fraction) || fraction >= 1.0) {
         return 1.0;
      }
      // Zero and negative fractions become the smallest positive double, which keeps the result
      // above 0.
      return Math.max(fraction, Double.MIN_VALUE);
   }
}
