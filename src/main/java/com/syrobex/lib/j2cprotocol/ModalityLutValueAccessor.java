/*
 * Exposes a modality LUT to DICOM value lookups. It reuses the VOI LUT accessor for the
 * descriptor, explanation and data, and answers the type tag itself.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.ModalityLut;

/**
 * The modality LUT sequence item from the series header: as a VOI LUT item plus the modality LUT
 * type (508).
 */
class ModalityLutValueAccessor extends VoiLutValueAccessor {

   static final int MODALITY_LUT_TYPE = 508;

   private final ModalityLut mModalityLut;

   ModalityLutValueAccessor(ModalityLut lut) {
      super(lut);
      mModalityLut = lut;
   }

   @Override
   public Object getElementValue(int tag) {
      // The type tag is checked first. Every other tag, known or not, falls through to the VOI LUT
      // lookup, which returns null for tags it does not handle.
      if (tag == MODALITY_LUT_TYPE) {
         return mModalityLut.getType();
      }
      return super.getElementValue(tag);
   }

   @Override
   public int[] getTags() {
      // The type is listed between the explanation and the data, so callers walking the tags see
      // them in that order.
      return new int[] {LUT_DESCRIPTOR, LUT_EXPLANATION, MODALITY_LUT_TYPE, LUT_DATA};
   }
}
