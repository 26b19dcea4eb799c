/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: a DICOM date range as used in queries, "from-to",
 * where either end may be open. Written from the project's callers.
 */
package com.archimed.dicom;

public class DDateRange {

    private final DDate mFrom;
    private final DDate mTo;

    public DDateRange(DDate from, DDate to) {
        mFrom = from;
        mTo = to;
    }

    public DDateRange(String dicomRange) {
        int dash = dicomRange.indexOf('-');
        String from = dash < 0 ? dicomRange : dicomRange.substring(0, dash);
        String to = dash < 0 ? dicomRange : dicomRange.substring(dash + 1);
        mFrom = from.trim().isEmpty() ? null : new DDate(from);
        mTo = to.trim().isEmpty() ? null : new DDate(to);
    }

    public DDate getFrom() {
        return mFrom;
    }

    public DDate getTo() {
        return mTo;
    }

    public String toDICOMString() {
        return (mFrom == null ? "" : mFrom.toDICOMString()) + "-" + (mTo == null ? "" : mTo.toDICOMString());
    }

    @Override
    public String toString() {
        return toDICOMString();
    }
}
