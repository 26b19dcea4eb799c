/*
 * Wraps a raw report status code and answers which RadWhere state it stands for; each predicate
 * maps the stored code through Status.lookup and compares the result, so a code outside 0 to 3
 * makes all four return false.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;

import java.util.HashMap;
import java.util.Map;

public class BiDirectionalRadWhereReportStatus implements RadWhereReportStatus {

	/**
	 * Lets callers build instances through the creator interface while the constructor stays
	 * private.
	 */
	public static final RadWhereReportStatusCreator REPORT_STATUS_CREATOR = BiDirectionalRadWhereReportStatus::createReportStatus;

	static final Map<Integer, Status> LOOKUP = new HashMap<Integer, Status>();

	private final int mStatus;

	private BiDirectionalRadWhereReportStatus(final int status) {
		mStatus = status;
	}

	public static BiDirectionalRadWhereReportStatus createReportStatus(final int status)
	{
		return new BiDirectionalRadWhereReportStatus(status);
	}

	@Override
	public boolean isDraft() {
		return Status.lookup(mStatus) == Status.DRAFT;
	}

	@Override
	public boolean isPreliminary() {
		return Status.lookup(mStatus) == Status.PRELIMINARY;
	}

	@Override
	public boolean isFinal() {
		return Status.lookup(mStatus) == Status.FINAL;
	}

	@Override
	public boolean isDiscarded() {
		return Status.lookup(mStatus) == Status.DISCARDED;
	}

	/**
	 * The report statuses RadWhere reports, by their status code. Each constant registers itself
	 * in LOOKUP.
	 */
	enum Status {
		DRAFT(0),
		PRELIMINARY(1),
		FINAL(2),
		DISCARDED(3);

		private final int mValue;

		Status(final int value) {
			mValue = value;
			// Registration runs as the enum initializes, so LOOKUP is filled before any lookup can
			// reach it; for example, lookup(2) then returns FINAL.
			LOOKUP.put(value, this);
		}

		public int getValue() {
			return mValue;
		}

		/**
		 * Null for a code no status has.
		 */
		static Status lookup(final int value) {
			return LOOKUP.get(value);
		}
	}
}
