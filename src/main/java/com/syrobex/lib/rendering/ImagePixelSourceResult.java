/*
 * Pairs an immutable pixel source with the undersampling factor it was built for, so callers scale
 * by getActualUndersamplingFactor rather than by the factor they asked for.
 */
package com.syrobex.lib.rendering;

/**
 * A pixel source together with the undersampling factor it was actually made for, which may
 * differ from the one asked for.
 */
public final class ImagePixelSourceResult {

   private final ImagePixelSource mImagePixelSource;
   private final int mUndersamplingFactor;

   public ImagePixelSourceResult(ImagePixelSource imagePixelSource, int actualUndersamplingFactor) {
      mImagePixelSource = imagePixelSource;
      mUndersamplingFactor = actualUndersamplingFactor;
   }

   public ImagePixelSource getImagePixelSource() {
      return mImagePixelSource;
   }

   public int getActualUndersamplingFactor() {
      return mUndersamplingFactor;
   }
}
