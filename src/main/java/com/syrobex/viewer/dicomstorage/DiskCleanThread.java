/*
 * Runs a daemon, lowest-priority loop that waits up to ten minutes or until wakeUp, refreshes
 * whether deletions should be recorded in the database, and then runs one cleaning pass. A pass
 * gathers directories two levels below the DICOM and integrations directories and sorts them by
 * FileByModificationTime's ordering. It deletes them one by one through
 * DicomStorageUtilities.deleteSeriesDirectory until the FileSelectionPolicy reports the DICOM
 * directory excluded, then deletes loose entries in the parent directories. cleanupEnabled is
 * written by updateCleanupEnabled and read by every deletion in the following pass.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.ListFiles;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background thread that periodically deletes stored series, oldest first, as the selection policy requires.
 */
public class DiskCleanThread extends Thread {

    /**
     * 10 * 60 * 1000 = 600000 ms, the longest wait between passes.
     */
    private static final long CLEAN_INTERVAL_MS = 10 * 60 * 1000;
    private static final double FULL_DISK_FRACTION = 1.0;

    /**
     * Each dot-separated segment must consist of one or more digits, and matches() requires the
     * whole segment to match.
     */
    private static Pattern NUMERIC_PATTERN = Pattern.compile("\\d+");

    private FileSelectionPolicy policy;
    /**
     * Volatile so that a pass started from another thread through the public runCleaningPass sees
     * the latest value; it is false until the first refresh.
     */
    private volatile boolean cleanupEnabled;

    public DiskCleanThread(FileSelectionPolicy policy) {
        super("DiskCleanThread");
        this.policy = policy;
        cleanupEnabled = false;
        // As a daemon, this endless loop does not keep the JVM alive.
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void run() {
        // The loop never ends; catching Throwable keeps one failed pass from stopping later ones.
        while (true) {
            try {
                synchronized (this) {
                    // Waits at most CLEAN_INTERVAL_MS; wakeUp's notifyAll on the same monitor
                    // starts a pass early.
                    this.wait(CLEAN_INTERVAL_MS);
                }
                updateCleanupEnabled();
                runCleaningPass();
            } catch (Throwable t) {
                DebugManager.getDefault().printException("Disk cleaner caught exception: " + t, t);
            }
        }
    }

    public void wakeUp() {
        synchronized (this)
        {
            this.notifyAll();
        }
    }

    /**
     * Runs a single cleaning pass.
     */
    public void runCleaningPass() {
        File pictureDir = TempDirManager.getInstance().getDicomDir();
        if ((pictureDir == null) || !pictureDir.isDirectory()) {
            return;
        }
        List<File> cleanCandidateParentDirs = Lists.newArrayList();
        cleanCandidateParentDirs.add(pictureDir);

        File integrationDir = TempDirManager.getInstance().getIntegrationsDir();
        if ((integrationDir != null) && integrationDir.isDirectory()) {
            cleanCandidateParentDirs.add(integrationDir);
        }
        // The policy gates the whole pass on the DICOM directory alone, even when the integrations
        // directory has candidates.
        if (!policy.isIncluded(pictureDir)) {
            return;
        }
        Debug debug = DebugManager.getDefault();
        // getDiskUsageFraction times 100 gives a percentage, so a fraction of 0.87 logs 87.0 %.
        debug.printTrace("DiskCleanThread is starting a cleaning pass. Disk usage is "
                + (SystemUtilities.getDiskUsageFraction(pictureDir.getParentFile()
                        .getAbsolutePath()) * 100.0) + " %");

        List<FileByModificationTime> cleanCandidates = collectCleanCandidates(cleanCandidateParentDirs);
        for (FileByModificationTime cleanCandidate : cleanCandidates) {
            // Rechecked before every deletion, so the pass stops as soon as isExcluded turns true
            // and the remaining candidates wait for a later pass.
            if (policy.isExcluded(pictureDir)) {
                break;
            }
            // Failures are logged, and the loop moves on to the next candidate.
            deleteSeriesQuietly(cleanCandidate.file);
            try {
                // Pauses 10 ms between deletions; an interrupt only cuts that pause short.
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
                // if the thread is interrupted, we can still just go on...
            }
        }
        // Runs even when the loop stopped early.
        deleteFilesIn(cleanCandidateParentDirs);
        debug.printTrace("DiskCleanThread finished the cleaning pass. Disk usage is "
                + (SystemUtilities.getDiskUsageFraction(pictureDir.getParentFile()
                        .getAbsolutePath()) * 100.0) + " %");
    }

    private void deleteSeriesQuietly(File dir) {
        try {
            DicomStorageUtilities.deleteSeriesDirectory(dir, cleanupEnabled);
        } catch (IOException ex) {
            DebugManager.getDefault().printException("DiskCleanThread failed to delete series directory " + dir, ex);
        }
    }

    private void deleteFilesIn(List<File> cleanCandidateParentDirs) {
        for (File pictureDir : cleanCandidateParentDirs) {
            // Takes the entries that pass the no-argument DirectoryNameFilter; File.delete returns
            // false rather than throwing on ordinary failure, so only a SecurityException is
            // logged.
            File[] textFiles = pictureDir.listFiles(new DirectoryNameFilter());
            for (int i = 0; i < textFiles.length; i++) {
                try {
                    textFiles[i].delete();
                } catch (SecurityException e) {
                    DebugManager.getDefault().printException("DiskCleanThread failed to delete " + textFiles[i], e);
                }
            }
        }
    }

    private List<FileByModificationTime> collectCleanCandidates(List<File> cleanCandidateParentDirs) {
        if (cleanCandidateParentDirs == null || cleanCandidateParentDirs.isEmpty()) {
            return ImmutableList.of();
        }
        // Top-level entries must pass dirFilter, and their children must pass the policy's
        // filename filter; only those children become candidates.
        final DirectoryNameFilter dicomDirFilter = new DirectoryNameFilter(policy.getFilenameFilter());
        final DirectoryNameFilter dirFilter = new DirectoryNameFilter();

        List<FileByModificationTime> result = Lists.newArrayList();
        for (File parentDir : cleanCandidateParentDirs) {
            File[] files = ListFiles.listFiles(parentDir.listFiles(dirFilter), dicomDirFilter);
            for (int i = 0; i < files.length; i++) {
                result.add(new FileByModificationTime(files[i]));
            }
        }
        // Ordering comes from FileByModificationTime's compareTo, and deletion follows that order.
        Collections.sort(result);
        return result;
    }

    /**
     * Deletions are recorded in the database only when local storage is enabled and the
     * database allows cleanup.
     */
    private void updateCleanupEnabled() {
        // Evaluated once per loop iteration just before the pass, so one value covers all of that
        // pass's deletions; a direct runCleaningPass call uses the last value, which is false
        // before the first refresh.
        if (DicomStorageSettings.isEnabled()
                && DatabaseManager.getInstance().isCleanupAllowed()) {
            cleanupEnabled = true;
        } else {
            cleanupEnabled = false;
        }
    }

    public static boolean isDottedNumeric(String str) {
        // first handle special cases
        if (str == null) {
            return false;
        }

        // A limit of -1 keeps empty segments, so "1.2." splits into "1", "2" and "" and fails;
        // "1.2.3" passes, while "1..2" and "" fail.
        String[] digits = str.split("\\.", -1);
        if (digits.length <= 0) {
            return false;
        }

        for (int i = 0; i < digits.length; i++) {
            Matcher m = NUMERIC_PATTERN.matcher(digits[i]);
            if (!m.matches()) {
                return false;
            }
        }
        // didn't fail, should be correct
        return true;
    }
}
