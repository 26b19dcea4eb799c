package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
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

	public abstract List search(String uid);

	@Override
	public List lookup(String uid) {
		return search(uid);
	}

	/**
	 * Keeps the models whose source is among the given sources, ordered as those sources are.
	 */
	static List findResults(List localModels, List sources, String level, String uid) {
		if (sources == null) {
			return localModels;
		}
		List<DataModel> result = new ArrayList<DataModel>();
		for (Object source : sources) {
			for (Object model : localModels) {
				if (DicomSearchUtilities.getDataSource((DataModel) model) == source) {
					result.add((DataModel) model);
				}
			}
		}
		if (result.isEmpty()) {
			DebugManager.getDefault().printTrace("No " + level + " found in the search results for " + uid);
		}
		return result;
	}
}
