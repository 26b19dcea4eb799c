/*
 * Two-outcome callback for a lock request: either lockProcessed or lockCancelled.
 */
package com.syrobex.worklist.workflow;

public interface WorkflowWorklistLockProcessedNotifier {

	void lockProcessed();

	void lockCancelled();
}
