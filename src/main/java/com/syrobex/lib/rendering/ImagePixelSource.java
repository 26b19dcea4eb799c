/*
 * Defines the sample reader the renderer pulls rows from, with size, quality and staleness
 * queries; row reads go between beginPixelAccess and endPixelAccess.
 */
package com.syrobex.lib.rendering;

/**
 * Rows of image samples for rendering, possibly undersampled. Reads must be bracketed by
 * {@link #beginPixelAccess()} and {@link #endPixelAccess()}.
 */
public interface ImagePixelSource {

   /** Width of the delivered (undersampled) image. */
   int getImageWidth();

   /** Height of the delivered (undersampled) image. */
   int getImageHeight();

   /**
    * Samples per pixel; a row read fills length times this many shorts.
    */
   int getImageSamplesPerPixel();

   /** Pixel scale the renderer applies; not the undersampling factor. */
   double getScale();

   /** Undersampling of this source relative to the data it reads. */
   int getRelativeUndersamplingFactor();

   boolean isLossyImage();

   /** Quality of the delivered pixels, 1 meaning complete. */
   double getImageQuality();

   /** Whether the underlying data changed since the source was made. */
   boolean isStale();

   /**
    * Must come before any getImageRowPixels call.
    */
   void beginPixelAccess();

   /**
    * Closes the access opened by beginPixelAccess.
    */
   void endPixelAccess();

   /**
    * Reads {@code length} pixels (times the samples per pixel) of a row, starting at a column, in
    * delivered-image coordinates.
    */
   void getImageRowPixels(int row, int column, int length, short[] pixels);
}
