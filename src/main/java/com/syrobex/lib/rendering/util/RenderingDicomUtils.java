/*
 * Stateless helpers that read rendering values through DICOM value accessors.
 * createPixelValueTransform prefers a modality LUT over the linear rescale. getRealPixelValueRange
 * maps the stored range through that transform. isSignedModalityLutTransformOutputRange uses that
 * range to decide how VOI LUT first-mapped values are read. LUT, VOI LUT and palette tables share
 * decoding: toIntArray normalises element values to ints, and unpack turns them into unsigned
 * entries.
 */
package com.syrobex.lib.rendering.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.LookupTable;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransforms;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.Range;

/**
 * Rendering values read from DICOM image attributes: the stored-to-real pixel value transform
 * (modality rescale or modality LUT), pixel value ranges, the default inversion, the VOI lookup
 * tables and the palette colour table.
 *
 * Tags are the dictionary numbers used throughout: 462 photometric interpretation, 476 bits
 * stored, 478 pixel representation, 489/490 rescale intercept/slope, 494-496 and 498-500 palette
 * descriptors and data, 505 modality LUT sequence, 506 LUT descriptor, 507 LUT explanation, 509
 * LUT data, 510 VOI LUT sequence.
 */
public final class RenderingDicomUtils {

   private static final int PHOTOMETRIC_INTERPRETATION = 462;
   private static final int BITS_STORED = 476;
   private static final int RESCALE_INTERCEPT = 489;
   private static final int RESCALE_SLOPE = 490;
   private static final int[] PALETTE_DESCRIPTORS = {494, 495, 496};
   private static final int[] PALETTE_DATA = {498, 499, 500};
   private static final int MODALITY_LUT_SEQUENCE = 505;
   private static final int LUT_DESCRIPTOR = 506;
   private static final int LUT_EXPLANATION = 507;
   private static final int LUT_DATA = 509;
   private static final int VOI_LUT_SEQUENCE = 510;

   private RenderingDicomUtils() {
   }

   /**
    * MONOCHROME1 images show low values bright, so their colour map starts inverted.
    */
   public static boolean getDefaultCmapInvert(DicomValueAccessor accessor) {
      // A missing photometric interpretation reads as "", giving false. Spaces and letter case are
      // ignored.
      return "MONOCHROME1".equalsIgnoreCase(accessor.getElementValueString(PHOTOMETRIC_INTERPRETATION, "").trim());
   }

   public static boolean isPaletteColor(DicomValueAccessor accessor) {
      return ImagingDicomUtils.isPaletteColor(accessor);
   }

   /**
    * The palette table of a PALETTE COLOR image, or null when the image is not one or the tables
    * are missing or unreadable.
    */
   public static PaletteColor getPaletteColor(DicomValueAccessor accessor) {
      if (!isPaletteColor(accessor)) {
         return null;
      }
      // Tables 0, 1 and 2 are filled from the three descriptor and data elements in the same order
      // and passed on in that order.
      int[][] tables = new int[3][];
      int firstMapped = 0;
      int bits = 8;
      for (int c = 0; c < 3; c++) {
         int[] descriptor = toIntArray(accessor.getElementValue(PALETTE_DESCRIPTORS[c]));
         int[] data = toIntArray(accessor.getElementValue(PALETTE_DATA[c]));
         // One missing or short channel makes the whole palette unusable.
         if (descriptor == null || descriptor.length < 3 || data == null || data.length == 0) {
            return null;
         }
         // These are overwritten for each channel, so the values passed on are those of the third
         // channel.
         firstMapped = firstMappedValue(accessor, descriptor[1]);
         bits = descriptor[2];
         // A descriptor count of 0 stands for 65536 entries, as the DICOM LUT descriptor rule
         // defines.
         int entries = descriptor[0] == 0 ? 65536 : descriptor[0];
         tables[c] = unpack(data, entries, bits);
      }
      return PaletteColor.create(firstMapped, bits, tables[0], tables[1], tables[2]);
   }

