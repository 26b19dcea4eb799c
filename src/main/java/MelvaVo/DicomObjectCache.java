/*
 * Caches DICOM object suppliers in a concurrent map keyed by the UID string a caller passes. On a
 * miss, the load methods ask DicomObjectSupplierLoader for the session's default suppliers of a
 * data source, keep the first and cache it. On a hit they call get on the cached supplier.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DicomObjectCache {

   private Map<String, DicomObjectSupplier> supplierCache;
   private final ViewerSession session;

   public DicomObjectCache(ViewerSession session) {
      this.supplierCache = Maps.newConcurrentMap();
      this.session = session;
   }

   public void clear() {
      supplierCache.clear();
   }

   /**
    * Reads each cached object and, when its value at 425 equals the given study UID, removes the
    * entry keyed by its value at 426; the concurrent map allows removal while its values are being
    * iterated.
    */
   public void removeMatching(String studyInstanceUID) {
      for (DicomObjectSupplier supplier : supplierCache.values()) {
         DicomObject dicomObject = supplier.get();
         if (studyInstanceUID.equals((String) dicomObject.get(425))) {
            supplierCache.remove((String) dicomObject.get(426));
         }
      }
   }

   public DicomObject loadObject(ImageDataset dataset, String sopClassUID) throws DicomException, IOException {
      if (supplierCache.containsKey(sopClassUID)) {
         return supplierCache.get(sopClassUID).get();
      }
      List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliersDefault(
               session, dataset.getStudySeries().getDataSource(), sopClassUID);
      if (suppliers == null || suppliers.isEmpty()) {
         // Nothing is cached on a null or empty result, so the next call queries the loader again.
         return null;
      }
      DicomObjectSupplier supplier = suppliers.get(0);
      // get runs before put, so a supplier whose get throws is not cached.
      DicomObject object = suppliers.get(0).get();
      supplierCache.put(sopClassUID, supplier);
      return object;
   }

   public DicomObject loadObjectForStudy(Series series, String sopClassUID) throws DicomException, IOException {
      // Shares the map with loadObject, so a key cached by either method is served by both.
      if (supplierCache.containsKey(sopClassUID)) {
         return supplierCache.get(sopClassUID).get();
      }
      List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliersDefault(
               session, series.getDataSource(), sopClassUID);
      if (suppliers == null || suppliers.isEmpty()) {
         return null;
      }
      DicomObjectSupplier supplier = suppliers.get(0);
      DicomObject object = suppliers.get(0).get();
      supplierCache.put(sopClassUID, supplier);
      return object;
   }

   public DicomObject loadObjectForImage(ImageDataset dataset) throws DicomException, IOException {
      ImageId currentImage = dataset.getCurrentImage();
      // The current image's SOP instance UID becomes the key passed to loadObject.
      String sopInstanceUID = dataset.getSeriesHeader().getImageSopInstanceUid(currentImage);
      return loadObject(dataset, sopInstanceUID);
   }

}
