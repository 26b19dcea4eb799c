package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;

import java.util.Iterator;

/**
 * An Iterator for looping over DicomObjects in a DicomSeriesHeader
 */
class DicomObjectIterator implements Iterator<DicomObject> {
   private final Iterator<DicomObjectSupplier> mIterator;

   DicomObjectIterator(final Iterator<DicomObjectSupplier> iterator) {
      super();
      mIterator = iterator;
   }

   @Override
   public boolean hasNext() {
      return mIterator.hasNext();
   }

   /**
    * Each call fetches the object from its supplier, so a replaced object is seen after
    * replaceSopInstance.
    */
   @Override
   public DicomObject next() {
      final DicomObjectSupplier nextObjectSupplier = mIterator.next();
      return nextObjectSupplier.get();
   }

   /**
    * Removes from the underlying iterator; for a DicomObjectIterable this is a copied list, so the header is unaffected
    */
   @Override
   public void remove() {
      mIterator.remove();
   }
}
