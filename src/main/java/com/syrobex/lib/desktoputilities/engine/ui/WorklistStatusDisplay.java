/*
 * Callbacks a worklist uses to show its search progress, a status message and its item count.
 */
package com.syrobex.lib.desktoputilities.engine.ui;

/**
 * Shows the state of a worklist's searches and how many items it holds.
 */
public interface WorklistStatusDisplay {

	void setStatusMessage(String message);

	void setWorklistSize(int numberOfWorklistItems);

	void searchStarted();

	void searchDone();

	void searchFailed(String message);
}
