/*
 * Receives each series key mapped to its source and returns a handle that cancels the lookup.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Map;

public interface SeriesLocator {
	Cancellable locate(Map<SeriesKey, SeriesSource> seriesMap);
}
