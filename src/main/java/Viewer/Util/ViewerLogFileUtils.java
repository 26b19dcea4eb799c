/*
 * Collects, rotates and prunes the viewer's log files. listLogFiles builds a list of named files
 * plus SearchSpecs for timestamped logs and user-configured extra patterns, and gatherLogFiles
 * merges them into one insertion-ordered set capped at MAX_FILES. rotateAndCleanLogs then, on a
 * pooled thread, timestamps each fixed log and keeps only the newest rotated copies of each
 * family. dumpUserPreferences writes the preferences XML into the temp dir, where the fixed-file
 * list picks it up.
 */
package Viewer.Util;

import DataStructures.BoundedSet;

import FileUtilities.ListFiles;

import Viewer.Preferences.SessionPreferences;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.LogFileUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

public class ViewerLogFileUtils {

    /**
     * Matches rotated CViewer logs in either timestamp form: 14 digits, or 8 digits, an underscore
     * and 6 digits.
     */
    public static final String CVIEWER_LOG_PATTERN = "^CViewer_\\d{14}\\.log$|^CViewer_\\d{8}_\\d{6}\\.log$";
    public static final String MMODAL_CAPTURE_LOG = "MModalCapture.log";
    /**
     * Works out to "^MModalCapture_\d{8}_\d{6}\.log$", the name LogFileUtils.rotateLog files are
     * matched against.
     */
    public static final String MMODAL_CAPTURE_LOG_PATTERN = ViewerLogFileUtils.toRotatedPattern(MMODAL_CAPTURE_LOG);
    public static final String JVM_CRASH_LOG_PATTERN = "^hs_err_pid.*\\.log$";
    public static final int MAX_KEPT_LOGS = 4;
    public static final int MAX_KEPT_JVM_CRASH_LOGS = 4;
    public static final String DICOM_SCP_LOG_PATTERN = "^WrapperDicomScp\\.log$|^DicomScp.*\\.log$";
    public static final String DERBY_LOG = "derby.log";

    public static final String CVIEWER_LOG = "CViewer.log";
    private static final String MELVAVO_CONTROL_LOG = "MelvaVoControl.log";
    public static final String COM32_SERVER_LOG = "Com32Server.log";
    public static final String START_MELVAVO_LOG = "StartMelvaVo.log";
    public static final String USER_PREFS_XML = "CViewer_UserPrefs.xml";

    public static final String PS360_ERROR_LOG = "PS360Error.log";
    public static final String POWERSCRIBE_LOG = "powerscribe.log";
    public static final String POWERSCRIBE_API_LOG = "powerscribeapi.log";
    public static final String RADWHERE_AX_LOG_PATTERN = "^RadWhereAx_.*\\.log$";
    public static final String RADWHERE_COM_LOG_PATTERN = "^RadWhereCOM_.*\\.log$";
    /**
     * A fixed Windows path. Where it does not exist, findNewestMatching returns empty and the
     * lookups fall back to the temp dir.
     */
    public static final String CAPTURE_LOGS_DIR = "C:\\MModal\\FluencyForImaging\\Reporting\\capturelogs\\";
    public static final String TEXT_FILE_PATTERN = ".+\\.txt$";
    public static final String CSV_FILE_PATTERN = ".+\\.csv$";
    private static final String JSON_RPC_LOG = "MelvaVo_jsonrpcserver.log";
    
    private static final int MAX_FILES = 50;
    private static final String LOG_PREFIX = "ViewerLogFileUtils: ";

    public static List<File> getLogFiles() {
        return listLogFiles(getTempDir(), DicomStorageUtilities.getViewerInstallDir());
    }

