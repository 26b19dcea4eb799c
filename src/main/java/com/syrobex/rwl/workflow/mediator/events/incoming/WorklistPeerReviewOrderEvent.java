/*
 * Immutable message naming a workflow item with a patient name and an optional tab-closing
 * listener; only the item id is null-checked.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class WorklistPeerReviewOrderEvent {
	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final OrderClosingTabListener mClosingTabListener;

	/**
	 * Unlike in the open-in-unknown-mode event, the listener is not checked here and may be null.
	 */
	public WorklistPeerReviewOrderEvent(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener listener) {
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
		return "WorklistPeerReviewOrderEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
	}

	/**
	 * Events are equal when item id and patient name match through Objects.equals, two null names
	 * included. hashCode hashes the same two fields, and the listener is left out of both.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistPeerReviewOrderEvent)) {
			return false;
		}		
		WorklistPeerReviewOrderEvent other = (WorklistPeerReviewOrderEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}

}
