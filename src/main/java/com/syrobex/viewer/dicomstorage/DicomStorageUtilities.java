/*
 * Finds the viewer's install, CViewer, DicomScp and log directories relative to the running JRE,
 * deletes or renames the files of stored DICOM series, and reads and writes private DICOM elements
 * for histogram percentiles and bounding-box annotations. Deleting a series takes a DirectoryLock
 * on its directory, checks the outgoing series database, optionally records the deletion, then
 * removes everything except the lock file; DiskCleanThread deletes series through the same
 * deleteSeriesDirectory. Renaming moves .dcm files that are not registered for outgoing storage to
 * a .dcm.new suffix. The only shared mutable state is the warn-once flag used by the install
 * directory lookup.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import StringUtilities.StringCheck;
import StringUtilities.StringPad;
import StringUtilities.StringStrip;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.ValidatingJpegPixelDataDecoder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Helpers for locating the installation directories and for managing stored DICOM series.
 */
public class DicomStorageUtilities {

    /**
     * Pads the bounding-box algorithm id on write and is stripped from its end on read, so both
     * sides must use the same character.
     */
    private static final char PAD_CHAR = '_';
    public static final int ENCODED_ID_LENGTH = 6;
    public static final String LOG_DIR_NAME = "log";
    /**
     * Accepts names like "1.2.3.dcm" whose part before the suffix is dotted numeric; names ending
     * in ".dcm.new" end differently and are rejected.
     */
    public static final FilenameFilter DCM_FILTER = new DicomSuffixFilter(".dcm");
    /**
     * Matches files renamed by renameToNewSuffix, such as "1.2.3.dcm.new".
     */
    public static final FilenameFilter DCM_NEW_FILTER = new DicomSuffixFilter(".dcm.new");

    /**
     * Starts true, so the first fallback to user.dir logs a warning; it is then cleared and later
     * fallbacks stay silent.
     */
    private static boolean warnedNoCViewerDir = true;

    /**
     * Takes the parent of java.home, so the JRE is expected to sit beside the CViewer directory;
     * when that sibling is missing, the working directory is used instead.
     */
    public static File getViewerInstallDir() {
        File viewerInstallDir =  new File(System.getProperty("java.home")).getParentFile();
        File cviewerDir = new File(viewerInstallDir, "CViewer");
        if (!cviewerDir.isDirectory()) {
            if (warnedNoCViewerDir) {
                DebugManager.getGlobalDefault().printWarning("Unable to find CViewer directory under " + viewerInstallDir.getAbsolutePath() + " fallback using " + System.getProperty("user.dir") + " as Viewer installation directory");
            }
            warnedNoCViewerDir = false;
            return new File(System.getProperty("user.dir"));
        }
        return viewerInstallDir;
    }

    /**
     * Returns CViewer under the install dir, or the install dir itself when it has no such
     * subdirectory, which can happen after the user.dir fallback.
     */
    public static File getCViewerDirectory() {
        File dir =  getViewerInstallDir();
        File dirCViewer = new File(dir, "CViewer");
        if (!dirCViewer.isDirectory()) {
            return dir;
        }
        return dirCViewer;
    }

    /**
     * Try to find the kakadu install directory given what's in the install
     *
     * @return absolute native path to kdu_expand
     * @throws IOException
     */
    @VisibleForTesting static String getKduExpandPath() throws IOException {
        // On Linux the path comes from LBE_ABSPATH and can throw; every other platform gets
        // kdu_expand.exe in the CViewer directory, and whether that file exists is not checked.
        if (PlatformUtilities.isLinux()) {
            return getKakaduPathFromEnv();
        }
        // assume windows
        return new File(getCViewerDirectory(), "kdu_expand.exe").getAbsolutePath();
    }

