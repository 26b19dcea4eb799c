/*
 * Value key naming a series by its study and series instance UIDs, for use in hash-based
 * collections; equals and hashCode both read the two UIDs, and two null UIDs count as equal.
 */
package com.syrobex.viewer.patientsearch.client.search;

/**
 * Names one series by its study and series instance UIDs.
 */
public class SeriesKey {
    private final String studyInstanceUid;
    private final String seriesInstanceUid;

    public SeriesKey(String studyInstanceUid, String seriesInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SeriesKey)) {
            return false;
        }
        SeriesKey key = (SeriesKey) other;
        // Both UIDs must match, so a key whose UIDs are both null equals any other key whose UIDs
        // are both null.
        return equal(studyInstanceUid, key.studyInstanceUid) && equal(seriesInstanceUid, key.seriesInstanceUid);
    }

    private static boolean equal(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the study hash plus the series hash, with a null UID
        // counting as 0; for example, hashes 2 and 5 give 67.
        return 31 * (studyInstanceUid == null ? 0 : studyInstanceUid.hashCode())
            + (seriesInstanceUid == null ? 0 : seriesInstanceUid.hashCode());
    }

    @Override
    public String toString() {
        return studyInstanceUid + "/" + seriesInstanceUid;
    }
}
