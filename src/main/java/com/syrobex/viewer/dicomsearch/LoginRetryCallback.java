/*
 * Receives the Boolean produced by SessionCheckCallable. If the session was not renewed, it shows
 * the stored warning again. If it was, it cancels the current and periodic searches and reruns the
 * original query over the same MultiSourceSearch.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import Viewer.Util.Log;

class LoginRetryCallback extends CallAdapter {

	final String errorMessage;
	
	final Match searchField;
	final MultiSourceSearch results;
	final DicomSearchPaneEngine engine;

	LoginRetryCallback(DicomSearchPaneEngine engine, String errorMessage, Match searchField, MultiSourceSearch resultsSink) {
		this.engine = engine;
		this.errorMessage = errorMessage;
		this.searchField = searchField;
		this.results = resultsSink;
	}

	@Override
	public void handleSuccess(Object result) {
		// Unboxing assumes the result is a non-null Boolean.
		final boolean sessionRenewed = (Boolean) result;
		if (!sessionRenewed) {
			engine.showWarning(errorMessage);
		}
		else {
			Log.trace("Login successful, session has been renewed, performing same search again...");
			// Cancelling first stops the old periodic task and countdown before the rerun is
			// queued.
			engine.cancelSearch();
			engine.runSearch(searchField, results);
		}
	}
}