    private static String getKakaduPathFromEnv() throws IOException {
        // Example: LBE_ABSPATH=/opt/x yields /opt/x/bin/kdu_expand; an unset or empty variable
        // fails with IOException, which registerJpeg2000Decoder logs.
        String lbeAbsPath = System.getenv("LBE_ABSPATH");
        if (Strings.isNullOrEmpty(lbeAbsPath)) {
            throw new IOException("LBE_ABSPATH not defined");
        }
        return new File(lbeAbsPath, "bin/kdu_expand").getAbsolutePath();
    }

    /**
     * Same fallback as getCViewerDirectory: the install dir itself is returned when it has no
     * DicomScp subdirectory.
     */
    public static File getDicomScpDirectory() {
        File dir =  getViewerInstallDir();
        File dirCViewer = new File(dir, "DicomScp");
        if (!dirCViewer.isDirectory()) {
            return dir;
        }
        return dirCViewer;
    }

    public static File getLogDirectory() {
        // The log directory is only named here, not created.
        return new File(getDicomScpDirectory(), LOG_DIR_NAME);
    }

    /**
     * Percentiles are stored as two parallel private elements, one of labels and one of values, at
     * matching indexes; labels must be Integer and values Double, or the casts throw
     * ClassCastException.
     */
    public static void writePercentiles(final DicomObject dcmObject, final List percentilesValues, final List percentilesLabels) throws DicomException {

        if (percentilesValues == null || percentilesLabels == null) {
            throw new IllegalArgumentException("percentiles values or labels cannot be null");
        }
        if (percentilesValues.size() != percentilesLabels.size()) {
            throw new IllegalArgumentException("percentileValues size " + percentilesValues.size() + " is different that percentilesLabels size " + percentilesLabels.size());
        }

        // Both old elements are removed first, so a shorter new list leaves no stale entries from
        // a longer earlier one.
        PrivateElement.deleteImsHistogramPercentiles(dcmObject);
        PrivateElement.deleteImsHistogramPercentileValues(dcmObject);
        // Sized to the entry count; with empty lists the old elements are still deleted and
        // nothing is written.
        PrivateElement pe = new PrivateElement(JdtUtil.getTransferSyntax(dcmObject), percentilesValues.size());
        for (int i = 0; i < percentilesValues.size(); i++) {
            pe.setImsHistogramPercentiles(dcmObject, (Integer) percentilesLabels.get(i), i);
            pe.setImsHistogramPercentileValues(dcmObject, (Double) percentilesValues.get(i), i);
        }
    }

    /**
     * Copies five identifiers into an event for userId; the first four are read under the same
     * numeric keys that listMissingIdentifiers checks.
     */
    public static ImageReceivedEvent buildDicomEvent(DicomObject dcm, String userId) throws DicomException {
        ImageReceivedEvent event = new ImageReceivedEvent(userId);
        event.setSopInstanceUid(dcm.getS(63));
        event.setSeriesUid(dcm.getS(426));
        event.setStudyUid(dcm.getS(425));
        event.setPatientId(dcm.getS(148));
        event.setAccessionNumber(dcm.getS(77));
        return event;
    }

    /**
     * Returns false when the directory is locked elsewhere or scheduled for remote storage. The
     * deletion is recorded in the database only while local storage is enabled.
     */
    public static boolean deleteSeries(String patientID, String seriesInstanceUID) throws IOException {
        File seriesDirectory = null;
        try {
            // getOrCreateSeriesDirectory may create the directory only for it to be deleted;
            // throwIOException always throws, so seriesDirectory is non-null below.
            seriesDirectory = new StoragePaths().getOrCreateSeriesDirectory(patientID, seriesInstanceUID);
        } catch (IOException e) {
            throwIOException("Could get/create the series directory", e);
        }
        boolean deleted = deleteSeriesDirectory(seriesDirectory, DicomStorageSettings.isEnabled());
        if (deleted) {
            // Also tries the parent directory; File.delete only removes an empty directory, so the
            // parent disappears only when this was its last series.
            seriesDirectory.getParentFile().delete();
        }
        return deleted;
    }

