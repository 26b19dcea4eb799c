/*
 * Immutable holder that pairs a series with a display label, an image count and an availability
 * state. The constructor sets all four fields once, and the getters only return them, so nothing
 * here checks or derives a value.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.StudyInfo.Series;

public class SeriesAvailabilityEntry {

    /** Where a series' images can be had: locally, from nearline storage, in retrieval, or not known. */
    public enum SeriesAvailability {
        ONLINE, OFFLINE, RETRIEVING, UNKNOWN
    }

    private final Series series;

    private final String label;

    /**
     * Stored exactly as the caller passes it; it is not counted from the series.
     */
    private final int imageCount;

    private final SeriesAvailability availability;

    public SeriesAvailabilityEntry(Series series, String label, int imageCount, SeriesAvailability availability) {
        super();
        this.series = series;
        this.label = label;
        this.imageCount = imageCount;
        this.availability = availability;
    }

    public Series getSeries() {
        return series;
    }

    public SeriesAvailability getAvailability() {
        return availability;
    }

    public String getLabel() {
        return label;
    }

    public int getImageCount() {
        return imageCount;
    }
}
