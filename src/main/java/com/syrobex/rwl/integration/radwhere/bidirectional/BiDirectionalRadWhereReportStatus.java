package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus$RadWhereReportStatusCreator;

import java.util.HashMap;
import java.util.Map;

public class BiDirectionalRadWhereReportStatus implements RadWhereReportStatus {

	public static final RadWhereReportStatus$RadWhereReportStatusCreator REPORT_STATUS_CREATOR = new BiDirectionalRadWhereReportStatus$1();

	/**
	 * Keyed by the raw integer status. Nothing in this class adds entries.
	 */
	static final Map<Integer, BiDirectionalRadWhereReportStatus$Status> LOOKUP = new HashMap<Integer, BiDirectionalRadWhereReportStatus$Status>();

	/**
	 * The raw value is kept unvalidated. Each is* method compares one lookup result, so at most
	 * one returns true.
	 */
	private final int mStatus;

	/**
	 * Private, so instances come only from createReportStatus.
	 */
	private BiDirectionalRadWhereReportStatus(final int status) {
		mStatus = status;
	}

	public static BiDirectionalRadWhereReportStatus createReportStatus(final int status)
	{
		return new BiDirectionalRadWhereReportStatus(status);
	}

	@Override
	public boolean isDraft() {
		return BiDirectionalRadWhereReportStatus$Status.lookup(mStatus) == BiDirectionalRadWhereReportStatus$Status.DRAFT;
	}

	@Override
	public boolean isPreliminary() {
		return BiDirectionalRadWhereReportStatus$Status.lookup(mStatus) == BiDirectionalRadWhereReportStatus$Status.PRELIMINARY;
	}

	@Override
	public boolean isFinal() {
		return BiDirectionalRadWhereReportStatus$Status.lookup(mStatus) == BiDirectionalRadWhereReportStatus$Status.FINAL;
	}

	@Override
	public boolean isDiscarded() {
		return BiDirectionalRadWhereReportStatus$Status.lookup(mStatus) == BiDirectionalRadWhereReportStatus$Status.DISCARDED;
	}
}
