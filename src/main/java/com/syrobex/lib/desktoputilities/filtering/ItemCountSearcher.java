/*
 * Declares a searcher that takes a listener for worklist item counts and runs a list of matches
 * under a preferences location.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;

import java.util.List;

public interface ItemCountSearcher {
	/**
	 * NULL_INSTANCE ignores both calls, so callers can hold it in place of a real searcher.
	 */
	static final ItemCountSearcher NULL_INSTANCE = new ItemCountSearcher() {
		@Override
		public void setWorklistItemCountListener(WorklistItemCountListener itemCountListener) {
			// do nothing
		}

		@Override
		public void performSearch(List<Match> aSearches, String aPrefsLocation) {
			// Do nothing
		}
	};

	public void setWorklistItemCountListener(WorklistItemCountListener anItemCountListener);

	public void performSearch(List<Match> aSearches, String aPrefsLocation);
}
