/*
 * Static helpers for a DICOMDIR export: they check and prepare the export folder, read a DICOMDIR
 * back from disk or disc, total up the bytes to export and to install, derive a volume label and
 * check optical media. waitForAcceptableMedia ejects the disc and prompts through
 * askConfirmationOnEventThread until the disc is acceptable or the user gives up, so it can run on
 * a worker thread while the dialogs stay on the event thread. getAvailableBurnSpace then caps the
 * write budget at the smaller of export-folder space and disc space. Apart from the constant
 * ignore list, the helpers share no state.
 */
package com.syrobex.viewer.export.dicomdir;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.DicomDirExportProgressFrame;
import MelvaVo.ExportException;
import MelvaVo.ExportMessages;
import MelvaVo.SeriesRecord;

import StringUtilities.StringCheck;

import Viewer.Gui.Upgrade.Version;
import Viewer.StudyInfo.Series;
import Viewer.Util.CDBurningUtilities;
import Viewer.Util.CdExporter;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.tools.lib.cdburning.OpticalMedia;
import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

public class DicomDirExportUtilities {
   /**
    * Upper bound on the length of a single-patient volume label; createVolumeLabel cuts longer
    * names to this many characters.
    */
   private static final int MAX_LABEL_LENGTH = 16;

   /**
    * Names are compared after upper-casing, so a folder holding only "desktop.ini" in any case
    * still counts as empty.
    */
   private static final List IGNORED_FILES = Collections.unmodifiableList(Arrays.asList(new String [] {"DESKTOP.INI"}));

   /**
    * Returns true when the folder can be used as is (empty, only ignored files, or just created)
    * and false when it exists with other content; throws FileNotFoundException when it cannot be
    * written or created. A newly created folder is checked again, because creating it does not
    * prove it is writable.
    */
   public static boolean prepareExportDirectory(File exportDir) throws FileNotFoundException {
      if (exportDir.exists()) {
         if (!isWritableDirectory(exportDir)) {
            throwNotWritable(exportDir);
         }
         File[] files = exportDir.listFiles();
         return files.length == 0 || containsOnlyIgnoredFiles(files);
      }
      else if (FileOperations.createDirectory(exportDir)) {
         if (!isWritableDirectory(exportDir)) {
            throwNotWritable(exportDir);
         }
         return true;
      }
      else {
         throw new FileNotFoundException(DicomDirExportStrings.creatingExportFolderMessage + "\n" + exportDir.toString());
      }
   }

   private static boolean containsOnlyIgnoredFiles(File [] files) {
      for (int i = 0; i < files.length; i++) {
         // A single name not on the ignore list makes the folder count as non-empty.
         if (!IGNORED_FILES.contains(files[i].getName().toUpperCase())) {
            return false;
         }
      }
      return true;
   }

   private static boolean isWritableDirectory(File exportDirectory) {
      // True only when both the OS-specific write check and canRead pass.
      return !FileOperations.canWriteDirectoryOSSpecific(exportDirectory) || !exportDirectory.canRead() ? false : true;
   }

   private static void throwNotWritable(File exportDirectory) throws FileNotFoundException {
      throw new FileNotFoundException(MessageFormat.format(DicomDirExportStrings.exportFolderNotWritableMessage, exportDirectory));
   }

   /**
    * Any failure is logged and turned into null, so every caller must handle a missing or
    * unreadable DICOMDIR.
    */
   public static DicomDir readDicomDir(File exportDir) {
      File dicomDirFile = new File(exportDir, "DICOMDIR");
      try {
         return DicomDir.readDicomDir(dicomDirFile);
      }
      catch (Exception e) {
         Log.logException("Error reading DICOMDIR file " + dicomDirFile.getAbsolutePath(), e);
         return null;
      }
   }