    public static void renameSeriesFiles(String patientId, String seriesInstanceUid) throws DatabaseException, IOException {
        // Null when the study database has no entry and StoragePaths cannot create one;
        // listDcmFiles then yields no files and nothing is renamed.
        File seriesDirectory = findSeriesDirectory(patientId, seriesInstanceUid);
        renameUnregisteredFiles(seriesInstanceUid, seriesDirectory);
    }

    public static void renameUnregisteredFiles(String seriesInstanceUid, File seriesDirectory)
            throws IOException, DatabaseException {
        // Copied into an ArrayList because filterFilesBySet removes elements in place, and both
        // Arrays.asList and Collections.EMPTY_LIST reject removal.
        List<File> dcmFiles = new ArrayList<File>(listDcmFiles(seriesDirectory));
        Set<String> registeredSOPInstances = loadRegisteredSopInstances(seriesInstanceUid);
        // Example: with "1.2.3" registered, "1.2.3.dcm" is kept as is and "1.2.4.dcm" goes on to
        // become "1.2.4.dcm.new".
        filterFilesBySet(dcmFiles, registeredSOPInstances);
        renameToNewSuffix(dcmFiles);
    }

    /**
     * Returns the labels of the blank identifiers in a fixed order; an empty list means all five
     * are present.
     */
    public static List<String> listMissingIdentifiers(DicomObject dcm) throws DicomException {
        List<String> missingIdentifiers = new ArrayList<String>();
        if (StringCheck.isStringBlank(dcm.getS(63))) {
            missingIdentifiers.add("SOPInstanceUID");
        }
        if (StringCheck.isStringBlank(dcm.getS(426))) {
            missingIdentifiers.add("SeriesInstanceUID");
        }
        if (StringCheck.isStringBlank(dcm.getS(425))) {
            missingIdentifiers.add("StudyInstanceUID");
        }
        if (StringCheck.isStringBlank(dcm.getS(148))) {
            missingIdentifiers.add("PatientID");
        }
        if (StringCheck.isStringBlank(dcm.getS(81))) {
            missingIdentifiers.add("Modality");
        }
        return missingIdentifiers;
    }

    /**
     * Steps run in this order: lock, remote-storage check, database record, content removal, lock
     * release, then deletion of the lock file and the directory. Files are removed only while the
     * lock is held, and the database record comes before removal. When no lock is obtained or
     * remote storage is scheduled, the caller gets false rather than an exception.
     */
    static boolean deleteSeriesDirectory(File seriesDirectory, boolean updateDicomStorageDB) throws IOException {
        DirectoryLock directoryLock = null;
        try {
            try {
                directoryLock = DirectoryLock.tryLock(seriesDirectory, "DiskCleanThread.removeSeriesDirectory()");
            } catch (IOException e) {
                throwIOException("Could not lock series directory", e);
            }
            // tryLock gave no lock, so nothing is deleted and false is returned.
            if (directoryLock == null) {
                return false;
            }

            // prevent series from deletion, if it is scheduled for remote storage
            if (isScheduledForRemoteStorage(seriesDirectory)) {
                DebugManager.getDefault().printTrace("Not deleting directory " + seriesDirectory + ", as it belongs to a series " + "scheduled for remote storage.");
                return false;
            }

            File lockFile = directoryLock.getLockFile();
            // The lock file must survive removeDirectoryContents because the lock is still held;
            // it is deleted after the release below.
            FileFilter fileFilter = new LockFileExcluder(lockFile);
            if (updateDicomStorageDB) {
                try {
                    // The directory name doubles as the series UID.
                    String seriesUID = seriesDirectory.getName();
                    DatabaseManager.getInstance().recordSeriesDeleted(seriesUID);
                } catch (Exception e) {
                    // A database failure aborts before any file is removed, leaving the series on
                    // disk; the finally block still releases the lock.
                    throwIOException("Cannot update dicom storage repository", e);
                }
            }
            if (!FileOperations.removeDirectoryContents(seriesDirectory, fileFilter)) {
                // With a null cause, throwIOException throws a plain IOException.
                throwIOException("Could not delete all files.", null);
            }
        } finally {
            if (directoryLock != null) {
                directoryLock.release();
            }
        }
        if (directoryLock != null) {
            directoryLock.getLockFile().delete();
        }
        // Succeeds only if the directory is now empty; its result is not checked, and true is
        // returned either way.
        seriesDirectory.delete();
        return true;
    }

