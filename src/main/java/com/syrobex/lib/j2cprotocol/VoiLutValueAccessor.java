/*
 * Answers three LUT tags from a VoiLut. The descriptor and data are converted to object arrays on
 * each lookup, and the explanation is returned as it is. ModalityLutValueAccessor extends this
 * class and adds a type tag in front of these lookups.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.LutUtilities;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.VoiLut;

/**
 * A VOI LUT sequence item from the series header: LUT descriptor (506), explanation (507) and
 * data (509).
 */
class VoiLutValueAccessor implements DicomValueAccessor {

   static final int LUT_DESCRIPTOR = 506;
   static final int LUT_EXPLANATION = 507;
   static final int LUT_DATA = 509;

   private final VoiLut mLut;

   VoiLutValueAccessor(VoiLut lut) {
      mLut = lut;
   }

   @Override
   public Object getElementValue(int tag) {
      // The tag constants are compile-time constants, which allows a switch. Any other tag yields
      // null.
      switch (tag) {
         case LUT_DESCRIPTOR:
            return LutUtilities.convertToObjectArray(mLut.getDescriptor());
         case LUT_EXPLANATION:
            return mLut.getExplanation();
         case LUT_DATA:
            return LutUtilities.convertToObjectArray(mLut.getData());
         default:
            return null;
      }
   }

   @Override
   public int[] getTags() {
      return new int[] {LUT_DESCRIPTOR, LUT_EXPLANATION, LUT_DATA};
   }
}
