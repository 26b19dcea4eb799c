/*
 * Holds three palette tables and maps stored pixel values to 8-bit RGB. create narrows raw 16-bit
 * data to 8 bits first. The constructor copies the arrays, so later changes to the caller's arrays
 * do not reach the palette. Lookups clamp each index to its table, and equality covers all three
 * tables plus the first mapped value.
 */
package com.syrobex.lib.rendering;

import java.util.Arrays;

/**
 * A DICOM palette colour lookup table (0028,1101-1103 descriptors and 0028,1201-1203 data). Each
 * descriptor holds the number of entries (0 meaning 65536), the first mapped stored value and the
 * bits per entry. Lookups clamp to the first and last entry, as the standard asks, and give 8-bit
 * red, green and blue values.
 */
public final class PaletteColor {

   private final int[] mRed;
   private final int[] mGreen;
   private final int[] mBlue;
   private final int mFirstMappedValue;

   /**
    * The three tables must be non-empty; each is indexed from the first mapped value. Entries are
    * kept as given, so they should already be 8-bit (see {@link #create}).
    */
   public PaletteColor(int[] red, int[] green, int[] blue, int firstMappedValue) {
      // Rejects null or empty tables, because entry indexes table.length - 1.
      if (red == null || green == null || blue == null || red.length == 0 || green.length == 0
            || blue.length == 0) {
         throw new IllegalArgumentException("palette tables must not be empty");
      }
      // The copies keep the palette independent of the caller's arrays, including those that
      // to8Bit returns unchanged.
      mRed = red.clone();
      mGreen = green.clone();
      mBlue = blue.clone();
      mFirstMappedValue = firstMappedValue;
   }

   /**
    * Builds a palette from raw descriptor and data values. 16-bit entries whose largest value
    * exceeds 255 are reduced to 8 bits by dropping the low byte; tables that only use the low byte
    * (a common vendor habit) are kept as they are.
    */
   public static PaletteColor create(int firstMappedValue, int bitsPerEntry, int[] red, int[] green, int[] blue) {
      return new PaletteColor(to8Bit(red, bitsPerEntry), to8Bit(green, bitsPerEntry), to8Bit(blue, bitsPerEntry),
            firstMappedValue);
   }

   private static int[] to8Bit(int[] data, int bitsPerEntry) {
      // The largest entry decides whether to narrow; starting from 0 means data with no positive
      // value is kept.
      int max = 0;
      for (int value : data) {
         max = Math.max(max, value);
      }
      // Example: bitsPerEntry 16 with a largest entry of 200 is kept; with 65535 it is narrowed,
      // so 0x1234 becomes 0x12.
      if (bitsPerEntry <= 8 || max <= 255) {
         return data;
      }
      int[] result = new int[data.length];
      for (int i = 0; i < data.length; i++) {
         // The shift keeps the high byte, and the mask drops anything above bit 15.
         result[i] = (data[i] >> 8) & 0xff;
      }
      return result;
   }

   public int getFirstMappedValue() {
      return mFirstMappedValue;
   }

   public int getNumberOfEntries() {
      // Counts the red table; entry clamps each table by its own length.
      return mRed.length;
   }

   /**
    * Returns {red, green, blue} for a stored pixel value. Values below the first mapped value use
    * the first entry, and values past the end use the last.
    */
   public int[] lookup(int pixelValue) {
      return new int[] {entry(mRed, pixelValue), entry(mGreen, pixelValue), entry(mBlue, pixelValue)};
   }

   /** The colour as a packed 0xRRGGBB value. */
   public int lookupRgb(int pixelValue) {
      int[] rgb = lookup(pixelValue);
      // Example: {1, 2, 3} packs to 0x010203.
      return (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
   }

   private int entry(int[] table, int pixelValue) {
      int index = pixelValue - mFirstMappedValue;
      // Example: with first mapped value 100 and 256 entries, value 50 gives index -50, clamped to
      // 0, and value 400 gives 300, clamped to 255.
      index = Math.max(0, Math.min(index, table.length - 1));
      return table[index];
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof PaletteColor)) {
         return false;
      }
      PaletteColor other = (PaletteColor) obj;
      return mFirstMappedValue == other.mFirstMappedValue && Arrays.equals(mRed, other.mRed)
            && Arrays.equals(mGreen, other.mGreen) && Arrays.equals(mBlue, other.mBlue);
   }

   @Override
   public int hashCode() {
      // Combines the same fields that equals compares, so equal palettes hash alike.
      return ((Arrays.hashCode(mRed) * 31 + Arrays.hashCode(mGreen)) * 31 + Arrays.hashCode(mBlue)) * 31
            + mFirstMappedValue;
   }

   @Override
   public String toString() {
      return "PaletteColor[entries=" + mRed.length + ", first=" + mFirstMappedValue + "]";
   }
}
