package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.MatchResult;

import java.util.List;

/**
 * 
 * Listeners notified for worklist item count events.
 * 
 */
public interface WorklistItemCountListener {
	/**
	 * Method to be called when a search has started.
	 */
	void searchStarted();

	/**
	 * Method received when a worklist item count request has successfully resulted in counts.
	 * 
	 * @param counts
	 *            the counts of the requests submitted
	 * @param caller
	 *            the caller
	 */
	void handleItemCountResults(List<MatchResult<Integer>> counts, String caller);

	/**
	 * Method received when a worklist item count request has failed.
	 * 
	 * @param exception
	 *            the exception
	 */
	void handleFailure(Exception exception);
}
