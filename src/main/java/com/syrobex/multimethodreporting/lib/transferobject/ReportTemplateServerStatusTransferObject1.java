/*
 * Carries a ReportTemplateServerStatus as three mutable fields for serialization and rebuilds the
 * immutable status from them after they are read back.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;

import java.util.Date;

public class ReportTemplateServerStatusTransferObject1 {

	private String mAuthorId;
	private ReportTemplateServerStatus.UpdateStatus mStatus;
	private Date mLastUpdated;

	public ReportTemplateServerStatusTransferObject1() {
	}

	public ReportTemplateServerStatusTransferObject1(ReportTemplateServerStatus status) {
		mAuthorId = status.getAuthorId();
		mStatus = status.getStatus();
		// The Date is stored as the same instance the status holds.
		mLastUpdated = status.getLastUpdated();
	}

	/**
	 * Passes the fields unchanged, so a null status or time comes back null and isOlder treats a
	 * null time as never updated.
	 */
	public ReportTemplateServerStatus readResolve() {
		return new ReportTemplateServerStatus(mAuthorId, mStatus, mLastUpdated);
	}
}
