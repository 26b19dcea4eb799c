/*
 * Immutable holder of report text, converted to and from ReportTransferObject1 for transfer.
 */
package com.syrobex.transcriptionistworklistservice.lib;

/**
 * The text of a transcribed report.
 */
public class Report {

    private final String mReportText;

    public Report(String reportText) {
        mReportText = reportText;
    }

    public String getReportText() {
        return mReportText;
    }
}
