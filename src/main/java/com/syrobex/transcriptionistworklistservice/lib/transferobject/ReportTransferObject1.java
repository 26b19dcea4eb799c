/*
 * Carries a Report's text in a plain mutable field for transfer, and readResolve turns it back
 * into a Report.
 */
package com.syrobex.transcriptionistworklistservice.lib.transferobject;

import com.syrobex.transcriptionistworklistservice.lib.Report;

/**
 * Transfer object for the Report model object.
 */
public class ReportTransferObject1 {

    private String mReportText;

    /**
     * Empty constructor for deserialization; fields are filled afterwards.
     */
    public ReportTransferObject1() {
    }

    public ReportTransferObject1(Report report) {
        mReportText = report.getReportText();
    }

    /**
     * Replaces the transfer object with the model object after deserialization.
     */
    public Report readResolve() {
        // An object made with the empty constructor and never filled gives a Report whose text is
        // null.
        return new Report(mReportText);
    }
}
