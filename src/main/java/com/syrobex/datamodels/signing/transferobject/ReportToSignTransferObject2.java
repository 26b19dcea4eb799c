/*
 * Carries a ReportToSign, including its optional transcriptionist and its section structure, as
 * plain fields. readResolve rebuilds it through the six-argument constructor. The transcriptionist
 * Optional is unwrapped to a nullable field on the way in and rewrapped on the way out.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SectionStructure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

public class ReportToSignTransferObject2 {

	private WorklistPersonName mReportCreator;
	private WorklistPersonName mTranscriptionist;
	private String mReportContent;
	private Date mCreationDate;
	private String mReportVersion;
	private SectionStructure mSectionStructure;

	public ReportToSignTransferObject2() {
	}

	public ReportToSignTransferObject2(ReportToSign reportToSign) {
		mReportContent = reportToSign.getReportContent();
		mReportCreator = reportToSign.getReportCreator();
		// An absent transcriptionist is stored as null, and Optional.fromNullable in readResolve
		// turns it back into absent, so presence survives the round trip.
		mTranscriptionist = reportToSign.getTranscriptionist().orNull();
		mCreationDate = reportToSign.getCreationDate();
		mReportVersion = reportToSign.getVersion();
		mSectionStructure = reportToSign.getSectionStructure();
	}

	public ReportToSign readResolve() {
		return new ReportToSign(
			mReportCreator,
			Optional.fromNullable(mTranscriptionist),
			mReportContent,
			mCreationDate,
			mReportVersion,
			mSectionStructure);
	}
}