   /**
    * Uses an error icon with the default OK option; the answer is discarded.
    */
   public static void showMessageDialog(Component parent, String title, String message) {
      MultiMonitorOptionDialog.showConfirmDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Sets the frame's task name and wait text, then starts the next step of the multi-step meter;
    * the returned meter covers only that step, sized by weight.
    */
   static ProgressMeter advanceToNextStep(DicomDirExportProgressFrame progressFrame, MultiStepProgressMeter stepMeter, double weight) {
      progressFrame.setGlobalTaskName(DicomDirExportStrings.creatingIvExecutableTask);
      progressFrame.setTaskText(DicomDirExportStrings.pleaseWaitText);
      return stepMeter.advanceToNextStep(weight);
   }

   /**
    * Nothing runs until call(). The progress step is only advanced, with width as its weight, when
    * disc-image creation actually starts.
    */
   public static Callable<Version> createUpgradeTask(final ControlFile controlFile, final URL updateJarUrl,
            final File destinationFile, final boolean isSingleDisc, final boolean isDvd,
            final DicomDirExportProgressFrame progressFrame, final MultiStepProgressMeter meter, final double width) {

      return new Callable<Version>() {
         @Override
         public Version call() throws Exception {
            ProgressMeter stepMeter = advanceToNextStep(progressFrame, meter, width);
            return CdExporter.createCdImage(controlFile, destinationFile, stepMeter, updateJarUrl, isSingleDisc, isDvd);
         }
      };
   }

   /**
    * On the event thread the dialog runs directly, since invokeAndWait cannot be called there;
    * other threads block until the user answers. The one-element array carries the answer out of
    * the Runnable. An interrupt or failure while waiting is logged and read as a refusal.
    */
   public static boolean askConfirmationOnEventThread(final Component parent, final String title, final String message,
            final String actionText, final boolean actionIsDefault) {
      final boolean[] result = new boolean[1];

      final Runnable dialogRunnable = new Runnable() {
         @Override
         public void run() {
            result[0] = showRetryDialog(parent, title, message, actionText, actionIsDefault);
         }
      };
      if (EventQueue.isDispatchThread()) {
         dialogRunnable.run();
      }
      else {
         try {
            EventQueue.invokeAndWait(dialogRunnable);
         }
         catch (Exception e) {
            Log.logException("Caught exception while waiting for user input", e);
            return false;
         }
      }
      return result[0];
   }

   /**
    * True only when the first (action) button is chosen; Cancel or closing the dialog gives false.
    * actionIsDefault only picks the icon, error when true and question when false; the action
    * button is always the initial selection.
    */
   public static boolean showRetryDialog(Component parent, String title, String message,
            String actionText, boolean actionIsDefault) {
      final String [] options = new String [] {
         actionText, ExportMessages.getMessage("DicomDirExportUtilities.Cancel.Button.Title") };
      return 0 == MultiMonitorOptionDialog.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
               actionIsDefault? JOptionPane.ERROR_MESSAGE : JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
   }

   /**
    * Example with one patient: " Doe^John Q." becomes "DOE^JOHN Q.", then "DOE_JOHN_Q_", then
    * "DOE_JOHN_Q" after collapsing and trimming underscores. With several patients the result is
    * the date plus "_DCM_3P", or "_DCM_MP" for 100 or more, which is at most 16 characters. An
    * empty list counts zero patients and gives "_DCM_0P". A null patient ID still counts as one
    * ID.
    */
   public static final String createVolumeLabel(List<Object> series) {
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
      Set set = new HashSet();
      for (Object s : series) {
         String patientId = getPatientId(s);
         if (!set.contains(patientId)) {
            set.add(patientId);
         }
      }
      final int numberOfPatients = set.size();
      if (numberOfPatients == 1) {
         // With only one patient, the first series' name stands for all of them.
         String patientName = getPatientName(series.get(0));
         String strippedName = patientName.trim().toUpperCase().replaceAll("[^A-Z0-9_]", "_")
                  .replaceAll("__*", "_").replaceAll("^_", "").replaceAll("_$", "");
         if (strippedName.length() > MAX_LABEL_LENGTH) {
            strippedName = strippedName.substring(0, MAX_LABEL_LENGTH);
         }
         return strippedName;
      }
      else {
         String strPatientCount = numberOfPatients < 100? String.valueOf(numberOfPatients) : "M";
         return dateFormat.format(new Date()) + "_DCM_" + strPatientCount + "P";
      }
   }

   /**
    * Accepts the three series types; anything else raises IllegalArgumentException.
    */
   private static final String getPatientId(Object series) {
      if (series instanceof SeriesRecord) {
         return ((SeriesRecord)series).getPatientId();
      }
      else if (series instanceof DataModel) {
         return (String) ((DataModel) series).getProperty(DicomAttribute.PatientID);
      }
      else if (series instanceof Series) {
         return ((Series) series).getPatient().getPatientId();
      }
      else {
         throw new IllegalArgumentException("Object must be a Series or DataModel.");
      }
   }

   private static final String getPatientName(Object series) {
      if (series instanceof SeriesRecord) {
         return ((SeriesRecord) series).getPatientName();
      }
      else if (series instanceof DataModel) {
         return (String) ((DataModel) series).getProperty(DicomAttribute.PatientName);
      }
      else if (series instanceof Series) {
         return ((Series) series).getPatient().getPatientName();
      }
      else {
         throw new IllegalArgumentException("Object must be a Series or DataModel.");
      }
   }

   /**
    * Looks up each instance by UID and adds its byte size; an empty set gives 0. The first
    * IOException or DicomException stops the loop and is rethrown as ExportException naming the
    * UID, with the original as its cause.
    */
   public static long getTotalSizeInBytes(DicomObjectProvider dicomObjectProvider,
            Set<String> sopInstanceUids) throws ExportException {
      long totalSize = 0;
      for (Iterator<String> uidIt = sopInstanceUids.iterator(); uidIt.hasNext();) {
         String sopInstanceUid = uidIt.next();
         DicomObject dicomObject = dicomObjectProvider.getDicomObjectByUid(sopInstanceUid);

         Exception causedBy = null;
         try {
            totalSize += JdtUtil.getDicomObjectSizeInBytes(dicomObject, 8194);
         }
         catch (IOException e) {
            causedBy = e;
         }
         catch (DicomException e) {
            causedBy = e;
         }
         if (causedBy != null) {
            ExportException exceptionToThrow = new ExportException(
                     "Error getting size of dicom object for sop instance uid " + sopInstanceUid);
            exceptionToThrow.initCause(causedBy);
            throw exceptionToThrow;
         }
      }
      return totalSize;
   }

   public static String createNotEnoughSpaceMessage(long requiredFreeSpace, long availableSpace) {
      // Decimal megabytes: 2,500,000 bytes gives 2.5.
      double requiredSpaceMegs = requiredFreeSpace / 1000000.0;
      double availableSpaceMegs = availableSpace / 1000000.0;
      // The pattern has no required integer digit, so 0.5 prints as ".5"; 123456789 bytes prints
      // as "123.5" and 1200000000 as "1,200.0".
      NumberFormat format = new DecimalFormat("#,###.0");
      Log.warning("Not enough disk space for exporting data."
               + " Required space: " + format.format(requiredFreeSpace)
               + " -- available space: " + format.format(availableSpace));
      final String message =
         MessageFormat.format(DicomDirExportStrings.notEnoughDiskSpaceMessage,
                  format.format(requiredSpaceMegs), format.format(availableSpaceMegs));
      return message;
   }

   /**
    * Sums the sizes of the given file or of all files below the given directory,
    * each rounded up to a whole number of clusters.
    */
   public static long getClusterAlignedSize(File file, long clusterSize) {
      // Example with 4096-byte clusters: a 5000-byte file gives 5000/4096 = 1, plus 1, giving
      // 8192; a file of exactly 4096 bytes stays 4096 and an empty file stays 0. A cluster size of
      // zero or less leaves raw sizes.
      long clusterAlignedSize = 0;
      if (file.isFile()) {
         long fileSize = file.length();
         clusterAlignedSize = fileSize;
         if (clusterSize > 0 && (fileSize % clusterSize) > 0) {
            clusterAlignedSize = (fileSize / clusterSize + 1) * clusterSize;
         }
      }
      else {
         // Directories are summed recursively; when listFiles returns null (unreadable, or a path
         // that does not exist) the path adds 0.
         File[] files = file.listFiles();
         if (files != null) {
            for (int i = 0; i < files.length; i++) {
               clusterAlignedSize += getClusterAlignedSize(files[i], clusterSize);
            }
         }
      }

      return clusterAlignedSize;
   }

   /**
    * Get the cluster-aligned size of the installation directory, which is the
    * parent of the Java home directory.
    */
   public static final long getInstallationSize() {
      String installLocation = System.getProperty("java.home");
      Log.trace("Determined Java installation directory: " + installLocation);
      File installationDirectory = new File(installLocation).getParentFile();
      Log.trace("Determined SampleViewer installation directory: " + installationDirectory.getAbsolutePath());
      // The cluster size is queried before the existence check. A parent that is not an existing
      // directory leads to IllegalStateException.
      long clusterSize = SystemUtilities.getClusterSize(installationDirectory.getAbsolutePath());
      Log.trace("Cluster size: " + clusterSize);
      if (installationDirectory.isDirectory() && installationDirectory.exists()) {
         return getClusterAlignedSize(installationDirectory, clusterSize);
      }
      throw new IllegalStateException(DicomDirExportStrings.unknownIvInstallDirMessage);
   }

   /**
    * A missing folder, or one whose listing returns null, counts as empty. Unlike
    * prepareExportDirectory, a lone DESKTOP.INI counts as content here.
    */
   public static final boolean isDirectoryEmpty(String dirName) {
      File exportDir = new File(dirName);
      if (!exportDir.exists()) {
         return true;
      }

      String[] exportFiles = exportDir.list();
      if (exportFiles != null && exportFiles.length > 0) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Returns "" when the disc is acceptable, otherwise a message naming the drive. Checks run in
    * order: no disc or not recordable, then DVD-RAM, then non-blank. A blank recordable disc that
    * is not DVD-RAM gives "". A non-blank rewritable disc is also accepted when the CD-ROM mount
    * point is missing or not a directory.
    */
   public static final String getMediaStatusMessage(AbstractOpticalDrive drive, OpticalMedia media) {
      String errorMessage = "";

      if (OpticalMedia.EMPTY == media || !media.isMediaRecordable()) {
         errorMessage = MessageFormat.format(DicomDirExportStrings.noDiskDetectedMessage, drive.getName());
      }
      else if ( media.getType() == OpticalMediaType.DVD_RAM ) {
         errorMessage = MessageFormat.format(DicomDirExportStrings.dvdRamNotSupportedMessage, drive.getName());
      }
      else if (!media.isBlank()) {
         if (media.getType().isRW()) {
            File mountPoint = CDBurningUtilities.getCdromMountPoint();
            if (!mountPoint.exists() || !mountPoint.isDirectory()) {
               return "";
            }
         }
         errorMessage = MessageFormat.format(DicomDirExportStrings.discContainsDataMessage, drive.getName());
      }
      return errorMessage;
   }

   /**
    * Returns the accepted media, or OpticalMedia.EMPTY when the user declines to retry.
    * wasCancelled is read only before each prompt; if it is set, the loop ends and the media last
    * read is returned whatever its status.
    */
   public static OpticalMedia waitForAcceptableMedia( Frame parent, AtomicBoolean wasCancelled ) {

      AbstractOpticalDrive drive = CDBurningUtilities.getDrive();
      OpticalMedia media = drive.getOpticalMediaInDrive();
      String statusMessage = DicomDirExportUtilities.getMediaStatusMessage(drive, media);
      while (!wasCancelled.get() && !StringCheck.isStringBlank(statusMessage)) {
         // The disc is ejected before each prompt so the user can swap it.
         CDBurningUtilities.eject();
         DebugUtilities.printTrace("CD/DVD is not acceptable: " + statusMessage);
         boolean retryExport =
            askConfirmationOnEventThread(
               parent,
               DicomDirExportStrings.problemWithDiscTitle,
               MessageFormat.format(DicomDirExportStrings.insertBlankDiskMessage, statusMessage),
               ExportMessages.getMessage("DicomDirExportUtilities.Retry.Button.Title"),
               false
            );
         if (retryExport) {
            media = drive.getOpticalMediaInDrive();
            statusMessage = DicomDirExportUtilities.getMediaStatusMessage(drive, media);
         }
         else {
            DebugUtilities.printTrace("User cancelled operation to accept a CD/DVD.");
            return OpticalMedia.EMPTY;
         }
      }
      return media;
   }

   /**
    * Example: with 700,000,000 bytes free in the export folder and 4,000,000,000 usable on the
    * disc, the export folder limits the burn to 700,000,000, and the mismatch is traced.
    */
   public static long getAvailableBurnSpace(File exportDirectory, OpticalMedia media) {
      long availableExport = SystemUtilities.getFreeDiskSpace(exportDirectory.getAbsolutePath());
      // The session overhead is subtracted because the disc's free space is not all writable.
      long availableMedia = media.getFreeMediaSpace() - media.getSessionOverhead();
      if ( availableMedia > availableExport ) {
         DebugManager.getDefault().printTrace("export directory does not have enough space for CD/DVD burning. "
                                              + availableExport + " bytes available to export directory vs "
                                              + availableMedia + " bytes on " + media.getType().getType() + " disk."
         );
      }
      return Math.min(availableExport, availableMedia);
   }

   /**
    * On Linux the mount point is /media/<baseName>; elsewhere the recorder's drive letter string
    * is used as the path.
    */
   public static File getMediaMountPoint(String baseName) {
      if (PlatformUtilities.isLinux()) {
         return new File("/media/" + baseName);
      }
      else {
         return new File(CDBurningUtilities.getRecorderDriveLetter());
      }
   }

   public static DicomObject readDicomObject(String imageFileName) throws IOException, DicomException {
      // The stream is closed in the finally block whether or not reading succeeds.
      InputStream is = new BufferedInputStream(new FileInputStream(imageFileName));
      try {
         DicomObject dcm = new DicomObject();
         dcm.read(is, false);
         return dcm;
      }
      finally {
         is.close();
      }
   }

   /**
    * On Linux the file looked for is lower-case "dicomdir" under the mount point, and when that
    * point is missing dicomdirFile stays null and is passed on as is. Any read failure is logged
    * and yields a new DicomDir for the same file rather than null, unlike readDicomDir(File).
    */
   public static DicomDir readDicomDirFromMedia(String baseName) {
      File mediaMountPoint = getMediaMountPoint(baseName);
      File dicomdirFile = null;
      if (PlatformUtilities.isLinux()) {
         if (mediaMountPoint.exists()) {
            dicomdirFile = new File(mediaMountPoint.getAbsolutePath() + File.separatorChar + "dicomdir");
         }
      }
      else {
         dicomdirFile = new File(CDBurningUtilities.getRecorderDriveLetter() + "DICOMDIR");
      }
      try {
         return DicomDir.readDicomDir(dicomdirFile);
      }
      catch (Exception ex) {
         DebugUtilities.printException("Failed to read dicom dir.", ex);
         return new DicomDir(dicomdirFile);
      }
   }
}
