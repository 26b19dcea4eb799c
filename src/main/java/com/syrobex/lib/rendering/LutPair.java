/*
 * Immutable holder that keeps a ColourmapLut and a JAI LookupTableJAI together, so both are passed
 * and fetched as one.
 */
package com.syrobex.lib.rendering;

import javax.media.jai.LookupTableJAI;

/**
 * A colour map lookup table and the JAI table over the same data, so updating the colour map
 * table updates what JAI looks up.
 */
public final class LutPair {

   private final ColourmapLut mColourmapLut;
   private final LookupTableJAI mLookupTable;

   public LutPair(ColourmapLut colourmapLut, LookupTableJAI lookupTable) {
      mColourmapLut = colourmapLut;
      mLookupTable = lookupTable;
   }

   public ColourmapLut getColourmapLut() {
      return mColourmapLut;
   }

   public LookupTableJAI getLookupTableJAI() {
      return mLookupTable;
   }
}
