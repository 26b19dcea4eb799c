/*
 * Wraps a raw PowerScribe 360 status code and answers each RadWhereReportStatus question by
 * mapping that code to a Status constant through the shared LOOKUP map. Each Status constant puts
 * its own code into LOOKUP from its constructor, so the map is filled once the enum is loaded.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;

import java.util.HashMap;
import java.util.Map;

public class Powerscribe360ReportStatus implements RadWhereReportStatus {
	/**
	 * Method reference, so callers can create statuses through the RadWhereReportStatusCreator
	 * interface without naming this class.
	 */
	public static final RadWhereReportStatusCreator REPORT_STATUS_CREATOR = Powerscribe360ReportStatus::createReportStatus;
    static final Map<Integer, Status> LOOKUP = new HashMap<>();

	private final int mStatus;

	private Powerscribe360ReportStatus(int status) {
		mStatus = status;
	}

	public static Powerscribe360ReportStatus createReportStatus(int status) {
		return new Powerscribe360ReportStatus(status);
	}

	@Override
	public boolean isDraft() {
		// A code with no Status makes lookup return null, so every predicate is false for it; for
		// example, code 7 is neither draft, preliminary, final nor discarded.
		return Status.lookup(mStatus) == Status.DRAFT;
	}

	@Override
	public boolean isPreliminary() {
		return (Status.lookup(mStatus) == Status.PENDING_SIGNATURE)
				|| (Status.lookup(mStatus) == Status.WETREAD)
				|| (Status.lookup(mStatus) == Status.PENDING_CORRECTION);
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
	 * The report statuses PowerScribe 360 reports, by their status code. UNKNOWN is reported
	 * while the report is still being uploaded. Each constant registers itself in LOOKUP.
	 */
	public enum Status {
		UNKNOWN(-1),
		DRAFT(0),
		PENDING_SIGNATURE(1),
		WETREAD(2),
		PENDING_CORRECTION(3),
		FINAL(4),
		DISCARDED(5);

		private final int mValue;

		Status(int value) {
			mValue = value;
			LOOKUP.put(value, this);
		}

		public int getValue() {
			return mValue;
		}

		/**
		 * Null for a code no status has.
		 */
		static Status lookup(int value) {
			return LOOKUP.get(value);
		}
	}
}
