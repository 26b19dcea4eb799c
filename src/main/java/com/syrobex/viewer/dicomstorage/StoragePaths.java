/*
 * Maps study and series UIDs to directories below the DICOM directory and moves received files
 * into place. getSeriesDirectory is the one place that builds a series path, and the other
 * lookups, existence checks and directory creation all go through it, so a null UID fails the same
 * way everywhere. installFiles works on a directory the caller has already locked. For each
 * pending ".dcm.new" file it parses the file, renames it over any older ".dcm", records it with
 * DatabaseManager and passes it to the handler last. The static helpers build a fresh instance on
 * the default root on each call.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the local storage keeps its files: one directory per study under the DICOM directory, one
 * directory per series under that, named by the UIDs, and one "SOPInstanceUID.dcm" file per
 * instance. Files that were written but are not yet part of the series end in ".dcm.new".
 */
public class StoragePaths {
    private static final String DCM_SUFFIX = ".dcm";
    private static final String NEW_SUFFIX = ".new";

    /**
     * Directory under which the study directories sit. The public constructor takes
     * TempDirManager's DICOM directory; the package-visible one accepts any root.
     */
    private final File root;

    public StoragePaths() {
        this(TempDirManager.getInstance().getDicomDir());
    }

    StoragePaths(File root) {
        this.root = root;
    }

    public File getSeriesDirectory(String studyUid, String seriesUid) throws IOException {
        if (studyUid == null || seriesUid == null) {
            // new File would throw NullPointerException on a null child name. This turns it into
            // an IOException, which every caller already handles, and shows the missing UID as
            // "null" in the message.
            throw new IOException("No series directory without a study and series UID: " + studyUid + "/" + seriesUid);
        }
        return new File(new File(root, studyUid), seriesUid);
    }

    /**
     * The directory of the series, which is what gets locked while its files change.
     */
    public File getFilePath(String studyUid, String seriesUid) throws IOException {
        return getSeriesDirectory(studyUid, seriesUid);
    }

    /**
     * Builds "<sopInstanceUid>.dcm" inside the given directory without checking that the directory
     * or file exists.
     */
    public static File getFilePath(File seriesDirectory, String sopInstanceUid) {
        return new File(seriesDirectory, sopInstanceUid + DCM_SUFFIX);
    }

    public boolean canCreateSeriesDirectory(String studyUid, String seriesUid) {
        // Checks nothing below the root. It is true when the root is a directory, or when the
        // root's absolute path has a parent it could be created in, so the series directory itself
        // may still be missing.
        return studyUid != null && seriesUid != null && (root.isDirectory() || root.getAbsoluteFile().getParentFile() != null);
    }

    public File getOrCreateSeriesDirectory(String studyUid, String seriesUid) throws IOException {
        // A null UID fails in getSeriesDirectory before anything is created; the creation itself
        // is delegated to FileOperations.
        return FileOperations.createDirectoryMayThrow(getSeriesDirectory(studyUid, seriesUid));
    }

    public boolean containsSeries(String studyUid, String seriesUid) throws IOException {
        return getSeriesDirectory(studyUid, seriesUid).isDirectory();
    }

    public static boolean hasStudy(String studyUid) {
        // Builds a default-root instance only to reach its root. A null UID gives false rather
        // than an exception.
        return studyUid != null && new File(new StoragePaths().root, studyUid).isDirectory();
    }

    public static boolean hasSeries(String studyUid, String seriesUid) {
        try {
            return new StoragePaths().containsSeries(studyUid, seriesUid);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes the new files of the locked series directory part of the series: each ".dcm.new" file
     * is read, renamed to ".dcm", recorded in the local database and handed to the handler. A file
     * that fails is left as it is and its error is returned; unless errors are ignored, the first
     * one ends the run.
     */
    public static Throwable[] installFiles(DirectoryLock lock, boolean ignoreExceptions, DicomObjectHandler handler) {
        List<Throwable> errors = new ArrayList<Throwable>();
        // listFiles returns null when the directory is missing or cannot be read; that case yields
        // no errors and installs nothing.
        File[] newFiles = lock.getDirectory().listFiles(DicomStorageUtilities.DCM_NEW_FILTER);
        if (newFiles == null) {
            return new Throwable[0];
        }
        for (File newFile : newFiles) {
            try {
                // Parsing comes before the rename, so a file that does not parse is never renamed
                // and stays ".dcm.new" for a later run.
                DicomObject object = readObject(newFile);
                String name = newFile.getName();
                // Strips only the ".new" suffix, in the same directory: "1.2.3.dcm.new" becomes
                // "1.2.3.dcm".
                File installed = new File(newFile.getParentFile(), name.substring(0, name.length() - NEW_SUFFIX.length()));
                // An older ".dcm" of the same instance is deleted so the rename can take its
                // place. If that delete fails, the rename is not tried; if the rename fails, the
                // database and the handler are skipped.
                if (installed.exists() && !installed.delete() || !newFile.renameTo(installed)) {
                    throw new IOException("Cannot rename " + newFile + " to " + installed);
                }
                // add only logs its own failures, so the file counts as installed even when no row
                // was written.
                DatabaseManager.getInstance().add(object, installed.getParentFile());
                handler.accept(object);
            } catch (Exception e) {
                DebugManager.getDefault().printException("Cannot install " + newFile, e);
                errors.add(e);
                // Files after the first failing one stay pending when errors are not ignored.
                if (!ignoreExceptions) {
                    break;
                }
            }
        }
        return errors.toArray(new Throwable[errors.size()]);
    }

    private static DicomObject readObject(File file) throws Exception {
        DicomObject object = new DicomObject();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            object.read(in);
        }
        return object;
    }
}
