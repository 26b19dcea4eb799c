/*
 * Receives the located series for one load request and drives their display and retrieval in a
 * viewing frame. The results callback splits by request type: FILL_LAYOUT only requests series
 * that are not already in the session. Every other type adds the filtered series to the frame,
 * starts per-series loads and registers their cancellables with the load context. Nearline series
 * go to the worklist service with a retriever: either the one supplied, or a default whose
 * behaviour again depends on the request type and the offline-data dialog preference. seriesByKey,
 * keyed by series instance UID, supplies the DataModel for each SeriesSource handled here.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesPriorityManager;
import MelvaVo.SeriesRetriever;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.OverlayPlacement;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.Predicate;

public final class SeriesLoadTask implements LoadCallback {

	final ViewingFrame frame;
	private final LoadContext loadContext;
	/**
	 * Filtering and model resolution look up each series here by its series instance UID.
	 */
	final ImmutableMap<String, DataModel> seriesByKey;
	/**
	 * True for any request type other than FILL_LAYOUT; fixed at construction from the load
	 * context.
	 */
	final boolean notFillLayout;
	private final ImmutableList<DataSource> dataSources;
	/**
	 * Empty when no retriever was passed, in which case getRetrieveListener builds a default one.
	 */
	private final Optional<SeriesRetriever> listener;

	public SeriesLoadTask(
		ViewingFrame frame,
		LoadContext loadContext,
		List<DataSource> sources,
		Map<String, DataModel> seriesByKey) {
		this(frame, loadContext, sources, seriesByKey, null);
	}

	public SeriesLoadTask(
		ViewingFrame frame,
		LoadContext loadContext,
		List<DataSource> sources,
		Map<String, DataModel> seriesByKey,
		SeriesRetriever listener) {
		this.loadContext = loadContext;
		dataSources = ImmutableList.copyOf(sources);
		this.frame = frame;
		this.seriesByKey = ImmutableMap.copyOf(seriesByKey);
		notFillLayout = this.loadContext.getRequestType() != LoadRequestType.FILL_LAYOUT;
		this.listener = Optional.ofNullable(listener);
	}

	@Override
	public void onResults(List<SeriesSource> online, List<SeriesSource> nearline) {
		// FILL_LAYOUT only requests the series that are not yet loaded. Other types
		// add the series to the frame and start loading them. Nearline series always go to the
		// worklist service, and only after that are the online series requested as missing images.
		if (notFillLayout) {
			loadAndDisplay(online);
		} else {
			loadFilteredSeries(online);
		}
		notifyPostLoad(nearline);
		LoaderUtilities.requestLoad(frame.getMissingImagesTracker(), online);
	}

	/**
	 * Display and the dataset request use only the series that pass the frame's viewable-data
	 * predicate, while registerCancellables is given the unfiltered online list.
	 */
	final void loadAndDisplay(List<SeriesSource> online) {
		ImmutableList<SeriesSource> filteredSeries = filterByPredicate(frame.getViewableDataFilter().getPredicate(), online);
		addToViewingFrame(filteredSeries);
		SeriesPriorityManager.getInstance().refresh();
		registerCancellables(online);
		frame.getSession().getDatasetLoaderManager().requestSeriesList(filteredSeries);
	}

	private void loadFilteredSeries(final List<SeriesSource> online) {
		ImmutableList<SeriesSource> filteredSeries = filterByPredicate(frame.getViewableDataFilter().getPredicate(), online);
		SeriesPriorityManager.getInstance().refresh();
		// Drops series already present in the session's series set, so refilling the layout does
		// not request them again.
		filteredSeries = LoaderUtilities.filterUnloaded(frame.getSession().getSeriesSet(), filteredSeries);
		frame.getSession().getDatasetLoaderManager().requestSeriesList(filteredSeries);
	}

	@Override
	public void onFailures(List<ExecutionException> failures) {
		LoaderUtilities.reportLocationErrors(frame.getSession(), failures);
	}

	private void addToViewingFrame(List<SeriesSource> series) {
		List<DataModel> seriesModels = LoaderUtilities.resolveModels(series, seriesByKey);
		addSeriesToViewer(frame, seriesModels, loadContext);
	}

	private void registerCancellables(List<SeriesSource> onlineSeries) {
		List<DataModel> models = LoaderUtilities.resolveModels(onlineSeries, seriesByKey);
		// Each Cancellable returned for these loads is added to the load context, so cancelling
		// the request can stop them.
		List<Cancellable> cancellables = frame.startLoads(loadContext.getRequestType(), models, dataSources);
		for (Cancellable cancellable : cancellables) {
			loadContext.addCancellable(cancellable);
		}
	}

	private void notifyPostLoad(List<SeriesSource> nearline) {
		List<DataModel> seriesModels = LoaderUtilities.resolveModels(nearline, seriesByKey);
		// Resolves the nearline series to models and hands them to the worklist service along with
		// the frame, its layout manager and the retriever to use.
		frame.getSession().getWorklistService().retrieveSeries(seriesModels, frame.getLayoutManager(), frame, getRetrieveListener());
	}

	private SeriesRetriever getRetrieveListener() {
		// A supplied retriever replaces the default entirely, including its filterSeriesToRetrieve
		// behaviour.
		return listener.orElse(new SeriesRetriever() {

			@Override
			public void retrieve(List<DataModel> seriesModels) {
				if (notFillLayout) {
					if (hasCustomRetrieveMode()) {
						RetrievalTaskFactory.retrieveWithView(frame.getSession(), seriesModels, LoaderUtilities.createLoadHandler(frame.getSession()));
					} else {
						RetrievalTaskFactory.startRetrievalWithListener(seriesModels, createCallListener(frame.getSession()));
					}
				} else {
					// FILL_LAYOUT retrieval only requests each retrieved series. The other path
					// loads and displays each series as it arrives, unless a custom retrieve mode
					// hands retrieval to retrieveWithView.
					RetrievalTaskFactory.startRetrievalWithListener(seriesModels, createCompositeListener());
				}
			}

			private boolean hasCustomRetrieveMode() {
				// True unless the retrieving offline data dialog is set to DO_NOT_SHOW.
				return !frame.getSession().getPreferences().getRetrievingOfflineDataDialogStatus().equals(OverlayPlacement.DO_NOT_SHOW);
			}

			@Override
			public List<DataModel> filterSeriesToRetrieve(List<DataModel> models) {
				if (!notFillLayout && frame.getPreferences().isSkipRetrieval()) {
					// With "retrieve only the selected ones", the series a protocol fills the layout
					// with are not retrieved; those the user opened are.
					return Lists.newArrayList();
				}
				return models;
			}
		});
	}

	final CompositeCallListener createCompositeListener() {
		return new CompositeCallAdapter() {
			@Override
			public void handlePartialException(Exception exception, Object input) {
				// A failure for one series is only logged; nothing is reported to the user from
				// here.
				Log.logException("Unexpected exception", exception);
			}

			@Override
			public void handlePartialSuccess(Object input, Object output) {
				// Each partial result's input is cast to SeriesSource, and only that single series
				// is then requested from the dataset loader.
				SeriesSource source = (SeriesSource) input;
				frame.getSession().getDatasetLoaderManager().requestSeriesList(ImmutableList.of(source));
			}
		};
	}

	private CompositeCallListener createCallListener(final ViewerSession session) {
		return new CompositeCallAdapter() {
			@Override
			public void handlePartialException(Exception exception, Object input) {
				Log.logException("Unexpected exception", exception);
			}

			@Override
			public void handlePartialSuccess(Object input, Object output) {
				SeriesSource source = (SeriesSource) input;
				// Runs the full display path for the single retrieved series, then marks its study
				// online in the frame's study store.
				loadAndDisplay(ImmutableList.of(source));
				frame.getFrameState().getStudyStore().markStudiesOnline(ImmutableList.of(source));
			}
		};
	}

	/**
	 * Adapts the frame's predicate, which evaluates a DataModelDicomSource, to SeriesSource items
	 * by looking up each item's DataModel by series instance UID and wrapping it.
	 */
	private ImmutableList<SeriesSource> filterByPredicate(final Predicate predicate, List<SeriesSource> pseudoSeries) {
		return ImmutableList.copyOf(
			CollectionUtilities.filter(pseudoSeries, new Predicate() {

				@Override
				public boolean evaluate(Object object) {
					SeriesSource seriesSource = (SeriesSource) object;
					DataModel model = seriesByKey.get(seriesSource.getSeriesInstanceUid());
					DataModelDicomSource dicomSource = new DataModelDicomSource(model);
					return predicate.evaluate(dicomSource);
				}
			}));
	}

	private static void addSeriesToViewer(ViewingFrame frame, List<DataModel> seriesModels, LoadContext loadContext) {
		List<Series> series = LoaderUtilities.toStudyInfos(seriesModels, frame);
		// Only ADD_TO_CURRENT loads the converted studies into the frame state; for other types
		// the models are converted but nothing is added here.
		if (loadContext.getRequestType() == LoadRequestType.ADD_TO_CURRENT) {
			frame.getFrameState().loadStudies(series, loadContext);
		}
	}

}
