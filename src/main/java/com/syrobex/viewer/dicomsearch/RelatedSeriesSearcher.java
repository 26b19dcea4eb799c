/*
 * Searches every visible data source for studies that match a set of patient IDs, then loads what
 * it finds into a viewing frame. start builds one asynchronous search per source and runs them
 * all. RelatedSeriesCallListener collects the results and calls loadRelatedSeries.
 * searchCancellable is shared with that listener: it first holds the running searches and is later
 * replaced by the load's cancellable, so cancel reaches whichever stage is current. start must run
 * before cancel.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.ViewerServiceHub;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadCallback;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchService;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class RelatedSeriesSearcher implements Cancellable {

	final ViewingFrame mainframe;
	private List<DataSource> dataSources;
	/**
	 * Package-private so RelatedSeriesCallListener can replace it with the load cancellable; it is
	 * null until start runs.
	 */
	Cancellable searchCancellable;
	private final Set<String> patientIds;

	RelatedSeriesSearcher(final ViewingFrame argMainframe, final Set<String> patientIds,
	        final List<DataSource> visibleDataSources) {
		mainframe = argMainframe;
		dataSources = visibleDataSources;
		this.patientIds = patientIds;
	}

	void start() {
		DebugManager.getDefault().printTrace("RelatedSeriesSearcher: Start the search for related series");
		List<AsynchronousCallableBundle<StudyResults, DataSource>> bundles = buildSearchBundles(patientIds);
		AccumulatingCallListener<StudyResults, DataSource> listener = new AccumulatingCallListener<StudyResults, DataSource>(
				new RelatedSeriesCallListener(this));
		// EVENT_THREAD_INVOKER makes the accumulating listener, and so the loading it starts, run
		// on the event thread.
		searchCancellable = AsynchronousCallableExecutor.doAllFunctions(bundles, listener,
		        Invoker.EVENT_THREAD_INVOKER, -1);
	}

	@Override
	public void cancel() {
		// Calling cancel before start is a usage error and throws instead of doing nothing.
		if (searchCancellable == null) {
			throw new IllegalStateException("Cannot cancel RelatedSeriesSearcher since it hasn't been started yet!");
		}
		searchCancellable.cancel();
	}

	private List<AsynchronousCallableBundle<StudyResults, DataSource>> buildSearchBundles(final Set<String> patientIds) {
		// A single Match holding all the IDs is built once and shared by every bundle, so N
		// sources mean N searches, each over the full ID set.
		final Match patientIdsMatch = LoaderUtilities.patientIdsMatch(patientIds);
		return CollectionUtilities.collect8(dataSources, dataSource -> createSearchBundle(dataSource, patientIdsMatch));
	}

	private static AsynchronousCallableBundle<StudyResults, DataSource> createSearchBundle(final DataSource dataSource, final Match patientIdsMatch) {
		SearchService searchService = dataSource.getSearchView();
		// The search does not run here. The lambda runs it only when the executor invokes the
		// callable, and attaches the executor's listener to the returned call. The data source is
		// the bundle's key, so results are grouped by source.
		AsynchronousCallable function = listener -> searchService.search(patientIdsMatch, -1, true, SearchScope.SEARCH_ALL)
				.addCallListener(listener);
		return new AsynchronousCallableBundle<StudyResults, DataSource>(function, dataSource);
	}

	static Cancellable loadRelatedSeries(final ViewingFrame frame, List<DataModel> dataModels) {
        // The study load and the loads without a type are added to this same list later, from the
        // success callback.
        final List cancellables = new ArrayList();
        // First loads the found study models. Only on success are they sorted into data-source
        // order, turned into study infos for this frame and loaded; the same ordered list also
        // starts the loads without a type.
        Cancellable loadStudyController = LoaderUtilities.loadModels(dataModels, new CallAdapter() {
            @Override
            public void handleSuccess(Object result) {
            	DebugManager.getDefault().printTrace("RelatedSeriesSearcher: findRelatedSeries listener");
                Map loadResults = (Map) result;
                SeriesLoader.reportLoadFailures(frame.getSession(), loadResults);
                List studyInfos = AccumulatingCallListener.extractResults(loadResults);
                List frameDataSources = ViewerServiceHub.getInstance().getDataSourceManager().getDataSourcesForSession(frame.getSession());
                List orderedDataSources = LoaderUtilities.sortBySourceOrder(studyInfos,
                        LoaderUtilities.dataSourcesInOrder());
                List orderedStudiesToLoad = LoaderUtilities.toStudyInfos(orderedDataSources, frame);
                TaskControllerStream loadFunction = LoaderUtilities
                        .loadStudies(ImmutableList.copyOf(orderedStudiesToLoad),
                                createLoadListener(frame));
                cancellables.add(loadFunction);
                List startLoadsWithoutType = frame.startLoadsWithoutType(orderedDataSources, frameDataSources);
                cancellables.addAll(startLoadsWithoutType);
            }

        });
        cancellables.add(loadStudyController);
        return CancellableUtilities.createComposite(cancellables);
	}

	static LoadCallback createLoadListener(final ViewingFrame frame) {
		return new LoadCallback() {

			@Override
			public void onResults(List<SeriesSource> online, List<SeriesSource> nearline) {
				// The frame's availability tracker learns which related studies can be viewed now
				// and which must be retrieved first.
				frame.getFrameState().getStudyStore().markStudiesOnline(online);
				frame.getFrameState().getStudyStore().markOffline(nearline);
			}

			@Override
			public void onFailures(List<ExecutionException> exceptions) {
			}
		};
	}

}
