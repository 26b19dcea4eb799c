/*
 * Maps three tags to values taken from a source image descriptor. It returns null whenever the
 * referenced SOP or the spatial flag is absent, so a partly filled descriptor can still be
 * queried.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.SourceImageDescriptor;

/**
 * A Source Image Sequence item from the series header: referenced SOP class (115) and instance
 * (116) UIDs and Spatial Locations Preserved.
 */
class SourceImageValueAccessor implements DicomValueAccessor {

   static final int REFERENCED_SOP_CLASS_UID = 115;
   static final int REFERENCED_SOP_INSTANCE_UID = 116;

   private final SourceImageDescriptor mDescriptor;

   SourceImageValueAccessor(SourceImageDescriptor descriptor) {
      mDescriptor = descriptor;
   }

   @Override
   public Object getElementValue(int tag) {
      if (tag == REFERENCED_SOP_CLASS_UID) {
         // The referenced SOP is checked before each UID is read, so a descriptor without one
         // yields null for both UID tags.
         return mDescriptor.getReferencedSop() == null ? null : mDescriptor.getReferencedSop().getSopClassUid();
      }
      if (tag == REFERENCED_SOP_INSTANCE_UID) {
         return mDescriptor.getReferencedSop() == null ? null : mDescriptor.getReferencedSop().getSopInstanceUid();
      }
      // This tag number comes from a method call, not a compile-time constant, which is why if
      // tests are used here and not a switch.
      if (tag == CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()) {
         // The enum constant's name is returned as a string, not the enum value itself.
         return mDescriptor.getSpatialLocationsPreserved() == null ? null
            : mDescriptor.getSpatialLocationsPreserved().name();
      }
      return null;
   }

   @Override
   public int[] getTags() {
      // The same three tags that getElementValue answers, in this order.
      return new int[] {REFERENCED_SOP_CLASS_UID, REFERENCED_SOP_INSTANCE_UID,
         CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()};
   }
}
