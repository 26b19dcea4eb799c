/*
 * Rotates a log file by moving it, within its own folder, to a name that carries a timestamp
 * suffix. The folder-and-base-name overload builds the file name with appendLogExtension and hands
 * off to the File overload. That overload splits the name into base and extension, logs and stops
 * when the file is missing, and otherwise moves the file with FileOperations.moveFile.
 */
package com.syrobex.lib.desktoputilities.util;

import FileUtilities.FileOperations;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class LogFileUtils {

    public static final String ROTATED_LOG_TIMESTAMP_PATTERN = "_\\d{8}_\\d{6}\\";
    public static final String ROTATED_LOG_SUFFIX_DATE_FORMAT = "yyyyMMdd_HHmmss";

    private static final String LOG_FILE_EXTENSION = "log";

    public static void rotateLog(final Date dateTime, final File logFolder, final String baseName)
            throws FileNotFoundException, IOException {
        final File logFile = new File(logFolder, appendLogExtension(baseName));
        rotateLog(dateTime, logFile);
    }

    public static void rotateLog(final Date dateTime, final File logFile) throws FileNotFoundException, IOException {
        // getBaseName and getExtension split the file name at its last dot, so app.log yields app
        // and log.
        final String baseName = FilenameUtils.getBaseName(logFile.getName());
        final String logExtension = FilenameUtils.getExtension(logFile.getName());

        // A missing file is not treated as an error: nothing is moved and no exception is thrown.
        if (!logFile.exists()) {
            DebugUtilities.printDebug("Cannot rotate log file " + logFile.getAbsolutePath()
                    + " because the file was not found.");
            return;
        }

        final File rotatedLogFile = new File(logFile.getParentFile(), getRotatedLogFileName(dateTime, baseName, logExtension));
        DebugUtilities.printTrace("Rotating " + logFile.getName() + " to " + rotatedLogFile.getName());
        FileOperations.moveFile(logFile, rotatedLogFile);
    }

    public static String appendLogExtension(final String baseName) {
        return baseName + '.' + LOG_FILE_EXTENSION;
    }

    /**
     * Builds the base name, an underscore, the yyyyMMdd_HHmmss stamp, a dot and the extension, so
     * app and log give app_ plus the stamp plus .log. A fresh SimpleDateFormat is made on each
     * call, so no formatter is shared between threads.
     */
    private static String getRotatedLogFileName(final Date dateTime, final String fileNamePrefix, final String extension) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(ROTATED_LOG_SUFFIX_DATE_FORMAT);
        final String dateTimeSuffix = dateFormat.format(dateTime);
        return fileNamePrefix + '_' + dateTimeSuffix + '.' + extension;
    }
}
