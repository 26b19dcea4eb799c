/*
 * Builds the 8-bit display lookup tables of a colour map and keeps them between calls. The first
 * getLookupTable call fixes the band count (three with a palette, else one) and the table length
 * from the pixel value range. Every later call, including updateLookupTable, refills those same
 * arrays, so a holder of the returned array sees the new values. After each fill, isIdentity tells
 * whether every entry equals its index.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Transform1D;

import org.apache.commons.lang.math.Range;

/**
 * The 8-bit display table of a colour map: for each stored pixel value from 0 to the top of the
 * pixel value range, the pixel is turned into its real value, mapped through the colour map
 * (window, mapping function, inversion) and scaled to 0..255. Palette colour images get three
 * tables (red, green, blue), made from the palette entry of each pixel value, windowed as real
 * values. The tables are made once and then updated in place.
 */
public class ColourmapLut {

   /**
    * Indexed [band][stored pixel value] to a display byte; its shape is set once.
    */
   private byte[][] mTable;
   /**
    * Result of the most recent fill.
    */
   private boolean mIdentity;

   /** The tables for the parameters (made on the first call, then reused). */
   public byte[][] getLookupTable(ColourmapParameters parameters, Transform1D pixelToReal, Range pixelValueRange,
         PaletteColor paletteColor) {
      // Later calls do not resize: a different range, or a switch between palette and grey, keeps
      // the shape chosen first.
      if (mTable == null) {
         int bands = paletteColor == null ? 1 : 3;
         mTable = new byte[bands][tableSize(pixelValueRange)];
      }
      fill(parameters, pixelToReal, paletteColor);
      return mTable;
   }

   /** Recomputes the tables in place for new parameters. */
   public void updateLookupTable(ColourmapParameters parameters, Transform1D pixelToReal, Range pixelValueRange,
         PaletteColor paletteColor) {
      getLookupTable(parameters, pixelToReal, pixelValueRange, paletteColor);
   }

   /** Whether the last tables mapped every value to itself (an 8-bit image shown as it is). */
   public boolean isIdentity() {
      return mIdentity;
   }

   static int tableSize(Range pixelValueRange) {
      // Without a range the table covers 0..255; a range of 0..4095 gives 4096 entries, and a
      // maximum below 0 still gives one entry.
      int maximum = pixelValueRange == null ? 255 : pixelValueRange.getMaximumInteger();
      return Math.max(1, maximum + 1);
   }

   private void fill(ColourmapParameters parameters, Transform1D pixelToReal, PaletteColor paletteColor) {
      boolean identity = true;
      for (int band = 0; band < mTable.length; band++) {
         byte[] table = mTable[band];
         for (int pixel = 0; pixel < table.length; pixel++) {
            double value;
            if (paletteColor != null) {
               // Palette entries are windowed as values; the band index picks red, green or blue,
               // capped at blue.
               value = paletteColor.lookup(pixel)[Math.min(band, 2)];
            } else {
               // Without a transform, the stored value is used as the real value.
               value = pixelToReal == null ? pixel : pixelToReal.transform(pixel);
            }
            int output = toByte(parameters.getDisplayValue(value));
            table[pixel] = (byte) output;
            // Identity holds only if every entry of every band equals its index; for example, a
            // linear window with lower end 0 and width 255 maps p to round(p / 255 * 255) = p.
            identity &= output == pixel;
         }
      }
      mIdentity = identity;
   }

   static int toByte(double displayValue) {
      // NaN becomes black instead of going through the rounding and clamping.
      if (Double.isNaN(displayValue)) {
         return 0;
      }
      // Example: 0.5 gives round(127.5) = 128; results below 0 or above 255 are clamped to 0 and
      // 255.
      long value = Math.round(displayValue * 255.0);
      return (int) Math.max(0, Math.min(255, value));
   }
}
