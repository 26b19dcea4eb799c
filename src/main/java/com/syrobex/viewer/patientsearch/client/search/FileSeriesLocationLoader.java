/*
 * Matches series instance UIDs against the locations recorded in a DICOMDIR, reading the directory
 * again on every call. fetchLocations writes locations onto series records, and filterSeries
 * returns the locations for a list of UIDs. applyLocations has nothing to move, so it only sets
 * status 0.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locates series in a DICOMDIR: each series is at the files its image records reference. The
 * studies are on the same medium already, so nothing has to be moved here.
 */
public class FileSeriesLocationLoader extends SeriesLocationLoader {

    private final File dicomDir;

    public FileSeriesLocationLoader(File dicomDir) {
        this.dicomDir = dicomDir;
    }

    @Override
    public void applyLocations(List studies) {
        setStatus(0);
    }

    @Override
    protected boolean fetchLocations(Map seriesMap) throws IOException {
        Map<String, SeriesSource> locations = readLocations();
        boolean allFound = true;
        // Keys are series UIDs, each mapped to a list of SeriesRecords; every record of one UID
        // gets the same location.
        for (Object uid : seriesMap.keySet()) {
            SeriesSource location = locations.get(uid);
            if (location == null) {
                allFound = false;
                // A missing UID is skipped, so the other series still get their locations before
                // the single failure is reported.
                continue;
            }
            for (Object series : (List) seriesMap.get(uid)) {
                ((SeriesRecord) series).setSeriesLocation(location);
            }
        }
        if (!allFound) {
            failWithError("Some series are not in " + dicomDir, "Series missing from the DICOMDIR " + dicomDir);
        }
        return allFound;
    }

    @Override
    public List filterSeries(List seriesUids) {
        try {
            Map<String, SeriesSource> locations = readLocations();
            List<SeriesSource> result = new ArrayList<SeriesSource>();
            for (Object uid : seriesUids) {
                // The result lines up with the input: a UID that is not in the directory gives
                // null at its position.
                result.add(locations.get(uid));
            }
            return result;
        } catch (IOException e) {
            failWithException("Error reading " + dicomDir, "Exception while reading series locations", e);
            // Null tells the caller that the directory could not be read; the failure has already
            // been reported.
            return null;
        }
    }

    private Map<String, SeriesSource> readLocations() throws IOException {
        try {
            Map<String, SeriesSource> locations = new HashMap<String, SeriesSource>();
            for (StudyRecord study : StudyRecordReader.readStudies(DicomDir.readDicomDir(dicomDir))) {
                for (SeriesRecord series : study.getSeriesList()) {
                    // If a UID appears in two studies, the location of the later record wins.
                    locations.put(series.getSeriesInstanceUid(), series.getSeriesLocation());
                }
            }
            return locations;
        } catch (DicomException e) {
            // Wrapped so that callers handle a single checked exception type.
            throw new IOException("Invalid DICOMDIR " + dicomDir, e);
        }
    }
}
