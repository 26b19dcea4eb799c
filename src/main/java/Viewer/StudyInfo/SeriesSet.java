/*
 * Keeps the patients, studies and series of one set in maps keyed by UID, with patients keyed by
 * upper-cased ID, and keeps their links to each other consistent. makeSeries, updateSeries and
 * loadSeries resolve or create the patient, then the study, then the series from a header,
 * re-linking a study or series to the parent the header names. Studies and patients that become
 * empty are dropped from the maps as series move or are removed. getSeries and makeSeries add a
 * view reference to the series they return, and dump lists only series holding references. Map
 * access is synchronized on the set.
 */
package Viewer.StudyInfo;

import StringUtilities.StringPad;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A collection of series, studies and patients. This is a locally-consistent set
 * of objects that all link to each other according to the DICOM data model.
 */
public class SeriesSet
{

   /**
    * An entry stays until its patient is removed, or until removeSeries is called for a local-only
    * series.
    */
   private final Map<String, Series> seriesByUid = Maps.newHashMap();
   private final Map<String, Study> studiesByUid = Maps.newHashMap();
   /**
    * Keys are upper-cased patient IDs, so patient lookups ignore case; getPatient,
    * containsPatient, getOrCreatePatient and removePatient all upper-case the ID.
    */
   private final Map<String, Patient> patientsById = Maps.newHashMap();
   /**
    * Asked for a new policy each time a series is created.
    */
   private final SeriesSplittingPolicySource splittingPolicy;

   public SeriesSet(SeriesSplittingPolicySource splittingPolicy)
   {
      this.splittingPolicy = Objects.requireNonNull(splittingPolicy);
   }

   public synchronized boolean containsSeries(String uid)
   {
      return seriesByUid.containsKey(uid);
   }

   public synchronized boolean containsStudy(String uid)
   {
      return studiesByUid.containsKey(uid);
   }

   /**
    * A null ID throws NullPointerException from toUpperCase.
    */
   public synchronized boolean containsPatient(String patientId)
   {
      return patientsById.containsKey(patientId.toUpperCase());
   }

   public synchronized Series getSeries(String uid)
   {
      Series series = seriesByUid.get(uid);
      // Each hit adds a view reference, so a caller gains one reference per call; containsSeries,
      // getSeriesByUids and getSeriesHeader add none.
      if (series != null)
         series.addViewReference();
      return series;
   }

   public synchronized List<Study> getStudies()
   {
      // Returns a new list, so callers may change it without touching the set; the same holds for
      // getSeriesList and getPatients.
      return new ArrayList<>(studiesByUid.values());
   }

   public synchronized List<Series> getSeriesList()
   {
      return new ArrayList<>(seriesByUid.values());
   }

   public synchronized Set<Series> getSeriesByUids(Collection<String> uidList)
   {
      Set<Series> set = new HashSet<Series>();

      // Unknown UIDs are skipped, and repeated UIDs give a single entry.
      for (String uid : uidList)
      {
         Series series = seriesByUid.get(uid);
         if (series != null)
            set.add(series);
      }

      return set;
   }

   public synchronized SeriesHeader getSeriesHeader(String uid)
   {
      Series series = seriesByUid.get(uid);
      return series == null ? null : series.getHeader();
   }

   public synchronized Study getStudy(String uid)
   {
      return studiesByUid.get(uid);
   }

   public synchronized Patient getPatient(String uid)
   {
      return patientsById.get(uid.toUpperCase());
   }

   public synchronized List<Patient> getPatients()
   {
      return new ArrayList<>(patientsById.values());
   }

   /**
    * Returns the series for the given header, creating it if needed.
    */
   public Series makeSeries(SeriesHeader header, SeriesSource source)
   {
      // This method is not synchronized itself; the map work happens inside getOrCreateSeries,
      // which is.
      if (source == null)
         throw new NullPointerException("SeriesLocation cannot be null. Please call makeSeriesWithProvider().");

      // An offline source skips the UID and DataSource checks and never sets a provider.
      if (!isOffline(source))
         validateLocation(header, source);

      Series series = getOrCreateSeries(header);

      // Only the first source given for a series is kept; later calls return the existing series
      // with one more view reference.
      if (series.getDataSource() == null)
      {
         series.setDataSource(source);

         if (!isOffline(source))
            series.setDataSourceProvider(source.getDataSource());
      }

      return series;
   }

