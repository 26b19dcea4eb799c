/*
 * Immutable message naming a workflow item together with a patient name and a tab-closing
 * listener. Only the item id is required, and the name and listener are kept as given, null
 * included.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class WorklistOpenForReportReviewEvent {

	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final OrderClosingTabListener mClosingTabListener;

	public WorklistOpenForReportReviewEvent(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener listener) {
		mItemId = Objects.requireNonNull(itemId);
		mPatientName = patientName;
		mClosingTabListener = listener;
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public String getPatientName() {
		return mPatientName;
	}
	
	public OrderClosingTabListener getClosingTabListener() {
		return mClosingTabListener;
	}

	@Override
	public String toString() {
		return "WorklistOpenForReportReviewEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
	}

	/**
	 * Equality compares id and patient name with Objects.equals, so two null names match. The
	 * listener is ignored here and in hashCode, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistOpenForReportReviewEvent)) {
			return false;
		}		
		WorklistOpenForReportReviewEvent other = (WorklistOpenForReportReviewEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}

}
