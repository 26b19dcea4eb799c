/*
 * Each iterator() call copies the header's supplier map values into a list and wraps it in a
 * DicomObjectIterator, so the order follows the HashMap and each object is fetched from its
 * supplier only when next() reaches it.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DicomObjectIterable implements Iterable<DicomObject> {
   final DicomSeriesHeader header;

   DicomObjectIterable(final DicomSeriesHeader header) {
      super();
      this.header = header;
   }

   @Override
   public Iterator<DicomObject> iterator() {
      final List<DicomObjectSupplier> dicomObjectSuppliers 
         = new ArrayList<DicomObjectSupplier>(header.mDicomObjectSupplierMap.values());
      return new DicomObjectIterator(dicomObjectSuppliers.iterator());
   }
}