   private boolean isOffline(SeriesSource location)
   {
      return location instanceof OfflineSeriesSource;
   }

   private void validateLocation(SeriesHeader header, SeriesSource location)
   {
      Preconditions.checkState(location.getSeriesInstanceUid().equals(header.getSeriesInstanceUid()),
            "SeriesLocation has an inconsistant series instance UID [" +
                  location.getSeriesInstanceUid() +
                  "] -- expected [" + header.getSeriesInstanceUid() + "]");

      Preconditions.checkNotNull(location.getDataSource(), "SeriesSet.makeSeries() was called with a SeriesLocation without a DataSource.");
   }

   private synchronized Series getOrCreateSeries(SeriesHeader header)
   {
      String seriesUid = header.getSeriesInstanceUid();

      // Goes through getSeries, so an existing series also gains a view reference; together with
      // the explicit reference added below for a new series, each call adds exactly one.
      Series series = getSeries(seriesUid);

      if (series != null)
      {
         return series;
      }

      series = new Series(this, header, splittingPolicy.get());
      seriesByUid.put(seriesUid, series);
      series.addViewReference();
      // Resolving the study also resolves or creates its patient and links the two.
      moveSeriesToStudy(getOrCreateStudy(header), series);

      return series;
   }

   public synchronized Series makeSeries(SeriesHeader header, DataSource dataSource)
   {
      if (dataSource == null)
         throw new NullPointerException("DataSource can't be null.");

      Series series = getOrCreateSeries(header);

      // Unlike the SeriesSource overload, this overload replaces the provider on every call.
      series.setDataSourceProvider(dataSource);
      return series;
   }

   private synchronized Study getOrCreateStudy(SeriesHeader header)
   {
      return getOrCreateStudy(header, getOrCreatePatient(header));
   }

   private synchronized Study getOrCreateStudy(SeriesHeader header, Patient patient)
   {
      String uid = header.getStudyInstanceUid();

      Study study = getStudy(uid);
      if (study == null)
      {
         study = new Study(this, header);
         studiesByUid.put(uid, study);
      }
      else
      {
         // An existing study is refreshed from the newer header.
         study.updateFromHeader(header);
      }

      // Runs even when the study already belongs to this patient; in that case the study is
      // removed and added again.
      moveStudyToPatient(patient, study);

      return study;
   }

   private synchronized Patient getOrCreatePatient(SeriesHeader header)
   {
      String patientId = header.getPatientId();

      Patient patient = getPatient(patientId);
      if (patient == null)
      {
         patient = new Patient(this, header);
         patientsById.put(patientId.toUpperCase(), patient);
      }
      else
      {
         patient.updateHeader(header);
      }

      return patient;
   }

   synchronized void moveStudyToPatient(Patient patient, Study study)
   {
      Patient oldPatient = study.getPatient();
      if (oldPatient != null)
         oldPatient.removeSeries(study);

      patient.addSeries(study);
      study.setPatient(patient);

      // The old patient is dropped only when it has no images left; a null old patient is ignored.
      removePatientIfEmpty(oldPatient);
   }

   synchronized void moveSeriesToStudy(Study study, Series series)
   {
      Study oldStudy = series.getStudy();
      if (oldStudy != null)
      {
         oldStudy.removeSeries(series);
      }

      study.addSeries(series);
      series.setStudy(study);

      if (oldStudy != null)
      {
         // removeStudyIfEmpty does not clear the old study's patient link, so that patient is
         // checked next and dropped if it has no images.
         removeStudyIfEmpty(oldStudy);
         removePatientIfEmpty(oldStudy.getPatient());
      }
   }

   /**
    * Updates an existing Series from the given header.
    * @param series
    * @param curHdr
    */
   public void updateSeries(Series series, SeriesHeader curHdr)
   {
      // The study and patient are resolved from the new header before the series takes it, and the
      // series is then moved, so a changed study UID re-parents the series. Each step locks
      // separately.
      Study study = getOrCreateStudy(curHdr);
      series.updateHeader(curHdr);
      moveSeriesToStudy(study, series);
   }

