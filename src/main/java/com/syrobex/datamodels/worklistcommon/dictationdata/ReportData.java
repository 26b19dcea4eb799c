/*
 * Immutable pair of report text and report type, both checked for null when built so the getters
 * never return null; an empty text is accepted.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;

/**
 * The report text of a dictation and its format.
 */
public class ReportData {
    private final String mReportText;
    private final ReportType mReportType;

    public ReportData(String reportText, ReportType reportType) {
        mReportText = Preconditions.checkNotNull(reportText);
        mReportType = Preconditions.checkNotNull(reportType);
    }

    public String getReportText() {
        return mReportText;
    }

    public ReportType getReportType() {
        return mReportType;
    }
}
