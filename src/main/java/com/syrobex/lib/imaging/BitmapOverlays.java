/*
 * Static helpers over raw overlay bytes. extractOverlayFrameData copies one frame's bits, one by
 * one, into a fresh byte-aligned buffer. copyAndFillIfNeeded pads data that is too short up to the
 * byte count a bitmap needs.
 */
package com.syrobex.lib.imaging;

import java.nio.ByteBuffer;

/**
 * Cuts frames out of DICOM overlay data, where frames follow each other bit to bit with no byte
 * alignment and each byte holds eight pixels, least significant bit first.
 */
public class BitmapOverlays
{
   private BitmapOverlays()
   {
   }

   /**
    * The bits of the descriptor's frame, starting at bit 0 of a new buffer; bits past the end of
    * the data are 0.
    */
   public static ByteBuffer extractOverlayFrameData(BitmapOverlayDescriptor descriptor, byte[] overlayData)
   {
      // Bits per frame. For example, 10 by 10 gives 100 bits, so frame 2 starts at bit 200 and the
      // result has (100 + 7) / 8 = 13 bytes.
      int bitmapSize = descriptor.getOverlayDimension().width * descriptor.getOverlayDimension().height;
      // long, because frame index times frame size can go past the int range.
      long firstBit = (long) descriptor.getOverlayFrameIndex() * bitmapSize;
      byte[] frame = new byte[(bitmapSize + 7) / 8];
      for (int bit = 0; bit < bitmapSize; bit++)
      {
         long source = firstBit + bit;
         // source >> 3 is the byte and source & 7 the bit within it, least significant first; bit
         // 203, for example, is bit 3 of byte 25.
         int sourceByte = (int) (source >> 3);
         if (sourceByte >= overlayData.length)
         {
            // The data ends early; the rest of the frame keeps the 0 bits from array creation.
            break;
         }
         if ((overlayData[sourceByte] & (1 << (int) (source & 7))) != 0)
         {
            frame[bit >> 3] |= (byte) (1 << (bit & 7));
         }
      }
      return ByteBuffer.wrap(frame);
   }

   /**
    * The data in a buffer large enough for bitmapSize bits, the bytes past its end set to
    * fillValue.
    */
   public static ByteBuffer copyAndFillIfNeeded(byte[] overlayData, int bitmapSize, int fillValue)
   {
      // Never shorter than the data: longer data is copied whole, not cut to the bitmap size.
      int length = Math.max(overlayData.length, (bitmapSize + 7) / 8);
      byte[] copy = new byte[length];
      System.arraycopy(overlayData, 0, copy, 0, overlayData.length);
      for (int i = overlayData.length; i < length; i++)
      {
         copy[i] = (byte) fillValue;
      }
      return ByteBuffer.wrap(copy);
   }
}
