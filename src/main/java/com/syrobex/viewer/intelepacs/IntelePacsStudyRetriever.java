/*
 * Starts retrieval of a study from an external archive in two phases: a series move run off the
 * event thread, then, if the move succeeds, a search repeated every 10 seconds for the study's new
 * series. The caller must be on the event dispatch thread; it gets back a CompositeCancellable
 * holding the move request, to which SeriesMoveListener later adds the periodic task, so one
 * handle covers both phases. createPeriodicTask builds the search on the study's accession number
 * and patient ID. Its results pass through StudySearchCallback into a StudyRetrievalMonitor that
 * holds a reference to the task.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.PeriodicTask;

import MelvaVo.SearchFieldConfig;
import MelvaVo.StudyRecord;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.ArchiveRetrievalListener;
import com.syrobex.viewer.datasource.ArchiveRetriever;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class IntelePacsStudyRetriever
{
	// allow up to 10 tasks at any given time
	private final static Executor searchExecutor = new BoundedExecutor(10);
	// allow only 2 tasks at any given time
	private final static Executor moveExecutor = new BoundedExecutor(2);
	private final static int retrievalPeriod = 10 * 1000; // 10 seconds between searches
	@VisibleForTesting
	static final int defaultTimeout = 30 * 1000; // 30 seconds timeout for IntelePACS search

	/**
	 * Uses the shared static executors, so all concurrent retrievals compete for the same slots,
	 * and passes false as startImmediately to the later periodic task.
	 */
	static Cancellable retrieveStudy(StudyRecord study, SearchFieldConfig search, IntelePacsSearchService request, ArchiveRetrievalListener callback) {
		// listener callbacks are invoked on the event queue
		return retrieveStudyWithExecutors(study, search, request, callback, searchExecutor, moveExecutor, Invoker.EVENT_THREAD_INVOKER, false);
	}

	/**
	 * The move itself runs on searchExecutor, while moveExecutor goes to the listener and becomes
	 * the executor of the later periodic search, so the two names are swapped relative to their
	 * use.
	 */
	@VisibleForTesting
	static Cancellable retrieveStudyWithExecutors(StudyRecord study, 
			SearchFieldConfig search,
			IntelePacsSearchService request, 
			ArchiveRetrievalListener callback,
			Executor searchExecutor, 
			Executor moveExecutor,
			Invoker moveInvoker, 
			boolean startImmediately)
	{
		// Required because the status callback on the next line and the listener setup both run
		// directly on the calling thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		callback.onStatusChanged(ArchiveRetriever.StudyRetrievingStatus.RETRIEVING_FROM_EXTERNAL_PACS);
		// Created empty before submitting so the listener can add the periodic task to the same
		// handle the caller receives.
		CompositeCancellable moveRequests = new CompositeCancellable();
		
		// move the series off the event queue
		Cancellable request1 = CallableUtilities.execute(createSeriesMoveCallable(study, search), 
				createSeriesMoveListener(study, request, callback, moveRequests, moveExecutor, startImmediately), moveInvoker, searchExecutor);
		moveRequests.addCancellable(request1);

		return moveRequests;
	}
	
 
	private static CallListener<SeriesMoverResult> createSeriesMoveListener(StudyRecord study, IntelePacsSearchService request, ArchiveRetrievalListener reporter, 
			CompositeCancellable cancellable, Executor moveExecutor, boolean startImmediately) 
	{
		return new SeriesMoveListener(reporter, study, request, moveExecutor, startImmediately, cancellable);
	}

	/**
	 * Called by SeriesMoveListener after a successful move, with the executor that was passed in
	 * as moveExecutor.
	 */
	static PeriodicTask createPeriodicTask(StudyRecord study, IntelePacsSearchService request, ArchiveRetrievalListener callback, Executor searchExecutor) {
		// The search matches on accession number plus patient ID rather than on the study UID;
		// StudySearchCallback narrows the results to the study UID afterwards.
		Match accessionNumber = LoaderUtilities.patientAccessionMatch(
				(String) study.getValue("AccNum"), study.getPatientId());
		StudyRetrievalMonitor lifecycle = new StudyRetrievalMonitor(TimeProvider.DEFAULT);

		PeriodicTask periodicTask = new PeriodicTask(new SeriesSearchTask(request, accessionNumber, searchExecutor),
				createSearchListener(study.getStudyInstanceUid(), lifecycle.createListener(callback)), retrievalPeriod);
		// Set after construction because the task needs the monitor's listener first, so the
		// monitor cannot receive the task in its constructor.
		lifecycle.setPeriodicTask(periodicTask);
		return periodicTask;
	}

	private static Callable<SeriesMoverResult> createSeriesMoveCallable(final StudyRecord study, final SearchFieldConfig search) {
		return new SeriesMoveCallable(search, study);
	}
	
	private static CallListener<StudyResults> createSearchListener(String studyInstanceUid, SearchResultListener callback) {
		return new StudySearchCallback(studyInstanceUid, callback);
	}
}
