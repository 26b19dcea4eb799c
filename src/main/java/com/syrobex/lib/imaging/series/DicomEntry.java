/*
 * Pairs a DicomObjectSupplier with a frame index, so one image of a series can be named without
 * fetching its object. get() asks the supplier again on each call, and toString shows only the
 * frame.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;

/**
 * One image of a DICOM series header: the object holding it and the frame of that object.
 */
final class DicomEntry {

   final DicomObjectSupplier mDicomObjectSupplier;
   final int mFrameIndex;

   DicomEntry(DicomObjectSupplier dicomObjectSupplier, int frameIndex) {
      mDicomObjectSupplier = dicomObjectSupplier;
      mFrameIndex = frameIndex;
   }

   /**
    * Defers to the supplier every time; this class keeps no fetched object of its own.
    */
   DicomObject get() {
      return mDicomObjectSupplier.get();
   }

   @Override
   public String toString() {
      return "DicomEntry[frame " + mFrameIndex + "]";
   }
}
