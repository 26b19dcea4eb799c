/*
 * Receives the combined per-source results of a related-series search and turns them into loads.
 * Each source's failure is shown to the user and logged. The successful StudyResults are merged
 * into one list of study models, which is passed to RelatedSeriesSearcher.loadRelatedSeries. The
 * cancellable that call returns replaces the searcher's searchCancellable, so cancelling the
 * searcher then stops the loading.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ErrorReporter;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

class RelatedSeriesCallListener extends CallAdapter {
	final RelatedSeriesSearcher searcher;

	RelatedSeriesCallListener(final RelatedSeriesSearcher argSearcher) {
		searcher = argSearcher;
	}

    @Override
    public void handleException(Exception e) {
        // Intentionally ignored.
    }

    @Override
    public void handleSuccess(Object result) {
    	// The map is keyed by data source and holds each source's outcome; reportErrors and
    	// extractResults split it into failures and results.
    	onResults((Map<DataSource, Object>) result);
    }

	public void onResults(Map<DataSource, Object> results) {
		reportErrors(results);
		List<StudyResults> studies = AccumulatingCallListener.extractResults(results);
		List<DataModel> dataModels = collectDataModels(studies);
		// Overwrites the searcher's cancellable, so calling cancel() on the searcher after this
		// point cancels the load rather than the finished search.
		searcher.searchCancellable = RelatedSeriesSearcher.loadRelatedSeries(searcher.mainframe, dataModels);
	}

	private List<DataModel> collectDataModels(List<StudyResults> studies) {
		List<DataModel> collected = new ArrayList<DataModel>();
		for (StudyResults studyResult : studies) {
			collected.addAll(studyResult.getStudies());
		}
		return collected;
	}

	private void reportErrors(final Map<DataSource, Object> results) {
		final Map<DataSource, ExecutionException> exceptions = AccumulatingCallListener.filterOutResults(results);
		for (final DataSource source : exceptions.keySet()) {
			final ExecutionException exception = exceptions.get(source);
			String filterStr = DicomSearchLocalization
					.getLocalizedString("RelatedSeriesSearcher.ErrorWhileFindingRelatedSeriesFrom.Message");
			String errorMessage = String.format(filterStr, source.getDescription());
			ErrorReporter.getInstance().reportMessage(searcher.mainframe.getSession(), errorMessage);
			Log.logException("Could not find related series from: " + source.getName(), exception);
		}
	}

}
