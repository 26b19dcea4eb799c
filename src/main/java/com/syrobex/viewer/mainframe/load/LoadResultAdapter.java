/*
 * Adapts a finished batch of asynchronous series lookups to a LoadCallback. handleSuccess casts
 * the combined result map and passes it to dispatchResults. dispatchResults separates the
 * successful SeriesSource values from the ExecutionExceptions and groups the successes by
 * availability. It then calls the callback once with the online and nearline lists, and a second
 * time with the failures only if there are any. handleException passes the exception to the
 * superclass handler and then throws IllegalStateException, so nothing reaches the callback.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.SeriesAvailability;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

class LoadResultAdapter extends CallAdapter {

	private LoadCallback listener;

	LoadResultAdapter(LoadCallback listener) {
		this.listener = listener;
	}

	/**
	 * Both lists passed to onResults are immutable and never null; a missing group becomes an
	 * empty list, so a batch with no online series still triggers onResults.
	 */
	public final void dispatchResults(Map<SeriesKey, Object> computedResults) {
		List<SeriesSource> results = AccumulatingCallListener.extractResults(computedResults);
		List<ExecutionException> failures = AccumulatingCallListener.extractExceptions(computedResults);
		Map<SeriesAvailability, List<SeriesSource>> locationMap = LoaderUtilities.groupBySeriesKey(results);
		ImmutableList<SeriesSource> online = copyOrEmpty(locationMap.get(SeriesSource.ONLINE));
		ImmutableList<SeriesSource> nearline = copyOrEmpty(locationMap.get(SeriesSource.NEARLINE));
		listener.onResults(online, nearline);
		if (!failures.isEmpty()) {
			listener.onFailures(failures);
		}
	}

	@Override
	public final void handleException(Exception exception) {
		super.handleException(exception);
		throw new IllegalStateException("This should never be called");
	}

	private static ImmutableList<SeriesSource> copyOrEmpty(List<SeriesSource> sources) {
		return sources == null ? ImmutableList.<SeriesSource>of() : ImmutableList.copyOf(sources);
	}

	@Override
	public void handleSuccess(Object result) {
		// The result must be a map keyed by SeriesKey, with results or exceptions as values.
		dispatchResults((Map<SeriesKey, Object>) result);
	}
}