   /**
    * Transform from stored pixel values, as delivered with the given shift added, to real values.
    * A linear modality rescale gives a {@link LinearTransform1D} whose intercept is lowered by
    * shift * slope, so a shifted value maps to the same real value as the stored one. A modality
    * LUT gives a table transform. Returns null when the rescale slope is 0.
    */
   public static Transform1D createPixelValueTransform(ImageDicomValueAccessor accessor, int pixelValueShift) {
      Optional<LookupTable> modalityLut = getModalityLookupTable(accessor);
      // When a usable modality LUT exists, the rescale slope and intercept are not read at all.
      if (modalityLut.isPresent()) {
         return new LookupTableTransform1D(modalityLut.get(), pixelValueShift);
      }
      ImageDicomValueAccessor transformAccessor = DicomValueAccessorUtilities.getPixelValueTransformAccessor(accessor);
      // Missing elements default to slope 1 and intercept 0, giving the identity mapping.
      double slope = transformAccessor.getElementValueDouble(RESCALE_SLOPE, 1.0);
      double intercept = transformAccessor.getElementValueDouble(RESCALE_INTERCEPT, 0.0);
      // Callers must handle null; getRealPixelValueRange then falls back to the stored range.
      if (slope == 0) {
         return null;
      }
      // For slope 2, intercept -1000 and shift 1024, the intercept becomes -3048. The shifted
      // value 1124 then maps to 2 × 1124 − 3048 = −800, the same as 2 × 100 − 1000 for the stored
      // value 100.
      return new LinearTransform1D(slope, intercept - pixelValueShift * slope);
   }

   /**
    * The stored pixel value range (smallest/largest image pixel value, else what the bits stored
    * can hold) mapped through the pixel value transform, lowest first.
    */
   public static DoubleRange getRealPixelValueRange(ImageDicomValueAccessor accessor) {
      Range stored = getStoredPixelValueRange(accessor);
      Transform1D transform = createPixelValueTransform(accessor, 0);
      if (transform == null) {
         return new DoubleRange(stored.getMinimumDouble(), stored.getMaximumDouble());
      }
      // Both ends are mapped and then ordered, because a negative slope reverses them: slope -1 on
      // 0..4095 gives -4095..0.
      double a = transform.transform(stored.getMinimumDouble());
      double b = transform.transform(stored.getMaximumDouble());
      return new DoubleRange(Math.min(a, b), Math.max(a, b));
   }

   public static ImagePixelRangeInfo getPixelValueRangeInfo(ImageDicomValueAccessor accessor, int pixelValueShift) {
      return ImagePixelRangeInfo.of(getStoredPixelValueRange(accessor), pixelValueShift);
   }

   /** Null when the image declares no padding (or is MR, where padding is ignored). */
   public static ImagePixelRangeInfo getPixelPaddingValueRangeInfo(ImageDicomValueAccessor accessor, int pixelValueShift) {
      return ImagePixelRangeInfo.of(PixelValueUtils.getPixelPaddingValueRange(accessor), pixelValueShift);
   }

   private static Range getStoredPixelValueRange(DicomValueAccessor accessor) {
      // Tried in order: the image's smallest and largest pixel value elements, then the range the
      // bits stored allow, then the PixelValueUtils minimum and maximum.
      Range range = PixelValueUtils.getPixelValueRange(accessor);
      if (range == null && accessor.hasElement(BITS_STORED)) {
         range = PixelValueUtils.getPixelDataTypeRange(accessor);
      }
      if (range == null) {
         return new org.apache.commons.lang.math.IntRange(PixelValueUtils.getPixelMinimum(accessor),
               PixelValueUtils.getPixelMaximum(accessor));
      }
      return range;
   }

   /**
    * Whether the real values can be negative: a modality LUT gives unsigned output; otherwise the
    * rescaled stored range is checked.
    */
   public static boolean isSignedModalityLutTransformOutputRange(ImageDicomValueAccessor accessor) {
      // Table output is treated as unsigned, so the stored range is not checked.
      if (getModalityLookupTable(accessor).isPresent()) {
         return false;
      }
      return getRealPixelValueRange(accessor).getMinimum() < 0;
   }

