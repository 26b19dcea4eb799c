/*
 * Exposes a ReportReviewServiceImpl, built from the session provider, as the version 1
 * report-review interface with no version check.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.rwl.dataservice.ReportReviewService;

public class IntelePacsReportReviewService implements ReportReviewService {
	
	private final ReportReviewServiceImpl mLiveService;
	
	public IntelePacsReportReviewService(SessionInfoProvider sessionInfoProvider) {
		// Built once, so every call to getReportReviewService1 returns this same instance.
		mLiveService = new ReportReviewServiceImpl(sessionInfoProvider);
	}

	@Override
	public ReportReviewService1 getReportReviewService1() {
		return mLiveService;
	}
}
