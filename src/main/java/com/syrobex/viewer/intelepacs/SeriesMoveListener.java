/*
 * Receives the outcome of the series move. An exception or an ERROR result reports
 * ERROR_RETRIEVING and starts nothing more. Otherwise it reports SEARCHING_FOR_NEW_SERIES and
 * starts a periodic search for the study. That task is added to the CompositeCancellable the
 * retriever returned to its caller.
 */
package com.syrobex.viewer.intelepacs;

import GuiUtilities.Worker.PeriodicTask;

import MelvaVo.StudyRecord;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.datasource.ArchiveRetrievalListener;
import com.syrobex.viewer.datasource.ArchiveRetriever;

import java.util.concurrent.Executor;

/**
 * Listens for results of moving more series. Retries until it finds it.
 */
final class SeriesMoveListener extends CallAdapter
{
	SeriesMoveListener(ArchiveRetrievalListener reporter, StudyRecord study, IntelePacsSearchService request, Executor executor, boolean  startImmediately, CompositeCancellable cancellable) {
		statusReporter = reporter;
		studyData = study;
		seriesRequest = request;
		this.executor = executor;
		this.startImmediately = startImmediately;
		cancellables = cancellable;
	}

	@Override
	public void handleException(Exception x)
	{
		statusReporter.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.ERROR_RETRIEVING);
	}

	@Override
	public void handleSuccess(Object result)
	{
		onSeriesMoved((SeriesMoverResult)result);
	}

	public void onSeriesMoved(SeriesMoverResult result) {
		 // Only ERROR counts as failure; OK and even a null result take the success branch.
		 if(result == SeriesMoverResult.ERROR) {
			statusReporter.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.ERROR_RETRIEVING);
		 } else {
			 statusReporter.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.SEARCHING_FOR_NEW_SERIES);
			 // The executor here is the one the retriever received as moveExecutor; it drives each
			 // periodic search run.
			 final PeriodicTask task = IntelePacsStudyRetriever.createPeriodicTask(studyData, seriesRequest, statusReporter, executor);
			 // The flag comes from the retriever; the production entry point passes false.
			 task.start(startImmediately);
			 cancellables.addCancellable(task);
		 }
	}

	final ArchiveRetrievalListener statusReporter;
	final StudyRecord studyData;
	final IntelePacsSearchService seriesRequest;
	final Executor executor;
	final boolean startImmediately;
	final CompositeCancellable cancellables;
}
