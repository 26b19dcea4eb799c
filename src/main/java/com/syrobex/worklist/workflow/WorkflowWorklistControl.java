/*
 * Requests a worklist can make to view an item, review its report, peer review it, open it in
 * unknown mode, close it, or lock it for dictation.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface WorkflowWorklistControl {

	void startViewRequest(UniversalWorkflowItemId universalWorkflowItemId, String reportKey, OrderClosingTabListener orderClosingTabListener);

	void startReportReviewRequest(UniversalWorkflowItemId universalWorkflowItemId, String reportKey, OrderClosingTabListener orderClosingTabListener);

	void closeOrderRequest(UniversalWorkflowItemId universalWorkflowItemId);
	
	/**
	 * The only request that takes a locking error handler and a lock notifier;
	 * WorklistLockingErrorHandler.NULL_INSTANCE can be passed when errors should simply be
	 * dropped.
	 */
	void lockAndDictate(UniversalWorkflowItemId universalWorkflowItemId, String reportKey, WorklistLockingErrorHandler worklistLockingErrorHandler, OrderClosingTabListener OrderClosingTabListener, WorkflowWorklistLockProcessedNotifier notifier);

	void startPeerReview(UniversalWorkflowItemId itemId, String reportKey, OrderClosingTabListener orderClosingTabListener);

	void startUnknownModeRequest(UniversalWorkflowItemId universalWorkflowItemId, String reportKey, OrderClosingTabListener closingTabListener, boolean activateOnLoad);
}
