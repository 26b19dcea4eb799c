/*
 * An immutable, serializable value that pairs report text with its ReportType. Equality and the
 * hash cover both fields, so two contents with the same text but different types are not equal.
 */
package com.syrobex.rwl.dictation;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.io.Serializable;
import java.util.Objects;

/**
 * The text of a report together with the format it is written in.
 */
public class ReportContent implements Serializable {

    private final String mReportText;
    private final ReportType mReportType;

    public ReportContent(String reportText, ReportType reportType) {
        mReportText = reportText;
        mReportType = reportType;
    }

    public String getReportText() {
        return mReportText;
    }

    public ReportType getReportType() {
        return mReportType;
    }

    /**
     * A report whose text is null or blank holds nothing to send.
     */
    public boolean isEmpty() {
        // The type plays no part here: text made only of spaces is empty whatever its type.
        return StringCheck.isStringBlank(mReportText);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass rather than instanceof keeps a subclass from equalling this class, so
        // equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReportContent other = (ReportContent) obj;
        return Objects.equals(mReportText, other.mReportText) && Objects.equals(mReportType, other.mReportType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mReportText, mReportType);
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for example, a null type with the text "x" gives "null: x".
        return mReportType + ": " + mReportText;
    }
}