   /**
    * The default display mapping of the image: sigmoid, its first VOI LUT, or linear.
    */
   public static PixelDisplayValueMappingFunction createPixelDisplayValueMappingFunction(ImageDicomValueAccessor accessor) {
      try {
         return VoiLutTransforms.getVoiLutTransforms(ImmutableList.of(accessor)).getDefaultMappingFunction();
      } catch (RuntimeException e) {
         // Any runtime failure while reading VOI data falls back to a linear mapping instead of
         // failing the render.
         return PixelDisplayValueMappingFunctionFactory.createLinearFunction();
      }
   }

   /**
    * Colour map for the image: the given window, the image's default display mapping and its
    * default inversion.
    */
   public static ColourmapParameters createColourmapParameters(ImageDicomValueAccessor accessor, WindowLevel windowLevel) {
      ColourmapParameters parameters = new ColourmapParameters(windowLevel);
      parameters.setPixelDisplayValueMappingFunction(createPixelDisplayValueMappingFunction(accessor));
      parameters.setInvert(getDefaultCmapInvert(accessor));
      return parameters;
   }

   /** The tables of the VOI LUT sequence, in order; empty when there is none. */
   public static List<LookupTable> getVoiLookupTableList(ImageDicomValueAccessor accessor) {
      List<LookupTable> tables = new ArrayList<LookupTable>();
      // No sequence gives an empty list. Null or unusable items are skipped, so list positions
      // need not match item positions.
      ImageDicomValueAccessor[] items = accessor.getSequence(VOI_LUT_SEQUENCE);
      if (items == null) {
         return tables;
      }
      // Worked out once and applied to every item's first mapped value.
      boolean isSigned = isSignedModalityLutTransformOutputRange(accessor);
      for (ImageDicomValueAccessor item : items) {
         if (item != null) {
            LookupTable table = createLookupTable(item, isSigned);
            if (table != null) {
               tables.add(table);
            }
         }
      }
      return tables;
   }

   /**
    * Tabular display mapping from one VOI LUT item. The table's first mapped value is read as
    * signed when the real value range is signed.
    */
   public static TabularPixelDisplayValueMappingFunction createLookupTableMappingFunction(DicomValueAccessor voiLut,
         int lookupTableIndex, boolean isSigned, DoubleRange realPixelValueRange) {
      LookupTable table = createLookupTable(voiLut, isSigned);
      if (table == null) {
         // Unlike createLookupTable, an unusable item is an error here.
         throw new IllegalArgumentException("VOI LUT item " + lookupTableIndex + " has no usable table");
      }
      return PixelDisplayValueMappingFunctionFactory.createTabularFunction(table, lookupTableIndex, realPixelValueRange);
   }

   /**
    * A table from a LUT item (descriptor, data, optional explanation); null when unusable.
    */
   public static LookupTable createLookupTable(DicomValueAccessor lutItem, boolean isSigned) {
      int[] descriptor = toIntArray(lutItem.getElementValue(LUT_DESCRIPTOR));
      int[] data = toIntArray(lutItem.getElementValue(LUT_DATA));
      if (descriptor == null || descriptor.length < 3 || data == null || data.length == 0) {
         return null;
      }
      int entries = descriptor[0] == 0 ? 65536 : descriptor[0];
      int first = descriptor[1];
      // The first mapped value arrives as unsigned 16 bits. For signed data it is reinterpreted as
      // two's complement, so 65024 becomes -512.
      if (isSigned && first > Short.MAX_VALUE) {
         first -= 65536;
      }
      int[] table = unpack(data, entries, descriptor[2]);
      // A missing explanation becomes an absent Optional.
      String explanation = lutItem.getElementValueString(LUT_EXPLANATION, null);
      return new LookupTable(table, first, Optional.fromNullable(explanation));
   }

   private static Optional<LookupTable> getModalityLookupTable(ImageDicomValueAccessor accessor) {
      // Only the first item of the modality LUT sequence is used.
      DicomValueAccessor item = accessor.getSequenceItem(MODALITY_LUT_SEQUENCE, 0);
      if (item == null) {
         return Optional.absent();
      }
      // Signedness comes from the pixel representation, because this table is looked up with
      // stored pixel values.
      return Optional.fromNullable(createLookupTable(item, PixelValueUtils.isSignedPixelRepresentation(accessor)));
   }

