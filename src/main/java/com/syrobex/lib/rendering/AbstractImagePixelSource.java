/*
 * Base for image pixel sources. It stores fixed image facts given at construction and derives the
 * delivered size from the internal size. Subclasses supply the pixels, and the image quality can
 * change later and is read without locking.
 */
package com.syrobex.lib.rendering;

/**
 * Common state of pixel sources: the internal (read) image size, the samples per pixel, the
 * scale, lossiness and the relative undersampling factor. The delivered size is the internal size
 * divided by the factor, rounded up. Pixel access brackets do nothing unless overridden.
 */
public abstract class AbstractImagePixelSource implements ImagePixelSource {

   private final int mWidth;
   private final int mHeight;
   private final int mSamplesPerPixel;
   private final double mScale;
   private final boolean mLossy;
   private final int mUndersampling;
   /**
    * Volatile so that a value set on one thread is seen by readers on other threads; it starts at
    * 1.0.
    */
   private volatile double mImageQuality = 1.0;

   protected AbstractImagePixelSource(int width, int height, int samplesPerPixel, double scale, boolean lossy,
         int undersampling) {
      // A factor below 1 would make the size divisions below fail or give negative sizes.
      if (undersampling < 1) {
         throw new IllegalArgumentException("undersampling must be at least 1: " + undersampling);
      }
      mWidth = width;
      mHeight = height;
      mSamplesPerPixel = samplesPerPixel;
      mScale = scale;
      mLossy = lossy;
      mUndersampling = undersampling;
   }

   /** Width of the data read, before undersampling. */
   protected int getInternalImageWidth() {
      return mWidth;
   }

   protected int getInternalImageHeight() {
      return mHeight;
   }

   @Override
   public int getImageWidth() {
      // This is integer ceiling division, so a partial last block still counts as a pixel.
      // Example: width 1001 with factor 4 gives (1001 + 3) / 4 = 251.
      return (mWidth + mUndersampling - 1) / mUndersampling;
   }

   @Override
   public int getImageHeight() {
      return (mHeight + mUndersampling - 1) / mUndersampling;
   }

   @Override
   public int getImageSamplesPerPixel() {
      return mSamplesPerPixel;
   }

   @Override
   public double getScale() {
      return mScale;
   }

   @Override
   public int getRelativeUndersamplingFactor() {
      return mUndersampling;
   }

   @Override
   public boolean isLossyImage() {
      return mLossy;
   }

   @Override
   public double getImageQuality() {
      return mImageQuality;
   }

   public void setImageQuality(double imageQuality) {
      mImageQuality = imageQuality;
   }

   @Override
   public boolean isStale() {
      // Always false unless a subclass overrides it.
      return false;
   }

   @Override
   public void beginPixelAccess() {
   }

   @Override
   public void endPixelAccess() {
   }
}
