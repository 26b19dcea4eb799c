/*
 * Handles the outcome of each periodic pass. It resets lastUpdated, merges the studies from every
 * successful source, and logs and records each failed source. It then hands the merged list and
 * all searched sources to the view. If any source failed, it stops periodic searching and shows
 * one combined warning.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import Viewer.Util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

class PeriodicSearchListener extends CallAdapter {

	final DicomSearchPaneEngine engine;

	PeriodicSearchListener(DicomSearchPaneEngine engine) {
		this.engine = engine;
	}

	@Override
	public void handleSuccess(Object result) {
		// Resetting this makes CountdownListener count the next interval from this result.
		engine.lastUpdated = System.currentTimeMillis();

		List allResults = new ArrayList<>();
		@SuppressWarnings("unchecked")
		Map<SourceKey, Object> multiResults = (Map<SourceKey, Object>) result;
		SearchErrorCollector errors = new SearchErrorCollector();
		for (SourceKey key : multiResults.keySet()) {
			DataSource searchDataSource = key.getDataSource();
			Object individualResults = multiResults.get(key);
			// An expired or invalid session is only logged as a warning, while other causes are
			// logged with the exception. Every failure is recorded for the combined message.
			if (individualResults instanceof ExecutionException) {
				ExecutionException execException = (ExecutionException) individualResults;
				Throwable cause = execException.getCause();
				if (DicomSearchUtilities.isSessionExpired(cause)) {
					Log.warning("Periodic search on \"" + 
							searchDataSource.getDescription() + 
							"\" produced no result since the session expired.");
				}
				else if (DicomSearchUtilities.isBadSessionId(cause)) {
					Log.warning("Periodic search on \"" + 
							searchDataSource.getDescription() + 
							"\" produced no result since an invalid session was used.");
				}
				else {
					Log.logException("Series searcher \"" + 
							searchDataSource.getDescription() + 
							"\" threw an exception during periodic searching.", 
							(ExecutionException) individualResults);
				}
				errors.recordError(cause, searchDataSource);
			}
			else {
				// Any value other than an ExecutionException is cast to StudyResults.
				StudyResults searchResults = (StudyResults) individualResults;
				allResults.addAll(searchResults.getStudies());
			}
		}
		
		// Failed sources are included here too, so the view is told about every source that was
		// searched, not only those that returned studies.
		List<DataSource> dataSources = DicomSearchUtilities.toDataSources(multiResults.keySet());
		Log.trace("Done global periodic search.");
		engine.view.updateResults(allResults, dataSources);
		// A single failed source stops the periodic task and countdown. They restart only on
		// refresh or on a new search.
		if (errors.hasErrors()) {
			engine.cancelSearch();
			engine.view.showStatus(DicomSearchUtilities.warningStatus(errors.buildErrorMessage()));
		}
	}
	
	@Override
	public void handleException(Exception exception) {
		// Failures of the periodic search as a whole are ignored.
	}
}