   private static int firstMappedValue(DicomValueAccessor accessor, int value) {
      // Same reinterpretation as for LUTs: with signed pixels, 65535 becomes -1.
      if (PixelValueUtils.isSignedPixelRepresentation(accessor) && value > Short.MAX_VALUE) {
         return value - 65536;
      }
      return value;
   }

   /**
    * Table entries as unsigned ints. 8-bit tables delivered two entries per 16-bit word (more
    * words-worth of entries than words) are split low byte first.
    */
   private static int[] unpack(int[] data, int entries, int bits) {
      // Packed 8-bit data has fewer words than entries but at least half as many. For 256 entries
      // in 128 words, word 0x1234 yields entries 0x34 then 0x12.
      if (bits <= 8 && data.length * 2 >= entries && data.length < entries) {
         int[] result = new int[entries];
         for (int i = 0; i < entries; i++) {
            int word = data[i / 2];
            result[i] = (i % 2 == 0) ? word & 0xff : (word >> 8) & 0xff;
         }
         return result;
      }
      // Otherwise the table has one entry per data value, and its length follows the data, not the
      // descriptor count.
      int[] result = new int[data.length];
      for (int i = 0; i < data.length; i++) {
         // Masking to 16 bits turns values that came in as negative shorts back into unsigned
         // ones.
         result[i] = data[i] & 0xffff;
      }
      return result;
   }

   /**
    * Numbers from an element value: a Number, an array of Numbers, or a primitive short, int or
    * byte array (bytes are read as little-endian 16-bit words).
    */
   static int[] toIntArray(Object value) {
      if (value == null) {
         return null;
      }
      if (value instanceof int[]) {
         // Cloned so the returned array never aliases the element value.
         return ((int[]) value).clone();
      }
      if (value instanceof short[]) {
         short[] s = (short[]) value;
         int[] result = new int[s.length];
         for (int i = 0; i < s.length; i++) {
            result[i] = s[i] & 0xffff;
         }
         return result;
      }
      if (value instanceof byte[]) {
         byte[] b = (byte[]) value;
         // Two bytes per word, low byte first; an odd trailing byte is dropped. Bytes 0x34, 0x12
         // give 0x1234.
         int[] result = new int[b.length / 2];
         for (int i = 0; i < result.length; i++) {
            result[i] = (b[2 * i] & 0xff) | ((b[2 * i + 1] & 0xff) << 8);
         }
         return result;
      }
      if (value instanceof Object[]) {
         Object[] values = (Object[]) value;
         int[] result = new int[values.length];
         for (int i = 0; i < values.length; i++) {
            // Elements that are not numbers are parsed as trimmed text; text that is not an
            // integer throws NumberFormatException.
            result[i] = values[i] instanceof Number ? ((Number) values[i]).intValue()
                  : Integer.parseInt(String.valueOf(values[i]).trim());
         }
         return result;
      }
      if (value instanceof Number) {
         return new int[] {((Number) value).intValue()};
      }
      // Any other value type gives null, which callers treat like a missing element.
      return null;
   }

   /**
    * A modality LUT as a pixel value transform; the shift is removed before the lookup.
    */
   private static final class LookupTableTransform1D implements Transform1D {
      private final LookupTable mTable;
      private final int mShift;

      LookupTableTransform1D(LookupTable table, int shift) {
         mTable = table;
         mShift = shift;
      }

      @Override
      public double transform(double value) {
         // The input is rounded and the shift removed, so the lookup is done with the stored
         // value. With shift 1024, the value 1124 looks up 100.
         return mTable.lookup((int) Math.round(value) - mShift);
      }

      @Override
      public double inverseTransform(double value) throws TransformException {
         // The shift is added back, so the result is in the same shifted domain that transform
         // accepts.
         return mTable.inverseLookup((int) Math.round(value)) + mShift;
      }
   }
}