    @VisibleForTesting
    static List<File> listLogFiles(final String tmpDir, final File installDir) {
        // StartMelvaVo.log and CViewer.log are listed first in the standard list below, so
        // they claim capacity before any pattern results under the MAX_FILES cap.
        final File si = new File(tmpDir, START_MELVAVO_LOG);
        final File cv = new File(tmpDir, CVIEWER_LOG);
        List<SearchSpec> patterns = Lists.newArrayList(
            SearchSpec.of(tmpDir, CVIEWER_LOG_PATTERN),
            SearchSpec.fromFile(DicomStorageUtilities.getLogDirectory(), DICOM_SCP_LOG_PATTERN),
            SearchSpec.fromFile(new File(installDir, "CViewer"), JVM_CRASH_LOG_PATTERN)
            );
        patterns.addAll(patternsForLogFiles(tmpDir));
        patterns.addAll(getMatchPatterns());
        File derbyLog = new File(DicomStorageUtilities.getViewerInstallDir(), DERBY_LOG);
        // The CViewer.log File is also passed on its own so gatherLogFiles can move it to the end
        // of the result.
        return gatherLogFiles(MAX_FILES, ImmutableList.<File>builder()
                .add(si).add(cv).addAll(listFixedLogFiles(tmpDir))
                .addAll(getPowerScribeLogFiles(tmpDir))
                .add(derbyLog).build(),
            patterns, cv);
    }

    /**
     * These five names drive listing, rotation and cleanup alike, so a name added here is
     * collected, rotated and pruned. CViewer.log is not among them.
     */
    private static ImmutableList<File> listFixedLogFiles(final String tmpDir) {
        return ImmutableList.<File>builder().add(new File(tmpDir, MELVAVO_CONTROL_LOG))
                .add(new File(tmpDir, COM32_SERVER_LOG))
                .add(new File(tmpDir, MMODAL_CAPTURE_LOG))
                .add(new File(tmpDir, USER_PREFS_XML))
                .add(new File(tmpDir, JSON_RPC_LOG))
                .build();
    }

    /**
     * One rotated-name SearchSpec per fixed file, in the temp dir.
     */
    private static List<SearchSpec> patternsForLogFiles(final String tmpDir) {
        return listFixedLogFiles(tmpDir).stream()
                .map(File::getName)
                .map(s -> SearchSpec.of(tmpDir, toRotatedPattern(s)))
                .collect(Collectors.toList());
    }

    /**
     * Adds two fixed PowerScribe logs, then at most one file for each of five families. Each
     * family is first looked up in its PowerScribe or capture-log directory and then in the temp
     * dir, and only the first date-sorted match is kept.
     */
    private static ImmutableList<File> getPowerScribeLogFiles(String tmpDir) {
        ImmutableList.Builder<File> builder = ImmutableList.<File>builder().
            add(new File(getPowerScribeLogDir(), POWERSCRIBE_LOG)).
            add(new File(getPowerScribeLogDir(), POWERSCRIBE_API_LOG));

        Optional<File> longest = findNewestMatching(getPowerScribeDir("err"), PS360_ERROR_LOG);
        if (!longest.isPresent()) {
            longest = findNewestMatching(tmpDir, PS360_ERROR_LOG);
        }
        longest.ifPresent(builder::add);

        longest = findNewestMatching(getPowerScribeDir(""), RADWHERE_AX_LOG_PATTERN);
        if (!longest.isPresent()) {
            longest = findNewestMatching(tmpDir, RADWHERE_AX_LOG_PATTERN);
        }
        longest.ifPresent(builder::add);

        longest = findNewestMatching(getPowerScribeDir(""), RADWHERE_COM_LOG_PATTERN);
        if (!longest.isPresent()) {
            longest = findNewestMatching(tmpDir, RADWHERE_COM_LOG_PATTERN);
        }
        longest.ifPresent(builder::add);

        longest = findNewestMatching(CAPTURE_LOGS_DIR, TEXT_FILE_PATTERN);
        if (!longest.isPresent()) {
            longest = findNewestMatching(tmpDir, TEXT_FILE_PATTERN);
        }
        longest.ifPresent(builder::add);

        longest = findNewestMatching(CAPTURE_LOGS_DIR, CSV_FILE_PATTERN);
        if (!longest.isPresent()) {
            longest = findNewestMatching(tmpDir, CSV_FILE_PATTERN);
        }
        longest.ifPresent(builder::add);

        return builder.build();
    }

    public static Optional<File> findLatestCViewerLog() {
        final String logDirectory = getTempDir();
        logTrace("Looking in " + logDirectory + " for old log files ");
        return findNewestMatching(logDirectory, ViewerLogFileUtils.CVIEWER_LOG_PATTERN);
    }

