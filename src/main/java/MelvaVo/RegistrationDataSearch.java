/*
 * Hooks study loading to gather registration transforms. It keeps only requested models with a
 * registration modality, then starts a series-location task for them. For each batch of located
 * series, it loads and parses the DICOM objects on a background thread and hands the combined
 * transforms to the TransformCache. Loads that do not add to the current view clear the cache
 * first. Each batch can be cancelled through the shared AtomicBoolean behind its Cancellable.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

public class RegistrationDataSearch implements StudyLoader {

   /**
    * Cleared on replacing loads and filled from the background thread once parsing finishes.
    */
   final TransformCache callback;

   RegistrationDataSearch(TransformCache callback) {
      this.callback = callback;
   }

   @Override
   public Cancellable load(ViewingFrame frame, LoadRequestType loadRequestType, List<DataModel> requested, List<DataSource> studies) {
      return search(frame, loadRequestType, requested, true);
   }

   @Override
   public Cancellable loadWithoutType(ViewingFrame frame, List<DataModel> requested, List<DataSource> studies) {
      return search(frame, LoadRequestType.ADD_TO_CURRENT, requested, false);
   }

   private Cancellable search(ViewingFrame frame, LoadRequestType loadRequestType, List<DataModel> requested, boolean filter) {
      List<DataModel> filtered = CollectionUtilities.filter8(requested, modalityFilter);
      // The cache is cleared before the empty check, so a replacing load with no registration data
      // still drops the old transforms.
      if (loadRequestType != LoadRequestType.ADD_TO_CURRENT) {
         callback.clear();
      }
      // Nothing matched, so no task starts and a no-op Cancellable is returned.
      if (filtered.isEmpty()) {
         return Cancellable.NULL_INSTANCE;
      }
      // Picks the earliest study over all requested models, not only the filtered ones.
      String studyUid = filter ? earliest(requested) : null;
      return startSearch(frame.getSession(), loadRequestType, filtered, studyUid);
   }

   /**
    * Returns the StudyInstanceUID of the model with the earliest StudyDate, or null for an empty
    * list. While no date has been seen, each model replaces the current pick: for A (no date), B,
    * then C dated before B, A is replaced by B, then C wins. On ties the first model is kept.
    */
   private static String earliest(List<DataModel> dataModels) {
      DataModel result = null;
      Date earliestDate = null;
      for (DataModel dataModel : dataModels) {
         if (result == null || earliestDate == null) {
            result = dataModel;
            earliestDate = (Date) dataModel.getProperty(DicomAttribute.StudyDate);
         }
         else {
            Date date = (Date) dataModel.getProperty(DicomAttribute.StudyDate);
            if (date != null && date.before(earliestDate)) {
               earliestDate = date;
               result = dataModel;
            }
         }
      }
      if (result == null) {
         return null;
      }
      else {
         return (String) result.getProperty(DicomAttribute.StudyInstanceUID);
      }
   }

   private Cancellable startSearch(ViewerSession session, LoadRequestType loadRequestType,
         List<DataModel> studies, String studyUid) {
      SeriesLocator locator = createSearchCallback(session);
      // The task itself is returned as the Cancellable for the whole search.
      SeriesLocationTask task = new SeriesLocationTask(studies, locator);
      task.start();
      return task;
   }

   private SeriesLocator createSearchCallback(final ViewerSession session) {
      return new SeriesLocator() {
         @Override
         public Cancellable locate(Map<SeriesKey, SeriesSource> found) {
            // A new flag for each located batch; cancelling the returned object stops only that
            // batch's background load.
            AtomicBoolean cancelled = new AtomicBoolean();
            Cancellable result = createCancellable(cancelled);
            loadInBackground(session, found.values(), cancelled);
            return result;
         }
      };
   }

   private void loadInBackground(final ViewerSession session, final Collection<SeriesSource> results, final AtomicBoolean cancelled) {

      // Runs on the shared thread cache, so locate returns without waiting for DICOM loading.
      ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
         @Override
         public void run() {
            // Keys from later series overwrite equal keys from earlier ones through putAll.
            Map<String, SpatialTransform> transforms = Maps.newHashMap();
            for (SeriesSource seriesSource : results) {
               if (cancelled.get()) {
                  break;
               }
               Map<String, SpatialTransform> subTransforms = loadRegistrations(session, seriesSource, cancelled);
               transforms.putAll(subTransforms);
            }
            // A cancelled batch adds nothing to the cache, not even the series already parsed.
            if (cancelled.get()) {
               return;
            }
            callback.addTransforms(transforms);
         }
      });
   }

   static Cancellable createCancellable(final AtomicBoolean cancelled) {
      return new Cancellable() {
         @Override
         public void cancel() {
            cancelled.set(true);
         }
      };
   }

   /**
    * Loads the series' object suppliers, collects their non-null objects and parses them into
    * transforms keyed by string. The flag is checked after each stage, and an empty map is
    * returned if it is set. IO, DICOM and runtime failures are logged and also yield an empty map,
    * so one bad series does not stop the others in loadInBackground.
    */
   static Map<String, SpatialTransform> loadRegistrations(ViewerSession session, SeriesSource seriesSource, AtomicBoolean cancelled) {
      try {
         List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliersForLocation(session, seriesSource, null,
               DicomObjectSupplierListProducerFactory.create());
         if (cancelled.get()) {
            return Maps.newHashMap();
         }
         List<DicomObject> dicomObjects = Lists.newArrayList();
         for (DicomObjectSupplier supplier : suppliers) {
            DicomObject object = supplier.get();
            if (object != null)
               dicomObjects.add(object);
         }
         if (cancelled.get()) {
            return Maps.newHashMap();
         }
         return RegistrationTransformParser.parseTransforms(dicomObjects);
      }
      catch (IOException e) {
         DebugManager.getDefault().printException("Cannot parse registration Dicom data", e);
      }
      catch (DicomException e) {
         DebugManager.getDefault().printException("Cannot parse registration Dicom data", e);
      }
      catch (RuntimeException e) {
         DebugManager.getDefault().printException("Cannot parse registration Dicom data", e);
      }
      return Maps.newHashMap();
   }

   /**
    * Built once and shared; it tests the Modality attribute with
    * RegistrationDataFeature.isRegistrationModality.
    */
   private static final Predicate<DataModel> modalityFilter = createModalityFilter();

   private static Predicate<DataModel> createModalityFilter() {
      return new Predicate<DataModel>() {
         private boolean isSupportedModality(DataModel dataModel) {
            return RegistrationDataFeature.isRegistrationModality((String) dataModel.getProperty(DicomAttribute.Modality));
         }

         @Override
         public boolean test(DataModel dataModel) {
            return isSupportedModality(dataModel);
         }
      };
   }
}