    private static boolean isScheduledForRemoteStorage(File seriesDirectory) {
        String seriesInstanceUid = seriesDirectory.getName();
        try {
            return new OutgoingSeriesDatabase().isScheduled(seriesInstanceUid);
        } catch (DatabaseException ex) {
            // On a database error the series is treated as not scheduled, so deleteSeriesDirectory
            // goes ahead and deletes it.
            DebugManager.getDefault().printException("Cannot determine whether series " + seriesInstanceUid
                                             + " is scheduled for remote storage, assuming NOT.", ex);
            return false;
        }
    }

    /**
     * Never returns normally; callers rely on this to skip the lines after the call.
     */
    private static void throwIOException(String msg, Exception cause) throws IOException {
        IOException ex = new IOException(msg);
        if (cause != null) {
            ex.initCause(cause);
        }
        throw ex;
    }

    private static File findSeriesDirectory(final String patientId, final String seriesInstanceUid) throws IOException {
        StudyDatabase studyDb = new StudyDatabase();
        // The study database is asked first; StoragePaths is consulted only when it has no
        // directory, and only if creation is possible, so the result may be null.
        File result = studyDb.getSeriesDirectory(seriesInstanceUid);
        if (result == null) {
            StoragePaths paths = new StoragePaths();
            if (paths.canCreateSeriesDirectory(patientId, seriesInstanceUid)) {
                result = paths.getOrCreateSeriesDirectory(patientId, seriesInstanceUid);
            }
        }
        return result;
    }

    /** Lists the .dcm files of a series directory, or nothing if the directory doesn't exist */
    private static List listDcmFiles(File seriesDirectory) {
        if (seriesDirectory == null || !seriesDirectory.exists()) {
            return Collections.EMPTY_LIST;
        }
        return Arrays.asList(seriesDirectory.listFiles(DCM_FILTER));
    }

    private static void renameToNewSuffix(List files) throws IOException {
        for (Object file1 : files) {
            File file = (File) file1;
            // Example: "1.2.3.dcm" becomes "1.2.3.dcm.new" in the same directory, which
            // DCM_NEW_FILTER then matches.
            File renamed = new File(file.getParent(), file.getName() + ".new");
            if (FileOperations.forceRename(file, renamed)) {
                DebugManager.getDefault().printWarning("Rename " + file.getName() + " to " + renamed);
            } else {
                // Stops at the first failure; files renamed earlier in the loop keep their new
                // names.
                throw new IOException("Cannot rename " + file.getName() + " to " + renamed);
            }
        }
    }

    /** Filter away each file who has a basename in the set */
    private static List filterFilesBySet(List files, Set registeredSOPInstances) {
        // Mutates the given list and returns that same list.
        CollectionUtils.filter(files, new SetExclusionPredicate(registeredSOPInstances));
        return files;
    }

    private static Set loadRegisteredSopInstances(String seriesInstanceUID) throws DatabaseException {
        // A null list from the database is treated as no registered instances, so every .dcm file
        // gets renamed.
        List sopInstances = DatabaseManager.getInstance().getOutgoingSeriesDatabase()
                .getSopInstanceUids(seriesInstanceUID);
        if (sopInstances == null) {
            return Collections.EMPTY_SET;
        } else {
            return new HashSet(sopInstances);
        }
    }

    public static void writeAnnotation(DicomObject dcmObject, BoundingBoxResult bBoxResult) throws DicomException {
        // Bounds and strategy id go to separate private elements, read back by readBoundingBox and
        // readBoundingBoxAlgorithmId.
        writeBoundingBox(dcmObject, bBoxResult.getBounds());
        writeBoundingBoxAlgorithmId(dcmObject, bBoxResult.getStrategyId());
    }

