/*
 * Export handler that writes series as DICOM files into a DICOMDIR file set and registers each
 * written file with a DicomDirFileWriter. initialize must come first, because every write goes
 * through addFile, which requires the active writer. Each export method strips private elements,
 * writes each instance to a path from a per-patient, study and series filename provider, and
 * reports the series UID to the StatusListener; image exports also zip the headers into
 * SeriesHeader.zip. release closes the writer, and finishExport rereads DICOMDIR from the export
 * directory. reserveDiskSpace checks requests against a fixed byte budget.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportHandler;
import MelvaVo.ExportException;
import MelvaVo.SimpleExportException;

import Viewer.Gui.Upgrade.Version;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomDirFilenameProviderFactory;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.ImsPrivateElementStripper;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DicomDirSeriesWriter implements ExportHandler<DicomDir, Version> {
   private final DicomDirFilenameProviderFactory filenameFactory;

   /**
    * Null before initialize and after release; hasActiveWriter tests exactly this.
    */
   private DicomDirFileWriter writer;
   private final String fileSetId;

   /**
    * May be null, in which case the callable from createResultCallable yields null.
    */
   final Callable<Version> resultCallable;

   private final File exportDirectory;

   /**
    * Fixed byte budget: each reserveDiskSpace call is compared against it on its own and nothing
    * is subtracted.
    */
   private final long availableSpace;

   private final StatusListener statusListener;

   /**
    * Uses a listener that discards every status message.
    */
   public DicomDirSeriesWriter(String fileSetId, File exportDirectory,
            Callable<Version> resultCallable, long availableSpace) throws ExportException {
      this(fileSetId, exportDirectory, resultCallable, availableSpace, new StatusListener() {
         @Override
         public void onMessage(String message) {
            // Intentionally NOP.
         }
      });
   }

   public DicomDirSeriesWriter(String fileSetId, File exportDirectory,
            Callable<Version> resultCallable, long availableSpace, StatusListener statusListener)
            throws ExportException {
      this.exportDirectory = exportDirectory;
      this.filenameFactory = new DicomDirFilenameProviderFactory(exportDirectory);
      this.fileSetId = fileSetId;
      this.resultCallable = resultCallable;
      this.availableSpace = availableSpace;
      this.statusListener = statusListener;
   }

   @Override
   public void initialize() throws ExportException {
      // Calling initialize twice without release throws IllegalStateException.
      Preconditions.checkState(!hasActiveWriter());
      writer = createDicomDirWriter(filenameFactory, fileSetId);
   }

   @Override
   public void release() throws ExportException {
      if (!hasActiveWriter()) {
         return;
      }

      try {
         // The field is cleared before close, so even if close throws, a later release returns at
         // once and initialize can run again.
         DicomDirFileWriter activeWriter = writer;
         writer = null;
         activeWriter.close();
      }
      catch (IOException ex) {
         throw new ExportException(DicomDirExportStrings.writingDicomdirMessage, ex);
      }
   }

   @Override
   public void exportPresentationState(DicomSeriesHeader seriesHeader,
            ProgressMeter progressMeter) throws ExportException {
      // Presentation states, structured reports and reports all go through writeSeriesFiles, which
      // writes every object of the header and builds no zip.
      writeSeriesFiles(seriesHeader, progressMeter);
   }

   @Override
   public void exportStructuredReport(DicomSeriesHeader header, ProgressMeter progressMeter)
            throws ExportException {
      writeSeriesFiles(header, progressMeter);
   }

   @Override
   public void exportReport(DicomSeriesHeader header, ProgressMeter progressMeter)
            throws ExportException {
      writeSeriesFiles(header, progressMeter);
   }

   private void writeSeriesFiles(DicomSeriesHeader header, ProgressMeter progressMeter)
            throws ExportException {
      try {
         int i = 0;
         for (DicomObject dicomObject : header.getDicomObjects()) {
            ImsPrivateElementStripper.strip(dicomObject);

            // 63: key of the SOP Instance UID
            File fileToWrite = getFilenameProvider(header).getFilename(dicomObject.getS(63));
            DicomFile dcm = new DicomFile(fileToWrite);
            dcm.writeHeader(dicomObject, false);
            dcm.close();
            // Each file is registered right after it is closed; this throws IllegalStateException
            // if initialize has not run.
            addFile(fileToWrite);

            i++;
            // The cast avoids integer division: after the 3rd of 4 objects the meter gets 0.75,
            // not 0.
            progressMeter.advanceMeter(i / (double)header.getNumberOfDicomObjects());
         }
         // Status is reported only after every object was written.
         reportStatus(header.getSeriesInstanceUid());
      }
      catch (DicomException ex) {
         // Both exception types go to rethrowWithSeriesUid, which picks the message by type.
         rethrowWithSeriesUid(ex, header.getSeriesInstanceUid());
      }
      catch (IOException ex) {
         rethrowWithSeriesUid(ex, header.getSeriesInstanceUid());
      }
   }

   @Override
   public void exportFilteredImages(Set<String> sopInstanceUids, DicomSeriesHeader seriesHeader,
            Series series, ProgressMeter progressMeter) throws ExportException {
      try {
         int i = 0;

         List<File> files = new ArrayList<File>();

         // The set's iteration order decides the order of writing, progress and zip entries.
         for (String sopInstanceUid : sopInstanceUids) {
            File file = getFilenameProvider(seriesHeader).getFilename(sopInstanceUid);
            DicomObject dicomObject = seriesHeader.getDicomObjectByUid(sopInstanceUid);
            MelvaVo.DicomSeriesWriter.writeInstance(dicomObject, sopInstanceUid, seriesHeader, file, new ImsPrivateElementStripper());
            files.add(file);
            addFile(file);

            i++;
            progressMeter.advanceMeter(i / (double)sopInstanceUids.size());
         }

         // Zip failures are only logged, so the series still counts as exported.
         zipSeriesFiles(files);
         reportStatus(seriesHeader.getSeriesInstanceUid());
      }
      catch (DicomException ex) {
         rethrowWithSeriesUid(ex, seriesHeader.getSeriesInstanceUid());
      }
      catch (IOException ex) {
         rethrowWithSeriesUid(ex, seriesHeader.getSeriesInstanceUid());
      }
   }

   @Override
   public void exportImages(Series series, DicomSeriesHeader seriesHeader,
            ProgressMeter progressMeter, boolean shouldExportPresentationState)
            throws ExportException {
      try {
         List<File> files = new ArrayList<File>();
         // The helper writes all files and returns them. Here they are zipped and reported first
         // and registered with the DICOMDIR writer only afterwards, unlike the other methods,
         // which register each file as it is written.
         files.addAll(MelvaVo.DicomSeriesWriter.writeStudyWithProgress(series, seriesHeader,
                  getFilenameProvider(seriesHeader), progressMeter,
                  new ImsPrivateElementStripper(), shouldExportPresentationState));
         zipSeriesFiles(files);
         reportStatus(seriesHeader.getSeriesInstanceUid());

         for (File writtenFile : files) {
            addFile(writtenFile);
         }
      }
      catch (DicomException ex) {
         rethrowWithSeriesUid(ex, seriesHeader.getSeriesInstanceUid());
      }
      catch (IOException ex) {
         rethrowWithSeriesUid(ex, seriesHeader.getSeriesInstanceUid());
      }
   }

   private void reportStatus(String seriesUid) {
      statusListener.onMessage(seriesUid);
   }

   @Override
   public void reserveDiskSpace(long spaceNeeded) throws ExportException {
      // Example: 1,200,000,000 needed against 1,000,000,000 available fails with a message showing
      // "1,200.0" and "1,000.0".
      if (spaceNeeded > availableSpace) {
         throw new SimpleExportException(DicomDirExportUtilities
                  .createNotEnoughSpaceMessage(spaceNeeded, availableSpace));
      }
   }

   @Override
   public DicomDir finishExport() throws ExportException {
      // Reads whatever DICOMDIR is on disk at that moment; null when it cannot be read.
      return DicomDirExportUtilities.readDicomDir(exportDirectory);
   }

   @Override
   public Callable<Version> createResultCallable() {
      return new Callable<Version>() {
         @Override
         public Version call() throws Exception {
            if (resultCallable != null) {
               return resultCallable.call();
            }
            else {
               return null;
            }
         }
      };
   }

   @Override
   public boolean hasAdditionalSeries() {
      // Always true.
      return true;
   }

   /**
    * Always throws: DicomException and IOException each get a message naming the series, and any
    * other type gets the disk-space-limit message without the UID.
    */
   private void rethrowWithSeriesUid(Exception ex, String seriesUid) throws ExportException {
      if (ex instanceof DicomException) {
         throw new ExportException(
                  MessageFormat.format(DicomDirExportStrings.exportDicomImageMessage, seriesUid),
                  ex);
      }
      else if (ex instanceof IOException) {
         throw new ExportException(
                  MessageFormat.format(DicomDirExportStrings.writingDicomImageMessage, seriesUid),
                  ex);
      }
      else {
         throw new ExportException(DicomDirExportStrings.hdDiskSpaceLimitMessage, ex);
      }
   }

   /**
    * Stores the DICOM headers of all the given files in a SeriesHeader.zip
    * in the directory of the first file.
    */
   private static void zipSeriesFiles(List<File> filesList) {
      if (filesList.size() < 2) {
         // At most one file - no need to archive.
         return;
      }

      // Use the first file to find directory name.
      File directory = filesList.get(0).getParentFile();
      Iterator<File> it = filesList.iterator();

      // The archive goes in the first file's directory and replaces any existing SeriesHeader.zip
      // there. Entries carry only file names, so files from other directories also end up here.
      File zipFile = new File(directory, "SeriesHeader.zip");

      BufferedOutputStream putterBufferedOutputStream = null;
      ZipOutputStream zipOutputStream;
      try {
         zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
      }
      catch (FileNotFoundException ex) {
         // A failure to create the archive is logged and swallowed; the written DICOM files are
         // not affected.
         Log.logException("Unable to create zip file " + zipFile + ": " + ex, ex);
         // Ignore the error and leave files where they are.
         return;
      }
      try {
         while (it.hasNext()) {
            File dicomFile = it.next();
            // Per-file errors are logged inside addFileToZip, so one bad file is skipped and the
            // rest are still archived.
            addFileToZip(zipFile, zipOutputStream, dicomFile);
         }
      }
      finally {
         try {
            // Closing in finally completes the archive even after per-file errors; close failures
            // are only logged.
            zipOutputStream.close();
         }
         catch (IOException e) {
            Log.logException("Error closing zip file " + zipFile + ": " + e, e);
         }
      }
   }

   /**
    * All three identifiers are required; any null one raises IllegalArgumentException. The factory
    * then returns the provider for that patient, study and series.
    */
   FilenameProvider getFilenameProvider(SeriesHeader seriesHeader) {
      String patientIdentifier = seriesHeader.getPatientId();
      String studyUid = seriesHeader.getStudyInstanceUid();
      String seriesUid = seriesHeader.getSeriesInstanceUid();
      if (seriesUid == null || studyUid == null || patientIdentifier == null) {
         throw new IllegalArgumentException("Missing series UID, study UID, or patient ID.");
      }
      FilenameProvider provider = filenameFactory.getDicomDirFilenameProvider(patientIdentifier,
               studyUid, seriesUid);
      return provider;
   }

   private static void addFileToZip(File zipFile, ZipOutputStream zipOutputStream, File dicomFile) {
      DicomFile dcm = new DicomFile(dicomFile);
      try {
         DicomObject object = dcm.readHeader(); // just the header
         // A second file with the same name makes ZipOutputStream throw a ZipException, an
         // IOException, which is logged so that entry is skipped.
         zipOutputStream.putNextEntry(new ZipEntry(dicomFile.getName()));
         object.write(zipOutputStream, true);
         zipOutputStream.closeEntry();
      }
      catch (IOException e) {
         Log.logException("Error writing zip file " + zipFile + ": " + e, e);
      }
      catch (DicomException e) {
         Log.logException("Error writing zip file " + zipFile + ": " + e, e);
      }
      finally {
         try {
            // The source file is closed whether or not its entry was written.
            dcm.close();
         }
         catch (Exception e) {
            Log.logException("Error closing file " + dicomFile + ": " + e, e);
         }
      }
   }

   private static DicomDirFileWriter createDicomDirWriter(
            DicomDirFilenameProviderFactory filenameFactory, String fileSetId)
            throws ExportException {
      File file = new File(filenameFactory.getBaseDirectory(), "DICOMDIR");
      try {
         return new DicomDirFileWriter(file, fileSetId);
      }
      catch (IOException ex) {
         // An IOException opening the writer becomes an ExportException whose message names the
         // DICOMDIR path.
         throw new ExportException(
                  MessageFormat.format(DicomDirExportStrings.dicomdirReadMessage, file), ex);
      }
   }

   private boolean hasActiveWriter() {
      return writer != null;
   }

   private void addFile(File fileToAdd) throws IOException {
      // Guards against writing before initialize or after release.
      Preconditions.checkState(hasActiveWriter());
      writer.addFile(fileToAdd);
   }
}
