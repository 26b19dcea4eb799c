/*
 * Lists the .dcm files of a series, using the directory recorded for it in the study database.
 */
package com.syrobex.viewer.dicomstorage;

import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class SeriesFileLister {

    private static final String DCM_SUFFIX = ".dcm";
    private static final FilenameFilter dcmFilter = new DcmFileNameFilter();

    /**
     * Throws IllegalArgumentException, rather than returning an empty list, when the database has
     * no directory or that directory is missing on disk.
     */
    public static List<File> listSeriesFiles(String seriesInstanceUID) {
        StudyDatabase studyDatabase = new StudyDatabase();
        File seriesDir = studyDatabase.getSeriesDirectory(seriesInstanceUID);
        if (seriesDir != null && seriesDir.exists()) {
            return Arrays.asList(seriesDir.listFiles(dcmFilter));
        }
        throw new IllegalArgumentException("No series directory found for " + seriesInstanceUID);
    }

    private static final class DcmFileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Follows the same rule as DicomSuffixFilter with ".dcm": "1.2.dcm.new" fails the
            // suffix check, so renamed files are left out.
            if (!name.endsWith(DCM_SUFFIX)) {
                return false;
            }
            String truncatedName = name.substring(0, name.indexOf(DCM_SUFFIX));
            return DiskCleanThread.isDottedNumeric(truncatedName);
        }
    }
}
