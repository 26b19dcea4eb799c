/*
 * Locates series in two stages: models are grouped by data source and loaded through
 * LoaderUtilities, then the combined key-to-source map goes to a SeriesLocator. One cancel handle
 * covers both stages.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SeriesLocationTask implements Cancellable {

	private final SeriesLocator locator;
	private final ImmutableMap<DataSource, List<SeriesKey>> seriesByDataSource;
	/**
	 * Holds the load task after start, then the locator's task once loading succeeds, so cancel
	 * reaches the current stage; null until start.
	 */
	private Cancellable activeTask;

	public SeriesLocationTask(Collection<DataModel> models, SeriesLocator locator) {
		this(LoaderUtilities.groupByDataSource(Lists.newArrayList(models)), locator);
	}

	public SeriesLocationTask(Map<DataSource, List<SeriesKey>> seriesByDataSource, SeriesLocator locator) {
		this.seriesByDataSource = ImmutableMap.copyOf(seriesByDataSource);
		this.locator = locator;
	}

	/**
	 * Both success handlers get the same results: the first starts location on the extracted map,
	 * the second logs failed groups.
	 */
	public void start() {
		this.activeTask = LoaderUtilities.loadGroups(seriesByDataSource)
				.onSuccess(results -> this.activeTask = locateSeries(FunctionResultBundle.extractResultsAsMap(results)))
				.onSuccess(results -> FunctionResultBundle.logErrors(results, "Error finding series location for "))
				.logException();
	}

	@Override
	public void cancel() {
		if (activeTask != null) {
			activeTask.cancel();
		}
	}

	private Cancellable locateSeries(Map<SeriesKey, SeriesSource> seriesMap) {
		return locator.locate(seriesMap);
	}
}