    /**
     * Returns at once. Rotation finishes before cleanup inside the same task, so the newly rotated
     * copies count toward the MAX_KEPT_LOGS that are kept.
     */
    public static void rotateAndCleanLogs() {
        ThreadCache.getUnderlyingThreadCache().execute(() -> {
            rotateLogs(getTempDir(), new Date());
            cleanUpOldLogs();
        });
    }

    @VisibleForTesting
    static void rotateLogs(final String logDirectory, final Date date) {
        logTrace("Skipping rotation of " + CVIEWER_LOG + " since it was already rotated by the MelvaVo executable.");
        ImmutableList<File> logs = listFixedLogFiles(logDirectory);
        for (File log : logs) {
            // FileNotFoundException must be caught before its superclass IOException. In both
            // cases the failure is logged and the loop goes on to the next log.
            try {
                LogFileUtils.rotateLog(date, log);
            } catch (FileNotFoundException e) {
                logError("Unable to find log file to rotate: " + log);
            } catch (IOException e) {
                logException("Error rotating log file: " + log, e);
            }
        }
    }

    /**
     * Pruning in the temp dir is skipped when that directory is missing. JVM crash logs in the
     * CViewer directory are pruned either way.
     */
    private static void cleanUpOldLogs() {
        final String tempDir = getTempDir();
        File tmp = new File(tempDir);
        if (tmp.exists()) {
            cleanUpFiles(tmp, CVIEWER_LOG, CVIEWER_LOG_PATTERN);
            ImmutableList<File> logs = listFixedLogFiles(tempDir);
            for (File log : logs) {
                cleanUpFiles(tmp, log.getName(), toRotatedPattern(log.getName()));
            }
        }

        final File cViewerDir = DicomStorageUtilities.getCViewerDirectory();
        logTrace("Cleaning old JVM crash log files from " + cViewerDir);
        ListFiles.cleanUpOldFiles(cViewerDir, JVM_CRASH_LOG_PATTERN, MAX_KEPT_JVM_CRASH_LOGS);
    }

    private static void cleanUpFiles(File dir, String name, String pattern) {
        logTrace("Cleaning old " + name + " files from " + dir);
        ListFiles.cleanUpOldFiles(dir, pattern, MAX_KEPT_LOGS);
    }

    /**
     * Extra patterns come from DebugConfiguration. A pattern that SearchSpec.parse rejects is
     * logged and dropped, so the others are still searched.
     */
    private static List<SearchSpec> getMatchPatterns() {
        final Set<String> patterns = DebugConfiguration.getInstance().getAdditionalFiles();
        List<SearchSpec> list = Lists.newArrayList();
        for (final String pattern : patterns) {
            try {
                list.add(SearchSpec.parse(pattern));
            } catch (SearchSpecException ex) {
                logWarning("skipping invalid match path: " + pattern);
            }
        }
        return list;
    }

    /**
     * Example with max 3 and standard [a, cviewerLog, missing]: a and cviewerLog are added and
     * missing is skipped, so the first spec is asked for at most 1 file. The remove and add at the
     * end move cviewerLog to the last position of the linked set, and only if it was gathered.
     */
    @VisibleForTesting
    static List<File> gatherLogFiles(
            final int max,
            final Collection<File> standard,
            final Collection<SearchSpec> patterns,
            final File cviewerLog) {
        logTrace("Gathering Log Files, max number of files = " + max);
        final BoundedSet<File> files = new BoundedSet<File>(Sets.<File>newLinkedHashSet(), max);
        for (final File file : standard) {
            addIfEligible(files, file);
        }
        for (final SearchSpec spec : patterns) {
            final List<File> included = spec.findMatchingFiles(files.availableCapacity());
            for (final File file : included) {
                addIfEligible(files, file);
            }
        }
        if (files.remove(cviewerLog)) {
            files.add(cviewerLog);
        }
        return ImmutableList.copyOf(files);
    }

    /**
     * A file is added only if it exists, is a regular file and the set still has room. Each
     * refusal is traced with its reason.
     */
    private static boolean addIfEligible(BoundedSet<File> files, File file) {
        if (!file.exists()) {
            logTrace("Skipped: " + file + " since it does not exist.");
            return false;
        } else if (!file.isFile()) {
            logTrace("Skipped: " + file + " since it is not a file.");
            return false;
        } else if (files.isFull()) {
            logTrace("Skipped: " + file + " since the max number of files has already been gathered");
            return false;
        }
        return files.add(file);
    }

