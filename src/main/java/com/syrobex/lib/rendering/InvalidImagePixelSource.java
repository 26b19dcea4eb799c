/*
 * Stands in for an image that cannot be read: a pixel source of the requested size whose reads
 * always yield zeros and whose quality is 0.
 */
package com.syrobex.lib.rendering;

import java.util.Arrays;

/**
 * A placeholder source of the given size that delivers only zero samples.
 */
public class InvalidImagePixelSource extends AbstractImagePixelSource {

   public InvalidImagePixelSource(int width, int height, int samplesPerPixel) {
      super(width, height, samplesPerPixel, 1.0, false, 1);
      setImageQuality(0);
   }

   @Override
   public void getImageRowPixels(int row, int column, int length, short[] pixels) {
      // Row and column are ignored; the fill stops at the array end, so a short array is filled as
      // far as it goes instead of throwing.
      Arrays.fill(pixels, 0, Math.min(pixels.length, length * getImageSamplesPerPixel()), (short) 0);
   }
}
