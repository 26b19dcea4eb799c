/*
 * Immutable holder of the step property a worklist date filter applies to, with its start and end
 * dates; all three are stored as given, with no check for null or order.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import java.util.Date;

/**
 * The study date range of a worklist query, and the step date it applies to.
 */
public class StudyDateQueryParams {

	private final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty mFilterProperty;
	/**
	 * Kept by reference, so a change the caller later makes to this Date changes the range as
	 * well.
	 */
	private final Date mStartDate;
	private final Date mEndDate;

	public StudyDateQueryParams(WorklistScheduledProcedureStep.ScheduledProcedureStepProperty filterProperty,
			Date startDate, Date endDate) {
		mFilterProperty = filterProperty;
		mStartDate = startDate;
		mEndDate = endDate;
	}

	public WorklistScheduledProcedureStep.ScheduledProcedureStepProperty getFilterProperty() {
		return mFilterProperty;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}
}