    /**
     * Any previous file is deleted and created again, and marked for deletion when the JVM exits.
     * An IOException only logs a warning. The stream is closed in finally, and errors on close are
     * ignored.
     */
    public static void dumpUserPreferences(final SessionPreferences preferences2) {
        final File outputFile = new File(getTempDir(), USER_PREFS_XML);
        FileOutputStream fout = null;

        logTrace("Dumping User Preferences to " + outputFile.getPath());

        try {
            outputFile.delete();
            outputFile.createNewFile();
            outputFile.deleteOnExit();
            fout = new FileOutputStream(outputFile);
            preferences2.writePreferences(true, fout);
            logTrace("Dumped User Preferences to " + outputFile.getPath());
        } catch (IOException ex) {
            logWarning("Could not dump User Preferences to " + outputFile.getPath() + ". Reason: " + ex.getMessage());
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException ex) {
                // Ignore.
            }
        }
    }

    private static String getTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * Empty when the directory is missing or nothing matches the regex. Otherwise returns the
     * first entry of the date-sorted listing from ListFiles.
     */
    private static Optional<File> findNewestMatching(String directory, String pattern) {
        File dir = new File(directory);
        if (dir.exists()) {
            File[] files = ListFiles.listDateSortedFiles(dir, pattern, false);
            if (files.length == 0) {
                return Optional.empty();
            } else {
                return Optional.of(files[0]);
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * Off Windows, the working directory is used. On Windows the path is under ALLUSERSPROFILE,
     * and an os.version below 6 (for example "5.1") switches to the Application Data layout.
     * os.version is read with Float.parseFloat, so a value that is not a plain number throws
     * NumberFormatException.
     */
    static String getPowerScribeLogDir() {
        String logDir;
        if (!System.getProperty("os.name").toLowerCase().contains("windows")) {
            logDir = System.getProperty("user.dir");
        } else {
            logDir = new File(System.getenv("ALLUSERSPROFILE"), "\\Nuance\\PowerScribe"
                    + "\\Logs").getAbsolutePath();
            final float fl = Float.parseFloat(System.getProperty("os.version"));
            final Float osVersion = fl;
            if (osVersion < 6) {
                // Windows versions before 6.0 keep the logs under Application Data
                logDir = new File(System.getenv("ALLUSERSPROFILE"), "\\Application Data\\Nuance"
                        + "\\PowerScribe\\Logs").getAbsolutePath();
            }
        }
        return logDir;
    }

    /**
     * Only "err" gives LOCALAPPDATA\Nuance\PowerScribe360\Logs. Any other value, including "",
     * appends \PACS. Off Windows, the argument is ignored and the working directory is returned.
     */
    static String getPowerScribeDir(final String dir) {
        String logDir;
        if (!System.getProperty("os.name").toLowerCase().contains("windows")) {
            logDir = System.getProperty("user.dir");
        } else {
            String powerscribeDir = "\\Nuance\\PowerScribe360"
                    + "\\Logs";
            if (!dir.equals("err")) {
                powerscribeDir += ("\\PACS");
            }
            logDir = new File(System.getenv("LOCALAPPDATA"), powerscribeDir).getAbsolutePath();
        }
        return logDir;
    }

    /**
     * Example: "MelvaVo_jsonrpcserver.log" gives "^MelvaVo_jsonrpcserver_\d{8}_\d{6}\.log$". The
     * base name and extension go into the regex unquoted.
     */
    private static String toRotatedPattern(String name) {
        String basename = FilenameUtils.getBaseName(name);
        String ext = FilenameUtils.getExtension(name);
        return "^" + basename + "_\\d{8}_\\d{6}\\" + '.' + ext + "$";
    }

    /**
     * Every log helper adds LOG_PREFIX, so these messages can be told apart in the shared debug
     * output.
     */
    private static void logTrace(final String message) {
        DebugUtilities.printTrace(LOG_PREFIX + message);
    }

    private static void logError(final String message) {
        DebugUtilities.printError(LOG_PREFIX + message);
    }

    private static void logWarning(final String message) {
        DebugUtilities.printWarning(LOG_PREFIX + message);
    }

    private static void logException(final String message, final Throwable t) {
        DebugUtilities.printException(LOG_PREFIX + message, t);
    }
}