    public static void writeBoundingBox(DicomObject dcmObject, Rectangle boundingBox) throws DicomException {
        // Four values are written at indexes 0 to 3 as x, y, width and height; readBoundingBox
        // reads the same indexes in the same order.
        PrivateElement pe = new PrivateElement(JdtUtil.getTransferSyntax(dcmObject), 4);
        pe.setPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.x, 0);
        pe.setPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.y, 1);
        pe.setPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.width, 2);
        pe.setPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, boundingBox.height, 3);
    }

    public static void writeBoundingBoxAlgorithmId(DicomObject dcmObject,
            BoundingBoxSelectionStrategyId strategyId) throws DicomException {
        // Padded with PAD_CHAR to length 32; readBoundingBoxAlgorithmId strips trailing PAD_CHARs,
        // so an id that itself ends in underscores reads back without them.
        String idPadded = StringPad.fixedLen(strategyId.getId(), 32, PAD_CHAR);
        PrivateElement.setPrivateString(dcmObject, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID, idPadded, true);
    }

    /** Read bounding box from dicom object, return null if failed */
    public static BoundingBoxResult readBoundingBox(DicomObject dcmObject) throws DicomException {
        final PrivateElement pe = new PrivateElement(JdtUtil.getTransferSyntax(dcmObject), 4);

        // ignore any missing value and return null
        int x = pe.getPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, 0);
        // Any single component equal to Integer.MAX_VALUE makes the whole result null, so a
        // partial box is never returned.
        if (x == Integer.MAX_VALUE) {
            return null;
        }
        int y = pe.getPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, 1);
        if (y == Integer.MAX_VALUE) {
            return null;
        }
        int width = pe.getPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, 2);
        if (width == Integer.MAX_VALUE) {
            return null;
        }
        int height = pe.getPrivateSignedInteger(dcmObject, PrivateElement.IMS_BOUNDING_BOX, 3);
        if (height == Integer.MAX_VALUE) {
            return null;
        }

        // The algorithm id is read only once all four coordinates are present; what lookup returns
        // for a blank or unknown id depends on BoundingBoxSelectionStrategyId.
        BoundingBoxSelectionStrategyId strategyId = BoundingBoxSelectionStrategyId.lookup(readBoundingBoxAlgorithmId(dcmObject));
        return new BoundingBoxResult(new Rectangle(x, y, width, height), strategyId);
    }

    public static String readBoundingBoxAlgorithmId(DicomObject dcmObject) throws DicomException {
        String padded = PrivateElement.getPrivateString(dcmObject, PrivateElement.IMS_BOUNDING_BOX_ALGORITHM_ID);
        // Blank values are returned as they came, without stripping.
        if (StringCheck.isStringBlank(padded)) {
            return padded;
        }
        return StringStrip.trailing(padded, PAD_CHAR);
    }

    public static void registerJpeg2000Decoder() {
        // No decoder is registered on macOS.
        if (PlatformUtilities.isMacOSX()) {
            return;
        }
        try {
            registerKakaduDecoder(getKduExpandPath());
        } catch (IOException ex) {
            // When kdu_expand cannot be located, the error is logged and the method returns
            // without registering anything.
            DebugUtilities.printException("Cannot register Jpeg2000 decoder", ex);
        }
    }

    private static void registerKakaduDecoder(String kduExpandPath) {
        // The factory creates a fresh "kakadu" temp subdirectory each time the decoder calls it.
        TempDirFactory tempDirFactory = ()->TempDirManager.getInstance().createTempSubdir("kakadu").toPath();
        ValidatingJpegPixelDataDecoder kakaduDecoder =
                new ValidatingJpegPixelDataDecoder(new Jpeg2000PixelDataDecoder(kduExpandPath, tempDirFactory));
        // The same validating decoder instance is registered under both keys.
        PixelDataDecoding.registerDecoder(8225, kakaduDecoder);
        PixelDataDecoding.registerDecoder(8224, kakaduDecoder);
    }
}
