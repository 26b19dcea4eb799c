/*
 * Singleton cache of LutPair objects keyed by ColourmapParameters and held in two weak-key maps:
 * one for requests with a palette colour and one for requests without. getLookupTablePair finds or
 * creates a pair and then refreshes its ColourmapLut with the current arguments before returning
 * it, so callers get one shared pair per key, updated in place. Entries disappear once their key
 * parameters are no longer strongly referenced elsewhere.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Transform1D;

import java.util.Map;
import java.util.WeakHashMap;

import javax.media.jai.LookupTableJAI;

import org.apache.commons.lang.math.Range;

public class ColourmapLutRegistry {

   public static ColourmapLutRegistry getInstance() {
      return mInstance;
   }

   private ColourmapLutRegistry() {
      mLutPairsByColourmapParameters = new WeakHashMap<ColourmapParameters, LutPair>();
      mLutPairsForPaletteColour = new WeakHashMap<ColourmapParameters, LutPair>();
   }

   public LutPair getLookupTablePair(ColourmapParameters colourmapParameters, Transform1D pixelToRealTransformation,
         Range pixelValueRange, PaletteColor paletteColor) {
      // Only whether a palette colour is present chooses the map; the colour itself is not part of
      // the key. Two different colours with equal parameters therefore share one pair, which
      // reflects the latest request.
      boolean lutPairAssociatedWithPaletteColour = paletteColor != null;
      LutPair lutPair = getLutPair(colourmapParameters, lutPairAssociatedWithPaletteColour);
      if (lutPair == null) {
         lutPair = createLutPair(colourmapParameters, pixelToRealTransformation, pixelValueRange, paletteColor);
         putLutPair(colourmapParameters, lutPair, lutPairAssociatedWithPaletteColour);
      }
      // The update runs on cached and new pairs alike, so a cache hit still matches the transform,
      // range and palette passed in now.
      lutPair.getColourmapLut().updateLookupTable(colourmapParameters, pixelToRealTransformation, pixelValueRange,
            paletteColor);
      return lutPair;
   }

   private LutPair getLutPair(ColourmapParameters colourmapParameters, boolean usePaletteKey) {
      LutPair lutPair;
      if (usePaletteKey) {
         lutPair = mLutPairsForPaletteColour.get(colourmapParameters);
      } else {
         lutPair = mLutPairsByColourmapParameters.get(colourmapParameters);
      }
      return lutPair;
   }

   private void putLutPair(ColourmapParameters colourmapParameters, LutPair lutPair, boolean usePaletteKey) {
      if (usePaletteKey) {
         mLutPairsForPaletteColour.put(colourmapParameters, lutPair);
      } else {
         mLutPairsByColourmapParameters.put(colourmapParameters, lutPair);
      }
   }

   private static LutPair createLutPair(ColourmapParameters colourmapParameters, Transform1D pixelToRealTransformation,
         Range pixelValueRange, PaletteColor paletteColor) {
      ColourmapLut colourmapLut = new ColourmapLut();
      byte[][] lookupTable = colourmapLut.getLookupTable(colourmapParameters, pixelToRealTransformation,
            pixelValueRange, paletteColor);
      // The raw table comes from a fresh ColourmapLut, and that same ColourmapLut is kept in the
      // pair so that later updates can reach it.
      return new LutPair(colourmapLut, createLookupTableJAI(lookupTable));
   }

   private static LookupTableJAI createLookupTableJAI(byte[][] lutData) {
      // Several rows make a multi-band JAI table and a single row makes a single-band one; an
      // empty array would throw ArrayIndexOutOfBoundsException at lutData[0].
      if (lutData.length > 1) {
         return new LookupTableJAI(lutData);
      } else {
         return new LookupTableJAI(lutData[0]);
      }
   }

   /**
    * Built when the class loads, so getInstance needs no lazy creation.
    */
   private static final ColourmapLutRegistry mInstance = new ColourmapLutRegistry();

   private final Map<ColourmapParameters, LutPair> mLutPairsByColourmapParameters;
   private final Map<ColourmapParameters, LutPair> mLutPairsForPaletteColour;
}
