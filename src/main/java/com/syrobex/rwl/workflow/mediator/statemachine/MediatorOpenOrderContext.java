/*
 * Holds, unchanged after construction, the values the mediator state machine needs to open an
 * order: the item id, the patient name, and the error handler, tab-closing listener and
 * lock-processed notifier. The class is package-private and has only getters, so each value is
 * fixed for the lifetime of one open request.
 */
package com.syrobex.rwl.workflow.mediator.statemachine;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistLockProcessedNotifier;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Objects;

/**
 * Context passed to the Mediator state machine when it needs to open an order.
 */
class MediatorOpenOrderContext {
	
	private final UniversalWorkflowItemId mItemId;
	private final String mPatientName;
	private final WorklistLockingErrorHandler mErrorHandler;
	private final OrderClosingTabListener mClosingTabListener;
	private final WorkflowWorklistLockProcessedNotifier mLockProcessedNotifier;
	
	public MediatorOpenOrderContext(UniversalWorkflowItemId itemId, String patientName,
			WorklistLockingErrorHandler errorHandler, OrderClosingTabListener closingTabListener,
			WorkflowWorklistLockProcessedNotifier lockProcessedNotifier) {
		// Only the item id and the lock-processed notifier are null-checked. The patient name,
		// error handler and closing tab listener may be null, so callers of their getters must
		// allow for that.
		mItemId = Objects.requireNonNull(itemId);
		mPatientName = patientName;
		mErrorHandler = errorHandler;
		mClosingTabListener = closingTabListener;
		mLockProcessedNotifier = Objects.requireNonNull(lockProcessedNotifier);
	}

	public UniversalWorkflowItemId getItemId() {
		return mItemId;
	}
	
	public OrderClosingTabListener getClosingTabListener() {
		return mClosingTabListener;
	}

	public WorklistLockingErrorHandler getErrorHandler() {
		return mErrorHandler;
	}

	public String getPatientName() {
		return mPatientName;
	}

	public WorkflowWorklistLockProcessedNotifier getLockProcessedNotifier() {
		return mLockProcessedNotifier;
	}

}