   public void loadSeries(Series series, AbstractSeriesDataset reader, int desiredDatasetIndex,
         boolean startLoading) throws SeriesReaderException
   {
      // Follows the same order as updateSeries, with the header taken from the reader; a
      // SeriesReaderException from setSeriesReader skips the move.
      Study study = getOrCreateStudy(reader.getSeriesHeader());
      series.setSeriesReader(reader, desiredDatasetIndex, startLoading);
      moveSeriesToStudy(study, series);
   }

   synchronized void removeSeries(Series series)
   {
      // Only a local-only series leaves its study and the map; the patient check below runs for
      // every series.
      if (series.isLocalOnly())
      {
         series.getStudy().removeSeries(series);
         seriesByUid.remove(series.getSeriesInstanceUid());
      }
      removePatientIfEmpty(series.getStudy().getPatient());
   }

   private synchronized void removePatientIfEmpty(Patient patient)
   {
      // Emptiness is judged by image count, not by the number of studies.
      if (patient == null || patient.getImageCount() > 0)
         return;
      removePatient(patient);
   }

   /**
    * Only the maps change: the patient, its studies and their series lose their entries, while the
    * objects keep their links.
    */
   private synchronized void removePatient(Patient patient)
   {
      patientsById.remove(patient.getPatientId().toUpperCase());
      for (Study study : patient.getSeries())
      {
         studiesByUid.remove(study.getStudyInstanceUid());

         for (Series series : study.getSeriesList())
            seriesByUid.remove(series.getSeriesInstanceUid());
      }
   }

   private synchronized void removeStudyIfEmpty(Study study)
   {
      // A study that still has any series is kept.
      if (study == null || study.getSeriesCount() > 0)
         return;

      Patient pat = study.getPatient();
      if (pat != null)
         pat.removeSeries(study);
      studiesByUid.remove(study.getStudyInstanceUid());
   }

   @Override
   protected void finalize() throws Throwable
   {
      // Reports series still registered when the set is collected; nothing is released here.
      if (seriesByUid.size() > 0)
         DebugManager.getDefault().printError("SeriesSet is not empty at finalize (potential reference leakage): "
               + "#series = " + seriesByUid.size() + " #studies = " + studiesByUid.size() + " #patients = " + patientsById.size());
      super.finalize();
   }

   /**
    * Prints a debug listing of the series that have view references.
    * @param stream
    */
   public synchronized void dump(PrintStream stream, int indent)
   {
      // A null stream writes to System.err; the PrintWriter flushes on each println.
      dump(new PrintWriter(stream == null ? System.err : stream, true), indent);
   }

   public synchronized void dump(PrintWriter writer, int indent)
   {
      boolean seriesFound = false;

      // Iterates a copy of the patients; each patient and study line is printed once, just before
      // its first series with view references, indented one step deeper per level.
      for (Patient patient : getPatients())
      {
         boolean needToPrintPatient = true;
         for (Study study : patient.getSeries())
         {
            boolean needToPrintStudy = true;
            for (Series series : study.getSeriesList())
            {
               if (series.getViewReferenceCount() > 0)
               {
                  if (needToPrintPatient)
                  {
                     writer.println(StringPad.getIndentSpaces(indent) + patient.getPatientName() + " : " + patient.getPatientId());
                     needToPrintPatient = false;
                  }
                  if (needToPrintStudy)
                  {
                     writer.println(StringPad.getIndentSpaces(indent + 1) + Study.toDebugString(study));
                     needToPrintStudy = false;
                  }
                  String dataLoadedStatus = series.hasSeriesReader() ? " Data loaded " : "Data Not loaded";
                  writer.println(StringPad.getIndentSpaces(indent + 2) + series.getViewReferenceCount() + " ref count: #" + series.getSeriesNumber() + ": " + series.getModality().getModalityString() + ": "
                              + series.getSeriesDescription() + ": " + series.getSeriesInstanceUid() + ": " + series.getNumberOfImages() + " images: " + dataLoadedStatus);
                  seriesFound = true;
               }
            }
         }
      }
      if (!seriesFound)
      {
         // Printed when no series of any patient has a view reference.
         writer.println(StringPad.getIndentSpaces(indent) + "No series with view references");
      }
   }
}
