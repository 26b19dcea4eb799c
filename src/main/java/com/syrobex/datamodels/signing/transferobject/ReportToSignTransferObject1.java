/*
 * Carries a ReportToSign's creator, content, creation date and version. readResolve hands them
 * back to the four-argument ReportToSign constructor.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

public class ReportToSignTransferObject1 {

	private WorklistPersonName mReportCreator;
	private String mReportContent;
	private Date mCreationDate;
	private String mReportVersion;

	public ReportToSignTransferObject1() {
	}

	public ReportToSignTransferObject1(ReportToSign reportToSign) {
		mReportContent = reportToSign.getReportContent();
		mReportCreator = reportToSign.getReportCreator();
		mCreationDate = reportToSign.getCreationDate();
		mReportVersion = reportToSign.getVersion();
	}

	public ReportToSign readResolve() {
		// Arguments go in constructor order (creator, content, date, version), not in the order
		// the fields are assigned above.
		return new ReportToSign(mReportCreator, mReportContent, mCreationDate, mReportVersion);
	}
}
