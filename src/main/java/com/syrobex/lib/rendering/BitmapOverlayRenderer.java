/*
 * Collects the set pixels of an overlay once, in the constructor, scaled down to the undersampled
 * image, and draws them on each render call. Pixels come from a BitmapOverlayPixelFinder in
 * batches until it returns null. render only reads the cached list, so the overlay is not scanned
 * again for each draw.
 */
package com.syrobex.lib.rendering;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the set pixels of a bitmap overlay into an (undersampled) image raster, at full
 * intensity in every band.
 */
public class BitmapOverlayRenderer {

   /**
    * Sample written into every band of each overlay pixel.
    */
   static final int OVERLAY_VALUE = 255;

   private final List<Point> mPixels = new ArrayList<Point>();

   /**
    * @param undersamplingFactor the image is drawn at 1/factor of full size; overlay pixels are
    *           scaled to match
    */
   public BitmapOverlayRenderer(RenderableBitmapOverlay overlay, int undersamplingFactor) {
      // A factor of 0 or below is treated as 1, which also keeps the divisions below from failing.
      int factor = Math.max(1, undersamplingFactor);
      BitmapOverlayPixelFinder finder = new BitmapOverlayPixelFinder(overlay.getBitmapOverlay());
      List<Point> pixels;
      while ((pixels = finder.findNextActivePixels()) != null) {
         for (Point pixel : pixels) {
            // Integer division floors non-negative coordinates: with factor 2, pixels (4,6) and
            // (5,6) both become (2,3).
            Point scaled = new Point(pixel.x / factor, pixel.y / factor);
            // Only a repeat of the last stored point is skipped, so the (2,3) pair above is stored
            // once, but a point reached again after a different one is stored again; at factor 1
            // no check is made.
            if (factor == 1 || mPixels.isEmpty() || !scaled.equals(mPixels.get(mPixels.size() - 1))) {
               mPixels.add(scaled);
            }
         }
      }
   }

   /** Sets the overlay pixels inside {@code region} (raster coordinates). */
   public void render(WritableRaster raster, Rectangle region) {
      // The region is clipped to the raster, so setSample is called only for pixels the raster
      // has.
      Rectangle bounds = region.intersection(raster.getBounds());
      int bands = raster.getNumBands();
      for (Point pixel : mPixels) {
         if (bounds.contains(pixel)) {
            for (int band = 0; band < bands; band++) {
               raster.setSample(pixel.x, pixel.y, band, OVERLAY_VALUE);
            }
         }
      }
   }

   public int getNumberOfPixels() {
      return mPixels.size();
   }
}
