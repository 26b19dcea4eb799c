package com.syrobex.lib.desktoputilities.engine;

/**
 * Listeners notified for refresh events.
 * 
 * 
 */
public interface WorklistSearchListener<T> {
	/**
	 * Method to be called when a search has started.
	 */
	void searchStarted();

	/**
	 * Method received when a worklist search has successfully completed.
	 * 
	 * @param searchResult
	 *            the search result
	 */
	void handleSearchResults(WorklistItemSearchResult<T> searchResult);

	/**
	 * Method received when a worklist search has failed.
	 * 
	 * @param exception
	 *            the exception
	 */
	void handleSearchFailure(Exception exception);
}
