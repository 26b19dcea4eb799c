/*
 * Runnable queued on the engine's executor to start an interactive search. It builds the result
 * listener and cancels the previous search, periodic task and countdown. It then shows the
 * searching status, pauses the results holder and prepares a new periodic controller for the same
 * query. Finally it stores the search handle in the engine.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

class SearchTask implements Runnable {
	final Match searchField;
	final MultiSourceSearch results;
	final DicomSearchPaneEngine engine;

	SearchTask(DicomSearchPaneEngine engine, Match searchField, MultiSourceSearch results) {
		this.engine = engine;
		this.searchField = searchField;
		this.results = results;
	}

	@Override
	public void run() {
		final CompositeCallListener<StudyResults, SourceKey> listener = engine.createResultListener(searchField, results);
		engine.cancelSearch();
		engine.view.showStatus(DicomSearchUtilities.SEARCHING_STATUS);
		engine.resultsHolder.pause();
		// Replaces the controller without starting it. refreshPeriodic starts it only after the
		// search finishes cleanly, and cancelSearch has already stopped the old one.
		engine.periodicSearch = engine.createPeriodicSearch(searchField, results);
		// Stored so that cancelSearch can cancel this search. SearchResultListener clears it after
		// a clean finish.
		engine.searchTask = results.searchAll(searchField, 1000, true, SearchScope.SEARCH_INTERNAL, listener);
	}
}
