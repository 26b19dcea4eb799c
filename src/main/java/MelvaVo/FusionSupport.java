/*
 * Helpers for launching fusion. They group the datasets laid out in a frame into one
 * FusionSeriesSet per study, together with that study's presentation states. Before launch they
 * check load state and frame-of-reference warnings, asking the user to confirm where needed. They
 * also test whether a dataset is axial, rewrite presentation-state DICOM files before upload, and
 * route a library Log into ExportLog.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.DicomWriter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

class FusionSupport {

   /**
    * Keyed by modality and shared by every caller. When a modality has no entry, isAxial returns
    * false for its datasets whose orientation is unknown.
    */
   private static Map<Modality, List<SliceNormalComputation>> sliceNormalCalculators = Maps.newHashMap();

   /**
    * Any exception during grouping gives an empty list, which confirmRegistrationCompatible
    * rejects.
    */
   static ImmutableList<FusionSeriesSet> findSuitableDatasets(ViewingFrame frame, DicomObjectCache cache) {
      ExportLog.logDebug("Looking for suitable PT/SPECT and CT datasets among datasets currently laid out.");
      Set<ImageDataset> datasets = Launch3rdPartyHandler.collectDatasets(frame);
      try {
         return groupByStudy(datasets, frame, cache);
      } catch (Exception e) {
         ExportLog.logError("Unable to determine suitable datasets.", e);
         return ImmutableList.of();
      }
   }

   /**
    * Returns false for an empty list or when no set has series. Otherwise it asks the user twice
    * at most: once when some set is not fully loaded, and once when CT mismatch warnings exist.
    * Declining either prompt returns false.
    */
   static boolean confirmRegistrationCompatible(List<FusionSeriesSet> seriesFusionSet, CommandLineLauncher launcher) {
      if(seriesFusionSet.isEmpty()) {
         return false;
      }
      boolean verified = true, foundLoadedDataset = false;
      List<String> warnings = Lists.newArrayList();
      // Computed across every set, including those without series, so any unloaded set triggers
      // the quality prompt.
      boolean allSeriesAreLoaded = allReady(seriesFusionSet);

      for (FusionSeriesSet set : seriesFusionSet) {
         if (set.hasSeries() && !foundLoadedDataset) {
            foundLoadedDataset = true;
         }
         // Mismatch texts are joined as returned, with no separator added, into one confirmation
         // message.
         warnings.addAll(set.getCtMismatches());
      }

      if (!foundLoadedDataset) {
         verified = false;
         return verified;
      }

      if (!allSeriesAreLoaded && !launcher.confirmLaunch("Images not at requested quality")) {
         verified = false;
         return verified;
      }

      if (warnings.isEmpty()) {
         return verified;
      }

      String warningMessage = "The following visible series have different frames of reference.\n";
      for (String s : warnings) {
         warningMessage += s;
      }

      warningMessage += "You can use the Registration tool to adjust them manually.";

      verified = launcher.confirmLaunch(warningMessage);
      return verified;
   }

   public static boolean allReady(List<FusionSeriesSet> datasets) {
      for (FusionSeriesSet set : datasets) {
         if (!set.allLoaded()) {
            return false;
         }
      }
      return true;
   }

   /**
    * Orders later dates first: when d1 is later than d2, d2.compareTo(d1) is negative. A null d1
    * always returns -1, and a null d2 with a non-null d1 returns 1.
    */
   static int compareDates(Date d1, Date d2) {
      if (d1 == null) {
         return -1;
      }
      if (d2 == null) {
         return 1;
      }

      return d2.compareTo(d1);
   }

   /**
    * Groups by Study as a HashMap key, so grouping depends on its equals and hashCode. The result
    * order is unspecified, which is why ExportProfileWriter sorts by date.
    */
   private static ImmutableList<FusionSeriesSet> groupByStudy(Set<ImageDataset> datasets,
         ViewingFrame frame, DicomObjectCache cache) throws IOException, DicomException {
      Map<Study, FusionSeriesSet> fusionStudyDatasets = Maps.newHashMap();
      for (ImageDataset dataset : datasets) {
         Study studyInfo = dataset.getStudySeries().getStudy();

         FusionSeriesSet group = fusionStudyDatasets.get(studyInfo);
         // The data-source lookup runs only for the first dataset of each study; later datasets of
         // the same study join the existing group.
         if(group == null) {
            List<ExportableSeries> studySeries = findSeriesForStudy(studyInfo.getStudyInstanceUid(), frame);
            group = new FusionSeriesSet(studyInfo, studySeries, cache);
            fusionStudyDatasets.put(studyInfo, group);
         }

         group.addDataset(dataset);
      }
      return ImmutableList.copyOf(fusionStudyDatasets.values());
   }

   /**
    * Wraps every data source that the fusion frame extender reports for the study as a
    * PresentationState bound to the frame's session.
    */
   private static List<ExportableSeries> findSeriesForStudy(String studyId, ViewingFrame frame) {
      Collection<SeriesSource> candidates = frame.getFrameExtender(ImageFusionFrameExtender.class).findDatasources(studyId);
      List<ExportableSeries> states = Lists.newArrayList();

      ViewerSession session = frame.getSession();
      for (SeriesSource source : candidates) {
         states.add(new PresentationState(source, session));
      }

      return states;
   }
   
   /**
    * A known orientation takes the normal from the image parameters. Otherwise the modality's
    * calculators are tried in order and the first non-null normal wins. A missing normal,
    * including one lost to an exception, gives false. The log flag only controls debug output.
    */
   static boolean isAxial(ImageDataset ds, DicomObjectCache cache, boolean log) {
      ImageParameters params = ds.getImageParameters(ds.getCurrentImage());
      ImageGrid grid = params.getImageGrid();

      String message = "Checking if dataset " + ds + " is axial: ";
      if (log) {
         ExportLog.logDebug(message + "is orientation known? " + grid.isOrientationKnown());
      }
      
      Coordinate4D sliceNormal = null;
      if (!grid.isOrientationKnown()) {
         String seriesDescr = ds.getSeriesHeader().getSeriesDescription();
         
         List<SliceNormalComputation> avail = sliceNormalCalculators.get(ds.getModality());
         if(avail == null) {
            ExportLog.logInfo("No SliceNormalComputation object available to determine the slice normal of the dataset: " + seriesDescr);
            return false;
         }
         try {
            DicomObject object = cache.loadObjectForImage(ds);
            for (SliceNormalComputation computation : avail) {
               sliceNormal = computation.computeSliceNormal(object);
               if (sliceNormal != null) {
                  break;
               }
            }
         } catch (Exception e) {
            ExportLog.logError("Failed to determine the SliceNormal from the Dicom header of series." + seriesDescr, e);
         }
      } else {
         sliceNormal = params.getNormalVector();
      }

      if (log) {
         if (sliceNormal == null) {
            ExportLog.logDebug(message + "sliceNormal is null (DICOM tag ImageOrientationPatient - 0020,0037 - is missing?)");
         } else {
            ExportLog.logDebug(message + "found orientation " + ViewOrientation.getViewOrientationFromSliceNormal(sliceNormal));
         }
      }
      
      boolean answer = sliceNormal != null && ViewOrientation.AXIAL == ViewOrientation.getViewOrientationFromSliceNormal(sliceNormal);
      if(log) {
         ExportLog.logDebug(message + "returning " + answer);
      }
      return answer;
   }

   /**
    * For each file, reads the DICOM object and rewrites only presentation states (modality "PR")
    * in place. Their description is prefixed with a fusion label and the user's name, and two more
    * elements are set. Other files are left untouched, and a failure on one file is logged without
    * stopping the rest.
    */
   static Consumer<List<File>> createUploader(final XmlUser user) {
      return new Consumer<List<File>>() {
         @Override
         public void accept(List<File> files) {
            DicomReader reader = new DicomReader();
            
            for (File file : files) {
               FileInputStream stream = null; 
               try {
                  stream = new FileInputStream(file);
                  DicomObject object = reader.read(stream, true);
                  DicomObjectValueAccessor values = new DicomObjectValueAccessor(object);
                  
                  String modality = values.getElementValueString(81, "UNKNOWN");
                  String studyUid = values.getElementValueString(425, "");
                  String seriesUid = values.getElementValueString(426, "");
                  String seriesDescription = values.getElementValueString(97, "");

                  ExportLog.logDebug("Will upload DicomObject with StudyUid: " + studyUid + " SeriesUid: " + seriesUid + " Modality: " + modality);
                  
                  if(modality.equals("PR")) {
                     String userName = user.getFirstName() + " " + user.getLastName();
                     object.set(97, "IMAGE FUSION PRESENTATION: " + userName + " : " + seriesDescription);
                     object.set(1403, "IMAGE FUSION PRESENTATION");
                     object.set(1407, userName);

                     // The input stream is closed before the same file is overwritten; the later
                     // close in finally does nothing more.
                     Closeables.closeQuietly(stream);                     
                     writeDicom(file, object);                    
                  }
                  
                  
               } catch (IOException e) {
                  ExportLog.logError("Failed ",e);
               } catch (DicomException e) {
                  ExportLog.logError("Failed ",e);
               } finally {
                  Closeables.closeQuietly(stream);
            } }   } };        
   }
   
   /**
    * Overwrites the file, and try-with-resources closes the stream even when writing fails.
    */
   private static void writeDicom(File file, DicomObject object) throws DicomException, IOException {
      try (OutputStream stream = new FileOutputStream(file)) {
         DicomWriter writer = new DicomWriter();                     
         writer.write(object, stream, true);
      }
   }

   /**
    * Maps library log levels onto ExportLog: errors go to warnings, warnings to info, and trace
    * and always to debug. Debug goes to the viewer's own log. resetKeys and
    * printElapsedTimeAndRemove do nothing, and the latter returns false.
    */
   public static Log createLog() {
      return new Log() {

         @Override
         public void startTimer(String clientTag, String timerTag) {
            ExportLog.startTimer(clientTag, timerTag);
         }

         @Override
         public void resetKeys(String clientTag) {
         }

         @Override
         public boolean printWarning(String message) {
            ExportLog.logInfo(message);
            return true;
         }

         @Override
         public boolean printTrace(String message) {
            ExportLog.logDebug(message);
            return true;
         }

         @Override
         public void printException(String message, Throwable t) {

            ExportLog.logError(message, t);
         }

         @Override
         public boolean printError(String message) {
            ExportLog.logWarning(message);

            return true;
         }

         @Override
         public boolean printElapsedTimeAndRemove(String clientTag, String timerTag) {

            return false;
         }

         @Override
         public boolean printElapsedTime(String clientTag, String timerTag) {
            ExportLog.logElapsedTime(clientTag, timerTag);
            return true;
         }

         @Override
         public boolean printDebug(String message) {
            Viewer.Util.Log.debug(message);
            return true;
         }

         @Override
         public boolean printAlways(String message) {

            ExportLog.logDebug(message);

            return true;
         } };
   }

}
