/*
 * Holds the identifiers of one image series (UID, accession number, series number, client name)
 * and turns them into a bracketed prefix for log lines. Optional fields may be null: the getters
 * return them as "" and getPrefix leaves them out.
 */
package com.syrobex.lib.waveletclient;

/**
 * This Class simply acts as a wrapper for the necessary
 * (and optional) items for a log prefix.
 */
public class LogDebugInfo {

    private final String mSeriesUID;
    private final String mAccessionNum;
    private final String mSeriesNum;
    private final String mClientName;

    public LogDebugInfo(String seriesUID, String accessionNum, String seriesNum, String clientName) {

        mSeriesUID = seriesUID;
        mAccessionNum = accessionNum;
        mSeriesNum = seriesNum;
        mClientName = clientName;

    }

    /**
     * The shorter constructors pass null for each field they omit.
     */
    public LogDebugInfo(String seriesUID, String accessionNum) {
        this(seriesUID, accessionNum, null, null);
    }

    public LogDebugInfo(String seriesUID) {
        this(seriesUID, null);
    }

    public String getSeriesUID() {
        return mSeriesUID;
    }

    public String getAccessionNum() {
        // Null is returned as "" so callers can concatenate without checks; getSeriesUID does not
        // do this.
        return mAccessionNum == null ? "" : mAccessionNum;
    }

    public String getSeriesNum() {
        return mSeriesNum == null ? "" : mSeriesNum;
    }

    public String getClientName() {
        return mClientName == null ? "" : mClientName;
    }

    public String getPrefix() {
        StringBuffer prefix = new StringBuffer();

        // Example: accession "A1", UID "1.2", no series number or client gives "Acc [A1], series
        // UID [1.2] ". Without an accession, the prefix starts with ", series UID". The trailing
        // space separates the prefix from the message.
        prefix.append(mAccessionNum != null ? "Acc [" + mAccessionNum + "]" : "");
        prefix.append(", series UID [" + mSeriesUID + "]");
        prefix.append(mSeriesNum != null ? ", SeriesNum [" + mSeriesNum + "]" : "");
        prefix.append(mClientName != null ? ", Client [" + mClientName + "]" : "");
        prefix.append(" ");

        return prefix.toString();
    }
}
