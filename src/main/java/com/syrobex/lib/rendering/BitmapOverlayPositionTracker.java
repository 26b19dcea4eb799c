/*
 * Walks the bits of a packed row-major overlay bitmap, limited to the overlay rows that meet a
 * region of interest. The constructor turns those rows into a half-open bit-index range. Callers
 * loop while hasPixelToScan, read the block and bit position and the matching pixel, test it with
 * contains, then call advanceToNextBlock. Each step stops at the next 16-bit block boundary or the
 * next row start, whichever comes first, so one step never spans two rows. Whole rows are walked,
 * including columns outside the region, and contains filters those out.
 */
package com.syrobex.lib.rendering;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Walks the bits of a packed overlay bitmap (rows of the overlay rectangle one after another, 16
 * bits to a block, low bit first) over the rows that meet a region of interest. Each step starts
 * at a block or, when a row ends inside a block, at the first bit of the next row, so every bit
 * is seen with the pixel it belongs to.
 */
public class BitmapOverlayPositionTracker {

   /**
    * Block width in bits; getBlockPosition, getBitPosition and the step in advanceToNextBlock all
    * divide by it.
    */
   static final int BITS_PER_BLOCK = 16;

   private final Rectangle mOverlay;
   private final Rectangle mRegion;
   /**
    * Current bit, counted from the first bit of the overlay's top row; only advanceToNextBlock
    * moves it.
    */
   private long mBitIndex;
   /**
    * Exclusive end: the bit just past the last row shared with the region.
    */
   private final long mEndBitIndex;

   /**
    * @param overlayRectangle where the bitmap lies, in image pixels
    * @param region the pixels of interest
    */
   public BitmapOverlayPositionTracker(Rectangle overlayRectangle, Rectangle region) {
      // Both rectangles are copied, so later changes the caller makes to the passed rectangles do
      // not move the walk.
      mOverlay = new Rectangle(overlayRectangle);
      mRegion = new Rectangle(region);
      // Only the rows of this intersection are used for the bit range; its columns are ignored
      // here.
      Rectangle rows = mOverlay.intersection(mRegion);
      // An empty intersection or a non-positive overlay width leaves start and end at 0, so
      // hasPixelToScan is false at once.
      if (rows.isEmpty() || mOverlay.width <= 0) {
         mBitIndex = 0;
         mEndBitIndex = 0;
      } else {
         // Example: an overlay at y 10 with width 20 and a region starting at y 12 gives start 2 *
         // 20 = 40; the long cast keeps the product from overflowing int.
         mBitIndex = (long) (rows.y - mOverlay.y) * mOverlay.width;
         // With shared rows 12 to 14, the end is 5 * 20 = 100, the first bit of row 15.
         mEndBitIndex = (long) (rows.y + rows.height - mOverlay.y) * mOverlay.width;
      }
   }

   public boolean hasPixelToScan() {
      return mBitIndex < mEndBitIndex;
   }

   /** Index of the 16-bit block holding the current bit. */
   public int getBlockPosition() {
      // Example: bit 40 lies in block 2 at bit position 8.
      return (int) (mBitIndex / BITS_PER_BLOCK);
   }

   /** Position of the current bit in its block. */
   public int getBitPosition() {
      return (int) (mBitIndex % BITS_PER_BLOCK);
   }

   /** The image pixel of the current bit. */
   public Point getCurrentPixel() {
      // Column is the remainder and row the quotient of the bit index by the overlay width, offset
      // by the overlay origin; with width 20 at (5,10), bit 43 is pixel (8,12).
      return new Point(mOverlay.x + (int) (mBitIndex % mOverlay.width), mOverlay.y + (int) (mBitIndex / mOverlay.width));
   }

   /** Whether a pixel is in both the overlay and the region of interest. */
   public boolean contains(Point pixel) {
      // The row check ties the answer to the walk's position, so a pixel inside both rectangles
      // but on a row other than the current bit's gives false.
      return mOverlay.contains(pixel) && mRegion.contains(pixel) && isOnCurrentRow(pixel);
   }

   private boolean isOnCurrentRow(Point pixel) {
      return pixel.y == getCurrentPixel().y;
   }

   /** To the next block, or to the next row if the current row ends first. */
   public void advanceToNextBlock() {
      // Start of the next 16-bit block, for example 48 from bit 40.
      long nextBlock = (mBitIndex / BITS_PER_BLOCK + 1) * BITS_PER_BLOCK;
      // Start of the next overlay row, for example 60 from bit 40 with width 20.
      long nextRow = (mBitIndex / mOverlay.width + 1) * mOverlay.width;
      // The nearer boundary wins, so from 40 the walk goes to 48, then to 60 rather than 64,
      // because row 12 ends at bit 59 inside block 3.
      mBitIndex = Math.min(nextBlock, nextRow);
   }
}
