/*
 * Report review service with no backing service; its only getter returns null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.reportreviewservice.lib.ReportReviewService1;

final class NullReportReviewService implements ReportReviewService {
    @Override
    public ReportReviewService1 getReportReviewService1() {
        return null;
    }
}
