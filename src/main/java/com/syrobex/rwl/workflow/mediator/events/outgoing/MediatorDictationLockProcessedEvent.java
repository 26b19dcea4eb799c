/*
 * Reports the outcome of a dictation lock attempt for one workflow item: its lock status plus the
 * error handler and processed-notifier passed in with it. All four values must be non-null. Only
 * the item id and the status define the event's identity; the two callbacks ride along.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorkflowWorklistLockProcessedNotifier;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Objects;

public class MediatorDictationLockProcessedEvent {

	private final UniversalWorkflowItemId mItemId;
	private final WorklistLockingErrorHandler mLockingErrorHandler;
	private final DictationLockStatus mLockStatus;
	private final WorkflowWorklistLockProcessedNotifier mLockProcessedNotifier;

	/**
	 * The parameter order (item id, error handler, notifier, then status) differs from the field
	 * order; each argument is null-checked in turn, so the first null one throws.
	 */
	public MediatorDictationLockProcessedEvent(UniversalWorkflowItemId itemId, WorklistLockingErrorHandler lockingErrorHandler, WorkflowWorklistLockProcessedNotifier lockProcessedNotifier, DictationLockStatus lockStatus) {
		mItemId = Objects.requireNonNull(itemId);
		mLockingErrorHandler = Objects.requireNonNull(lockingErrorHandler);
		mLockProcessedNotifier = Objects.requireNonNull(lockProcessedNotifier);
		mLockStatus = Objects.requireNonNull(lockStatus);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}

	public WorklistLockingErrorHandler getLockingErrorHandler() {
		return mLockingErrorHandler;
	}

	public WorkflowWorklistLockProcessedNotifier getLockProcessedNotifier() {
		return mLockProcessedNotifier;
	}

	public DictationLockStatus getLockStatus() {
		return mLockStatus;
	}

	/**
	 * Equality and the hash ignore the handler and notifier, so two events for the same item and
	 * status match even when their callbacks differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MediatorDictationLockProcessedEvent)) {
			return false;
		}
		MediatorDictationLockProcessedEvent rhs = (MediatorDictationLockProcessedEvent) obj;
		return Objects.equals(mItemId, rhs.mItemId) && Objects.equals(mLockStatus, rhs.mLockStatus);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mItemId, mLockStatus);
	}

	@Override
	public String toString() {
		return "MediatorDictationLockProcessedEvent [mItemId=" + mItemId + ", mLockStatus=" + mLockStatus + "]";
	}

	
}
