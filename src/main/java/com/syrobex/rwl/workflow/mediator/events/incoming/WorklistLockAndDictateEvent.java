/*
 * Immutable message carrying a workflow item id, a patient name and three callback objects: a
 * locking-error handler, a tab-closing listener and a lock-processed notifier. The id and the
 * notifier must be non-null, while the name, error handler and closing listener may be null.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistLockProcessedNotifier;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Objects;

public class WorklistLockAndDictateEvent {

	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final WorklistLockingErrorHandler mListener;
	private final OrderClosingTabListener mClosingTabListener;
	private final WorkflowWorklistLockProcessedNotifier mLockProcessedNotifier;

	public WorklistLockAndDictateEvent(UniversalWorkflowItemId itemId, String patientName, WorklistLockingErrorHandler listener,
			OrderClosingTabListener closingTabListener, WorkflowWorklistLockProcessedNotifier lockProcessedNotifier) {
		// Only the id and the lock-processed notifier are null-checked, so a consumer can call the
		// notifier directly but must test the other two callbacks before using them.
		mItemId = Objects.requireNonNull(itemId);
		mPatientName = patientName;
		mListener = listener;
		mClosingTabListener = closingTabListener;
		mLockProcessedNotifier = Objects.requireNonNull(lockProcessedNotifier);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public String getPatientName() {
		return mPatientName;
	}
	
	public WorklistLockingErrorHandler getLockingErrorHandler() {
		return mListener;
	}
	
	public OrderClosingTabListener getClosingTabListener() {
		return mClosingTabListener;
	}
	
	public WorkflowWorklistLockProcessedNotifier getLockProcessedNotifier() {
		return mLockProcessedNotifier;
	}

	/**
	 * Equality and hash use the id and patient name only, and none of the callbacks takes part, so
	 * events that differ only in their handlers compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorklistLockAndDictateEvent)) {
			return false;
		}		
		WorklistLockAndDictateEvent other = (WorklistLockAndDictateEvent) obj;
		return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mPatientName);
	}

	@Override
	public String toString() {
		return "WorklistLockAndDictateEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
	}
}
