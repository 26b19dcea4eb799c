/*
 * Runs one periodic pass over every source in the MultiSourceSearch. It wraps the listener in an
 * AccumulatingCallListener. PeriodicSearchListener then reads its single success value as a map
 * from each source key to either StudyResults or an ExecutionException.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import Viewer.Util.Log;

class PeriodicSearchCallable implements AsynchronousCallable {
	
	final MultiSourceSearch searcher;
	
	final Match searchField;
	
	final DicomSearchPaneEngine engine;

	PeriodicSearchCallable(DicomSearchPaneEngine engine, MultiSourceSearch searcher, Match searchField) {
		this.engine = engine;
		this.searcher = searcher;
		this.searchField = searchField;
	}

	@Override
	public TaskController call(CallListener listener) {
		Log.trace("Performing a global periodic search");
		// Passes the same 1000 and scope as the interactive search in SearchTask, but false where
		// SearchTask passes true.
		return searcher.searchAll(searchField, 1000, false, SearchScope.SEARCH_INTERNAL, new AccumulatingCallListener(listener));
	}
}
