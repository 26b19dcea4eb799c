/*
 * Immutable incoming message that names a workflow item, with a patient name and a tab-closing
 * listener; only the item id must be non-null.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class ExtenderViewOrderEvent {

	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final OrderClosingTabListener mClosingTabListener;

	public ExtenderViewOrderEvent(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener listener) {
		mPatientName = patientName;
		// A null id throws NullPointerException here, but the name and listener around it are
		// stored as given, null included.
		mItemId = Objects.requireNonNull(itemId);
		mClosingTabListener = listener;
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
		return "ExtenderViewOrderEvent [mItemId=" + mItemId + "]";
	}

	/**
	 * Events are equal when item id and patient name match, and the listener is not compared;
	 * hashCode uses the same two fields, so equal events hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ExtenderViewOrderEvent)) {
			return false;
		}		
		ExtenderViewOrderEvent other = (ExtenderViewOrderEvent)obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}

}
