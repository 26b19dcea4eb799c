/*
 * Scans a 1-bit overlay bitmap, stored as 16-bit little-endian words, and returns the points of
 * set bits that fall inside a clip rectangle, one word (block) at a time. The constructor turns
 * the overlay descriptor into a rectangle, views the overlay bytes as shorts and gives both
 * rectangles to a BitmapOverlayPositionTracker. The tracker supplies the block index, the
 * reference pixel and the starting bit for each step. Each call to findNextActivePixels resumes
 * where the tracker stopped, and a null result ends the scan.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class BitmapOverlayPixelFinder {

   private final Rectangle mOverlayRectangle;
   private final ShortBuffer mOverlayDataBuffer;
   private final BitmapOverlayPositionTracker mPositionTracker;

   public BitmapOverlayPixelFinder(BitmapOverlay bitmapOverlay, Rectangle bitmapRectangle) {
      mOverlayRectangle = getOverlayRectangle(bitmapOverlay.getDescriptor());
      mOverlayDataBuffer = getOverlayDataAsShortBuffer(bitmapOverlay.getOverlayData());
      mPositionTracker = new BitmapOverlayPositionTracker(mOverlayRectangle, bitmapRectangle);
   }

   public static ShortBuffer getOverlayDataAsShortBuffer(ByteBuffer byteBuffer) {
      // ByteBuffer.order changes the byte order of the passed buffer itself, not a copy; the short
      // view then shares its content from the current position, so the bytes 0x01, 0x00 read as
      // the short 1.
      ShortBuffer shortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      return shortBuffer;
   }

   public BitmapOverlayPixelFinder(BitmapOverlay bitmapOverlay) {
      // With no clip rectangle given, the overlay's own rectangle serves as the clip, so every set
      // bit inside the overlay is reported.
      this(bitmapOverlay, getOverlayRectangle(bitmapOverlay.getDescriptor()));
   }

   public List<Point> findNextActivePixels() {
      // get(int) is an absolute read and never moves the buffer position, so progress comes only
      // from the tracker; an empty buffer ends the loop at once.
      while (mOverlayDataBuffer.hasRemaining() && mPositionTracker.hasPixelToScan()) {
         final short currentShort = mOverlayDataBuffer.get(mPositionTracker.getBlockPosition());
         // A zero word has no set bits, so it is skipped without building a list.
         if (currentShort == 0) {
            mPositionTracker.advanceToNextBlock();
            continue;
         }
         final List<Point> activePixels = getActivePixels(currentShort, mPositionTracker.getCurrentPixel(),
               (byte) mPositionTracker.getBitPosition());
         // The tracker advances before returning, so the next call starts at the following block
         // instead of repeating this one.
         mPositionTracker.advanceToNextBlock();
         // A nonzero block can still give an empty list when its set bits lie before the starting
         // bit or outside the clip; scanning then goes on.
         if (!activePixels.isEmpty()) {
            return activePixels;
         }
      }
      // The end of the scan is signalled with null, not an empty list.
      return null;
   }

   /**
    * Bits are read from the least significant end, starting at bitPosition; bit i maps to an x
    * offset of i - bitPosition from the reference point. For example, bitPosition 3 and block
    * 0x0018 (bits 3 and 4 set) give offsets 0 and 1.
    */
   private List<Point> getActivePixels(short bitmapBlock, Point blockReferenceCoordinate, byte bitPosition) {
      List<Point> activePixels = new ArrayList<Point>(16);
      for (byte i = bitPosition; i < 16; i++) {
         if (isPixelActive(bitmapBlock, i)) {
            Point pixel = new Point(blockReferenceCoordinate);
            pixel.translate(i - bitPosition, 0);
            if (mPositionTracker.contains(pixel)) {
               activePixels.add(pixel);
            }
         }
      }
      return activePixels;
   }

   private static boolean isPixelActive(short block, byte position) {
      // Shifting a negative short sign-extends it, but the mask keeps only the tested bit, so bit
      // 15 is read correctly too.
      return ((block >> position) & 0x1) == 1;
   }

   private static Rectangle getOverlayRectangle(BitmapOverlayDescriptor overlayDescriptor) {
      final Point p = new Point(overlayDescriptor.getOverlayOrigin());
      // The descriptor origin is counted from 1; moving it by (-1, -1) gives a 0-based corner, so
      // origin (1, 1) becomes (0, 0).
      p.translate(-1, -1);
      Rectangle rectangle = new Rectangle(p, overlayDescriptor.getOverlayDimension());
      return rectangle;
   }
}
