/*
 * Receives locking failures in two forms: a known lock error, which carries the workflow and a
 * navigation flag, or an unknown one.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface WorklistLockingErrorHandler {

	/**
	 * No-op handler that ignores every argument, for callers that need a non-null handler but want
	 * lock errors dropped.
	 */
	WorklistLockingErrorHandler NULL_INSTANCE = new WorklistLockingErrorHandler() {
		
		@Override
		public void unknownLockingError(String message, UniversalWorkflowItemId universalItemId, boolean dictationMode) {
			//does nothing
		}	
		@Override
		public void lockError(String workflow, String errorMessage, boolean disableNavigation, UniversalWorkflowItemId universalItemId, boolean isDictation) {
			//does nothing
		}
	};
	
	void lockError(String workflow, String errorMessage, boolean disableNavigation, UniversalWorkflowItemId universalItemId, boolean isDictation);

	void unknownLockingError(String message, UniversalWorkflowItemId universalItemId, boolean dictationMode);
}
