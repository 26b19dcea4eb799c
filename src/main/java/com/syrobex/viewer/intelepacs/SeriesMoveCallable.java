/*
 * Runs on the search executor and loads series locations for the single study through a loader
 * made by the search config. Any exception thrown here reaches the listener's handleException
 * instead of producing a result.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchFieldConfig;
import MelvaVo.StudyRecord;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.util.concurrent.Callable;

final class SeriesMoveCallable implements Callable<SeriesMoverResult>
{
	SeriesMoveCallable(SearchFieldConfig search, StudyRecord study)
	{
		this.search = search;
		this.study = study;
	}
	
	public SeriesMoverResult call()
		throws Exception
	{
		SeriesLocationLoader seriesLoader = search.createSearchResults();
		seriesLoader.applyLocations(ImmutableList.of(study));
		// a status of 1 signals a failed move
		return seriesLoader.getStatus() == 1 ? SeriesMoverResult.ERROR : SeriesMoverResult.OK;
	}

	final SearchFieldConfig search;
	final StudyRecord study;
}
