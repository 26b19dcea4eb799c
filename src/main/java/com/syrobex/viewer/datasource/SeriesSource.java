/*
 * Describes where one series can be loaded from: its instance UID, an availability hint, a sort
 * order and a DataSource. The UID is fixed at construction and must not be empty. The data source
 * is set once, after construction.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

public abstract class SeriesSource {

    /**
     * Shared instances passed to the constructor. SeriesAvailability does not override equals, so
     * comparisons are by identity.
     */
    public static final SeriesAvailability OFFLINE = new SeriesAvailability("OFFLINE");
    public static final SeriesAvailability ONLINE = new SeriesAvailability("ONLINE");
    public static final SeriesAvailability UNAVAILABLE = new SeriesAvailability("UNAVAILABLE");
    public static final SeriesAvailability NEARLINE = new SeriesAvailability("NEARLINE");

    private final String seriesInstanceUid;
    private DataSource dataSource;
    private final SeriesAvailability availability;
    private final int sortOrder;

    public SeriesSource(String seriesInstanceUid) {
        // Passes no availability, which the other constructor turns into ONLINE, and sort order 0.
        this(seriesInstanceUid, null, 0);
    }

    public SeriesSource(String seriesInstanceUid, SeriesAvailability availability, int sortOrder) {
        if (StringCheck.isStringEmpty(seriesInstanceUid)) {
            throw new IllegalArgumentException("Series instance UID must not be empty");
        }
        this.seriesInstanceUid = seriesInstanceUid;
        this.availability = availability == null ? ONLINE : availability;
        this.sortOrder = sortOrder;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Write-once: null throws NullPointerException and a second assignment throws
     * IllegalStateException, so callers check getDataSource first.
     */
    public void setDataSource(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("DataSource cannot be set to null.");
        }

        if (this.dataSource != null) {
            throw new IllegalStateException("Accidentally set the DataSource twice.");
        }

        this.dataSource = dataSource;
    }

    /**
     * A rough availability hint for the series. ONLINE unless another availability was given.
     */
    public final SeriesAvailability getAvailability() {
        return availability;
    }

    /**
     * The sort order of the series. 0 unless another value was given.
     */
    public int getSortOrder() {
        return sortOrder;
    }
}
