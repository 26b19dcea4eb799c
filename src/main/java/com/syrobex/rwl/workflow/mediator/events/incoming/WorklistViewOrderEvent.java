/*
 * Carries a request to view one worklist item: the required item id, an optional patient name and
 * an optional listener for when the order's tab closes, all read back through getters.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class WorklistViewOrderEvent {

	private final UniversalWorkflowItemId mItemId;
	private final OrderClosingTabListener mClosingTabListener;
	private final String mPatientName;

	public WorklistViewOrderEvent(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener closingTabListener) {
		// Only the item id is null-checked; a null patient name or listener is stored as given.
		mItemId = Objects.requireNonNull(itemId);
		mClosingTabListener = closingTabListener;
		mPatientName = patientName;
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	public OrderClosingTabListener getClosingTabListener() {
		return mClosingTabListener;
	}

	public String getPatientName() {
		return mPatientName;
	}

	@Override
	public String toString() {
		return "WorklistViewOrderEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
	}

	/**
	 * Equality and the hash use the item id and patient name only, so two events that differ just
	 * in their listener are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistViewOrderEvent)) {
			return false;
		}
		WorklistViewOrderEvent rhs = (WorklistViewOrderEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId) && Objects.equals(mPatientName, rhs.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}
}
