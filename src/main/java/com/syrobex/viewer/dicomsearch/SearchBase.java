/*
 * Base for UID lookups over a pane's search results. Subclasses supply search, lookup delegates to
 * it, and the shared findResults sorts a subclass's found models by the captured source order.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Looks an instance UID up in the search results and orders what it finds by the sources of the
 * search, so the first model comes from the preferred source.
 */
abstract class SearchBase implements SeriesIdLookup {

	final SearchResultIndex index;
	/** The data sources in preference order; null means no order was captured. */
	final List dataSources;

	SearchBase(SearchResultIndex index, List dataSources) {
		this.index = index;
		this.dataSources = dataSources;
	}

	/**
	 * Each subclass decides which index query answers the UID and passes its outcome to
	 * findResults.
	 */
	public abstract List search(String uid);

	@Override
	public List lookup(String uid) {
		return search(uid);
	}

	/**
	 * Orders the models as their sources are ordered. As in LoaderUtilities.sortBySourceOrder, a
	 * model whose source is not in the list (such as a session's own DICOMDIR) comes first.
	 */
	static List findResults(List localModels, List sources, String level, String uid) {
		if (sources == null) {
			// The input list itself is returned, not a copy, and no trace is printed even when it
			// is empty.
			return localModels;
		}
		List<DataModel> result = new ArrayList<DataModel>(localModels);
		// indexOf gives -1 for a source missing from the list, which sorts it first, and List.sort
		// is stable, so models with the same source keep arrival order. With sources [A, B] and
		// models from B, a local source and A, the order becomes local, A, B.
		result.sort(Comparator.comparingInt(model -> sources.indexOf(DicomSearchUtilities.getDataSource(model))));
		if (result.isEmpty()) {
			// An empty result is only traced; the empty list is still returned to the caller.
			DebugManager.getDefault().printTrace("No " + level + " found in the search results for " + uid);
		}
		return result;
	}
}
