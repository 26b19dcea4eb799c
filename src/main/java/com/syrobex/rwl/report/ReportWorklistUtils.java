/*
 * Holds static helpers for the report panels: a test for a report with non-blank text, and the
 * choice between the final and preliminary titles.
 */
package com.syrobex.rwl.report;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;

/**
 * Helpers shared by the report panels of the preview and the patient record.
 */
final class ReportWorklistUtils {

    static final String REPORT_TITLE = "Report";
    static final String PRELIMINARY_REPORT_TITLE = "Preliminary Report";

    private ReportWorklistUtils() {
    }

    /**
     * False when there is no report or its text is blank.
     */
    static boolean hasReportText(WorklistReport report) {
        // The null check comes first, so getReportText is never called on a null report.
        return report != null && !StringCheck.isStringBlank(report.getReportText());
    }

    /**
     * "Report" once the order's status is the report-available status, "Preliminary Report" before.
     */
    static String getPreliminaryReportTitle(WorklistOrder order, String reportAvailableStatus) {
        String status = order.getProperty(WorklistOrder.ComputedOrderStatus);
        // The comparison is exact. A null reportAvailableStatus always gives "Preliminary Report",
        // and so does an order whose status differs only in case, such as "final" against "FINAL".
        return reportAvailableStatus != null && reportAvailableStatus.equals(status) ? REPORT_TITLE
            : PRELIMINARY_REPORT_TITLE;
    }
}
