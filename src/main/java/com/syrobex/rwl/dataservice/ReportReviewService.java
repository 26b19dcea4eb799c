/*
 * Access point for the version 1 report review service; NULL_INSTANCE returns null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.reportreviewservice.lib.ReportReviewService1;

public interface ReportReviewService {
    ReportReviewService NULL_INSTANCE = new NullReportReviewService();

    ReportReviewService1 getReportReviewService1();
}
