/*
 * An immutable value for a region of an image. serialize and deserialize mirror each other: both
 * lay out x, y, width, height, components and discard levels as ints, then the scale as a double,
 * starting at offset 0. equals and hashCode cover all seven fields, so regions can be compared and
 * used as map keys. The constructor stores its arguments without checking them.
 */
package com.syrobex.lib.j2cprotocol;

import java.nio.ByteBuffer;

/**
 * A region of an image asked for (or reported complete): its rectangle in pixels, the number of
 * components, the resolution levels discarded (0 for full resolution) and the quality scale (the
 * fraction of the image's data wanted, 1 for all). Serialized as six big endian ints and a double
 * (32 bytes), the body of ROI request and ROI complete messages.
 */
public final class RegionOfInterest {

   /**
    * Six 4-byte ints plus one 8-byte double: 24 + 8 = 32.
    */
   public static final int SERIALIZED_SIZE = 6 * 4 + 8;

   private final int mX;
   private final int mY;
   private final int mWidth;
   private final int mHeight;
   private final int mComponents;
   private final int mDiscardLevels;
   private final double mScale;

   public RegionOfInterest(int x, int y, int width, int height, int components, int discardLevels, double scale) {
      mX = x;
      mY = y;
      mWidth = width;
      mHeight = height;
      mComponents = components;
      mDiscardLevels = discardLevels;
      mScale = scale;
   }

   public int getX() {
      return mX;
   }

   public int getY() {
      return mY;
   }

   public int getWidth() {
      return mWidth;
   }

   public int getHeight() {
      return mHeight;
   }

   public int getComponents() {
      return mComponents;
   }

   public int getDiscardLevels() {
      return mDiscardLevels;
   }

   public double getScale() {
      return mScale;
   }

   /**
    * Writes the region at the start of the buffer; returns the bytes written.
    *
    * @throws J2cProtocolException when the buffer (limited to {@code limit} bytes) is too small
    */
   public int serialize(byte[] buffer, int limit) throws J2cProtocolException {
      // Both the caller's limit and the array's own length must hold 32 bytes. For example, a
      // limit of 40 with a 20-byte array still fails.
      if (Math.min(limit, buffer.length) < SERIALIZED_SIZE) {
         throw new J2cProtocolException("Buffer too small for a region of interest: " + limit);
      }
      // A wrapped ByteBuffer is big endian by default, so the byte order does not depend on the
      // platform. Wrapping only the first 32 bytes keeps the puts inside that window.
      ByteBuffer bytes = ByteBuffer.wrap(buffer, 0, SERIALIZED_SIZE);
      // The order of these puts is the wire order and must match the order of the gets in
      // deserialize.
      bytes.putInt(mX).putInt(mY).putInt(mWidth).putInt(mHeight).putInt(mComponents).putInt(mDiscardLevels)
            .putDouble(mScale);
      return SERIALIZED_SIZE;
   }

   /** Reads a region written by {@link #serialize}. */
   public static RegionOfInterest deserialize(byte[] buffer, int length) throws J2cProtocolException {
      // Only the stated length is checked; any bytes after the first 32 are ignored.
      if (length < SERIALIZED_SIZE) {
         throw new J2cProtocolException("Region of interest data too short: " + length + " bytes");
      }
      ByteBuffer bytes = ByteBuffer.wrap(buffer, 0, SERIALIZED_SIZE);
      // Java evaluates arguments left to right, so the successive getInt calls land on x, y,
      // width, height, components and discard levels in that order.
      return new RegionOfInterest(bytes.getInt(), bytes.getInt(), bytes.getInt(), bytes.getInt(), bytes.getInt(),
            bytes.getInt(), bytes.getDouble());
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof RegionOfInterest)) {
         return false;
      }
      RegionOfInterest other = (RegionOfInterest) obj;
      // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0. This agrees with the
      // bit-based hash of the scale.
      return mX == other.mX && mY == other.mY && mWidth == other.mWidth && mHeight == other.mHeight
            && mComponents == other.mComponents && mDiscardLevels == other.mDiscardLevels
            && Double.compare(mScale, other.mScale) == 0;
   }

   @Override
   public int hashCode() {
      // A chain of multiplications by 31 over the int fields; overflow simply wraps.
      int hash = mX;
      hash = hash * 31 + mY;
      hash = hash * 31 + mWidth;
      hash = hash * 31 + mHeight;
      hash = hash * 31 + mComponents;
      hash = hash * 31 + mDiscardLevels;
      // Folds the 64 bits of the scale into an int the same way Double.hashCode does.
      long bits = Double.doubleToLongBits(mScale);
      return hash * 31 + (int) (bits ^ (bits >>> 32));
   }

   @Override
   public String toString() {
      return "ROI[" + mX + "," + mY + " " + mWidth + "x" + mHeight + ", components " + mComponents
            + ", discard " + mDiscardLevels + ", scale " + mScale + "]";
   }
}
