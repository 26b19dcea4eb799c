/*
 * Immutable message naming a workflow item to open, with a patient name, a required tab-closing
 * listener and a flag for whether a locking error should show a dialog. The item id and the
 * listener must be non-null, and the name may be null.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class WorklistOpenOrderInUnknownModeEvent {

	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final OrderClosingTabListener mClosingTabListener;
	/**
	 * Compared in equals and hashCode, so otherwise identical events that differ only in this flag
	 * are distinct; toString does not print it.
	 */
	private final boolean mShowDialogOnLockingError;

	public WorklistOpenOrderInUnknownModeEvent(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener closingTabListener, boolean showDialogOnLockingError) {
		mItemId = Objects.requireNonNull(itemId);
		mPatientName = patientName;
		mClosingTabListener = Objects.requireNonNull(closingTabListener);
		mShowDialogOnLockingError = showDialogOnLockingError;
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
	
	public boolean isShowDialogOnLockingError() {
		return mShowDialogOnLockingError;
	}
	
	@Override
	public String toString() {
		return "WorklistOpenOrderInUnknownModeEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
	}

	/**
	 * The boolean is autoboxed for Objects.equals, which then compares the two values. The
	 * listener takes no part in equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistOpenOrderInUnknownModeEvent)) {
			return false;
		}		
		WorklistOpenOrderInUnknownModeEvent other = (WorklistOpenOrderInUnknownModeEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName) && Objects.equals(mShowDialogOnLockingError, other.mShowDialogOnLockingError);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName, mShowDialogOnLockingError);
	}

}
