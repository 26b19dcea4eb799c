/*
 * Loads a saved study tag into a viewing frame in response to an asynchronous RPC request from the
 * embedded browser event bus. The chain runs from loadTag through the study-info lookup, the
 * layout-state user-object fetch and JSON parsing, into loadStudyTag(parameters). Each missing
 * piece ends the observable with an IllegalStateException. The final step prepares a frame: a
 * reformat load listener, a preload listener that undoes the tag's layout routing, a close
 * listener that drops both, and layout routing to a StudyTagSequenceController. It then searches
 * for and loads the series of every study referenced by the layout. Per-frame listeners live in
 * two maps keyed by frame, and a successful series retrieval re-runs the load with the same
 * parameters.
 */
package com.syrobex.viewer.studytagging;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.FlaggedValue;
import MelvaVo.FoviaDatasetUtils;
import MelvaVo.ResliceDescriptor;
import MelvaVo.ResliceSetBuilder;
import MelvaVo.SeriesRetriever;

import Viewer.Event.LoadRequestEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.LoadTargetFactory;
import Viewer.Gui.Mainframe.OrderLoader;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Layout.LayoutDefinition;
import Viewer.Load.LoadEventListener;
import Viewer.Session.ViewerSession;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.MessageType;
import com.syrobex.jxbrowser.RpcHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;
import com.syrobex.viewer.mainframe.load.LoadCallback;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadTask;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.viewer.studytagging.model.LayoutState;
import com.syrobex.viewer.studytagging.model.StudyInfo;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.StudyTag;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;

public class StudyTagLoader {

	private final ViewerSession mViewerSession;
	/**
	 * One load listener per frame, kept so it can be removed from the load manager when that frame
	 * closes.
	 */
	private final Map<ViewingFrame, LoadEventListener> mLoadEventListeners = new HashMap<>();
	/**
	 * An entry here means the frame still carries study-tag layout routing; the preload listener
	 * acts only while its frame is present.
	 */
	private final Map<ViewingFrame, EventListener<?>> mSeriesPreloadEventListeners = new HashMap<>();
	private final UserObjectStoreAccessor mUserObjectStoreService;
	private final StudyInfoCache mStudyInfoCache;
	private final OrderClosingTabListener mCloseListener;
	private final RefreshSkipper mRefreshSkipper;

	public StudyTagLoader(
			ViewerSession viewerSession,
			JxBrowserEventBus jxBrowserEventBus,
			UserObjectStoreAccessor userObjectStoreService,
			StudyInfoCache studyInfoCache,
			OrderClosingTabListener closeListener,
			RefreshSkipper refreshSkipper) {
		mCloseListener = closeListener;
		mRefreshSkipper = refreshSkipper;
		mViewerSession = Objects.requireNonNull(viewerSession);
		mUserObjectStoreService = Objects.requireNonNull(userObjectStoreService);
		mStudyInfoCache = Objects.requireNonNull(studyInfoCache);

		jxBrowserEventBus.registerApi(this);
	}

	@RpcHandler(type = MessageType.Request, async = true)
	public Observable<Void> loadTag(Map<String, Object> json) {
		StudyTag studyTag = StudyTag.fromHashMap(json);

		return mStudyInfoCache.getStudyInfo(studyTag.getStudyInstanceUid()).logException().getSuccessAsObservable(false)
				.flatMap(studyInfo -> loadStudyTag(studyInfo, studyTag));
	}

	/**
	 * Fails the chain when the study info is absent or when no data source can be resolved;
	 * otherwise it fetches the layout state the tag references.
	 */
	private Observable<Void> loadStudyTag(Optional<StudyInfo> studyInfo, StudyTag studyTag) {
		if (!studyInfo.isPresent()) {
			DebugUtilities.printWarning(
					"Ignoring load tag request for study tag: " + studyTag + " since there was no corresponding study info");
			return Observable.error(new IllegalStateException("No study info for tag to load"));
		}

		DebugUtilities.printTrace("Loading Study Tag: " + studyInfo);

		DataSource dataSource = OrderLoader.resolveDataSource(mViewerSession, false);
		if (dataSource == null) {
			DebugUtilities.printWarning("Can not load Study Tag: unable to get IntelePacs data source.");
			return Observable.error(new IllegalStateException("Unable to get IntelePacs DataSource"));
		}

		// Looks up LAYOUT_STATE user objects in private or public scope whose name is the tag's
		// layout-state UUID; the chain is switched to the event-thread invoker before it continues
		// into frame setup.
		return CallableUtilities.executeAsync(
				() -> mUserObjectStoreService.getVersion1Service().get().getUserObjectsWithName(
						Lists.newArrayList(ObjectType.LAYOUT_STATE),
						Lists.newArrayList(SharingScope.PRIVATE, SharingScope.PUBLIC),
						Lists.newArrayList(studyTag.getLayoutStateUuid())))
				.setInvoker(Invoker.EVENT_THREAD_INVOKER)
				.logException()
				.getSuccessAsObservable(false)
				.flatMap(layoutStates -> startStudyTagLoad(studyTag, studyInfo.get(), dataSource, layoutStates));
	}

	private Observable<Void> startStudyTagLoad(
			StudyTag studyTag, StudyInfo studyInfo, DataSource dataSource, List<UserObject> userObjects) {
		String layoutStateUuid = studyTag.getLayoutStateUuid();
		// Zero matches is an error; several matches are tolerated with a warning, and the first
		// one is used.
		if (userObjects.isEmpty()) {
			DebugUtilities.printTrace("Study Tag not loaded: layout state not found in database[Id=" + layoutStateUuid + "]");
			return Observable.error(new IllegalStateException("Could not retrieve layout state"));
		} else if (userObjects.size() > 1) {
			DebugUtilities.printWarning(
					"Multiple[" + userObjects.size() + "] Study Tag layout states found in database[Id=" + layoutStateUuid
							+ "]. First is selected by default.");
		}
		UserObject userObject = userObjects.get(0);

		if (!userObject.getContent().isPresent()) {
			DebugUtilities.printTrace(
					"Study Tag not loaded: layout state data content is not available[Id=" + layoutStateUuid + "].");
			return Observable.error(new IllegalStateException("Layout state data content is not available"));
		}

		Optional<LayoutState> layoutState = toLayoutState(userObject.getContent().get(), layoutStateUuid);

		if (!layoutState.isPresent()) {
			DebugUtilities.printTrace("Study Tag not loaded: layout state data content not parsable[Id=" + layoutStateUuid + "]");
			return Observable.error(new IllegalStateException("Layout state data content not parsable"));
		}

		return loadStudyTag(new StudyTagLoadParameters(studyTag, studyInfo, dataSource, layoutState.get(), this));
	}

	/**
	 * Parses the stored JSON with Jackson into a LayoutState; an IOException yields an empty
	 * Optional, which the caller turns into an error.
	 */
	private static Optional<LayoutState> toLayoutState(String userObjectData, String layoutStateUuid) {
		try {
			return Optional.of(new ObjectMapper().reader(LayoutState.class).readValue(userObjectData));
		} catch (IOException e) {
			DebugUtilities.printException("Study Tagging: Failed to parse layout state[Id=" + layoutStateUuid + "]", e);
			return Optional.empty();
		}
	}

	/**
	 * Package-private because the retrieval callback in createSeriesLocationHandler calls it again
	 * with the same parameters; each call first asks the refresh skipper to skip one refresh.
	 */
	final Observable<Void> loadStudyTag(final StudyTagLoadParameters parameters) {
		mRefreshSkipper.skipNextRefresh();

		StudyInfo studyInfo = parameters.mStudyInfo;
		LayoutState layoutState = parameters.mLayoutState;

		boolean deIdentified = mViewerSession.getDeIdentificationManager().isDeIdentified();
		// De-identified sessions load as VIEW, and all others as UNKNOWN_INTENTION.
		WorklistLoadType loadCause = deIdentified ? WorklistLoadType.VIEW : WorklistLoadType.UNKNOWN_INTENTION;

		LoadContext loadContext = StudyTagUtils.createLoadContext(studyInfo, loadCause, mCloseListener);
		ViewingFrame frame =
				SeriesLoader.getOrCreateFrame(mViewerSession.getMainframeState(), loadContext, StudyTagUtils.toUwii(studyInfo));
		Preconditions.checkNotNull(frame, "Can not load Study Tag: unable to find viewing frame. " + "This should not happen because we're "
				+ "loading into a new frame.");

		// All listeners and layout routing are in place before the search starts; the frame stays
		// dimmed until the search completes or fails.
		setupScrollbars(frame);
		setupLoadEventListener(layoutState, frame);
		setupSeriesPreloadEventListener(frame);
		setupFrameCloseListener(frame);
		setupLayoutManager(layoutState, frame);
		frame.getGlassPaneManager().setDimmed(true);

		// The UIDs of all studies in the layout plus the tag's own study, deduplicated by the set.
		// replay().autoConnect() runs one search shared between the subscription below, which
		// starts it, and the returned observable, which gets the same result without searching
		// again.
		Observable<ImmutableList<DataModel>> searchObservable =
				Observable.just(ImmutableSet.<String> builder().addAll(StudyTagUtils.getAllStudyUIds(layoutState))
						.add(parameters.mStudyTag.getStudyInstanceUid()).build())
						.flatMap(studyUids -> findSeriesModelsByStudyUids(parameters.mDataSource, studyUids)).replay()
						.autoConnect();

		// The subscription's unsubscribe is registered with the load context, so cancelling the
		// load stops handling the search result.
		loadContext.addCancellable(
				searchObservable
						.subscribe(
								models -> loadSeriesLocations(models, loadContext, frame, parameters),
								throwable -> frame.getGlassPaneManager().setDimmed(false),
								() -> frame.getGlassPaneManager().setDimmed(false))
						::unsubscribe);

		// Maps the models to null to fit Observable<Void>; the caller sees the completion or error
		// of the same shared search.
		return searchObservable.map(m -> null);
	}

	private static void setupScrollbars(ViewingFrame frame) {
		frame.getViewingSession().getSessionHandler().refreshScrollers();
	}

	private void setupFrameCloseListener(ViewingFrame frame) {
		frame.addFrameClosedListener(vf -> {
			removeAllListeners(frame);
		});
	}

	private void setupSeriesPreloadEventListener(ViewingFrame frame) {
		EventListener<LoadRequestEvent> listener = createSeriesPreloadEventListener(frame);
		mSeriesPreloadEventListeners.put(frame, listener);
		frame.addListener(LoadRequestEvent.class, listener);
	}

	/**
	 * Acts on the first load request for its own frame: it resets the controller and protocol
	 * mappers to identity, resets views and layout, and then drops the frame's map entry. The
	 * listener stays attached to the frame, but later events return early.
	 */
	private EventListener<LoadRequestEvent> createSeriesPreloadEventListener(ViewingFrame frame) {
		return r -> {
			EventQueueUtilities.ensureEventDispatcherThread();
			if (r.getMainframe() != frame || !mSeriesPreloadEventListeners.containsKey(frame)) {
				return;
			}

			// Reset the layout providers that were set up for the study tag
			frame.getLayoutManager().setControllerMapper(Function.identity());
			frame.getLayoutManager().setProtocolMapper(Function.identity());
			LayoutOperationBuilder builder = LayoutOperationBuilder.builder().compose(LayoutOperations.resetViews())
					.compose(LayoutOperations.resetLayout());
			frame.getViewingArea().getVirtualMonitor().applyOperation(builder.build());

			mSeriesPreloadEventListeners.remove(frame);
		};
	}

	/**
	 * The listener receives every viewport description from the layout state, plus the function
	 * that rebuilds reformat volumes in this frame.
	 */
	private void setupLoadEventListener(LayoutState layoutState, ViewingFrame frame) {
		StudyTagReformatLoadEventListener loadEventListener =
				new StudyTagReformatLoadEventListener(StudyTagUtils.getAllViewportInfos(layoutState), createReformatReconstructionFunction(frame));
		mLoadEventListeners.put(frame, loadEventListener);
		mViewerSession.getLoadManager().addListener(loadEventListener);
	}

	private void removeLoadEventListener(ViewingFrame frame) {
		LoadEventListener listener = mLoadEventListeners.remove(frame);
		if (listener != null) {
			mViewerSession.getLoadManager().removeListener(listener);
		}
	}

	/**
	 * Run when the frame closes: detaches the load listener from the load manager and clears the
	 * preload entry.
	 */
	private void removeAllListeners(ViewingFrame frame) {
		removeLoadEventListener(frame);
		mSeriesPreloadEventListeners.remove(frame);
	}

	/**
	 * Every layout request maps to the same controller, and every protocol lookup returns
	 * NULL_DEFINITION; the preload listener reverses both mappers.
	 */
	private static void setupLayoutManager(LayoutState layoutState, ViewingFrame frame) {
		StudyTagSequenceController controller = new StudyTagSequenceController(frame, layoutState);

		// Route layout requests to the study tag controller
		frame.getLayoutManager().setControllerMapper(layout -> controller);
		frame.getLayoutManager().setProtocolMapper(layout -> LayoutDefinition.NULL_DEFINITION);
	}

	private static void loadSeriesLocations(
			List<DataModel> seriesModels, LoadContext loadContext, ViewingFrame frame, StudyTagLoadParameters parameters) {
		// An empty search result shows the no-data dialog with the study's accession number and
		// patient ID instead of loading anything.
		if (seriesModels.isEmpty()) {
			LoadTargetFactory
					.showNoDataDialog(frame, parameters.mStudyInfo.getAccessionNumber(), parameters.mStudyInfo.getPatientId());
		} else {
			loadVisibleSeries(frame, loadContext, seriesModels, parameters);
		}
	}

	/**
	 * Searches the single data source for series of the given studies; failures are logged with
	 * the comma-joined UIDs.
	 */
	private static Observable<ImmutableList<DataModel>> findSeriesModelsByStudyUids(DataSource dataSource, Set<String> studyUids) {
		return LoaderUtilities.searchAndLoad(LoaderUtilities.studyUidsMatch(studyUids), Lists.newArrayList(dataSource),
				new CallAdapter<ImmutableList<DataModel>>() {
					@Override
					public void handleException(Exception exception) {
						DebugUtilities.printWarning("Study Tagging: Failed to load series data models for study Uids[" + Joiner
								.on(',').join(studyUids) + "]: " + exception.getMessage());
					}
				}).getSuccessAsObservable(true);
	}

	private static void loadVisibleSeries(
			ViewingFrame frame, LoadContext loadContext, List<DataModel> seriesModels, StudyTagLoadParameters parameters) {
		List<DataSource> dataSources = Lists.newArrayList(parameters.mDataSource);
		List<DataModel> sortedSeriesModels = LoaderUtilities.sortBySourceOrder(seriesModels, dataSources);
		LoaderUtilities.toStudyInfos(sortedSeriesModels, frame);

		// Keys the models by SeriesInstanceUID; Collectors.toMap throws IllegalStateException if
		// two models share a UID.
		Map<String, DataModel> seriesModelsByUid = sortedSeriesModels.stream().collect(
				Collectors.toMap(seriesModel -> (String) seriesModel.getProperty(DicomAttribute.SeriesInstanceUID),
						Function.identity()));
		LoaderUtilities.loadInto(loadContext, Lists.newArrayList(seriesModelsByUid.values()),
				createSeriesLocationHandler(frame, loadContext, parameters, dataSources, seriesModelsByUid));
	}

	private static LoadCallback createSeriesLocationHandler(
			ViewingFrame frame,
			LoadContext loadContext,
			StudyTagLoadParameters parameters,
			List<DataSource> dataSources,
			Map<String, DataModel> seriesModelsByUid) {
		// Passes every model through for retrieval; when retrieval succeeds, the whole
		// loadStudyTag runs again with the same parameters, which gets or creates the frame and
		// installs its listeners again.
		SeriesRetriever seriesRetriever = new SeriesRetriever() {
			@Override
			public List<DataModel> filterSeriesToRetrieve(List<DataModel> models) {
				return models;
			}

			@Override
			public void retrieve(List<DataModel> models) {
				RetrievalTaskFactory.startRetrieval(models)
						.onException(e -> DebugUtilities.printException("Study Tag: Failed to bring series online", e))
						.onSuccess(b -> {
							parameters.mStudyTagLoader.loadStudyTag(parameters);
						});
			}
		};
		return new SeriesLoadTask(frame, loadContext, dataSources, seriesModelsByUid, seriesRetriever);
	}

	/**
	 * Runs later on the Swing event thread. It builds one reslice descriptor and expects exactly
	 * one dataset, adds both the source series and the reslice series to the session, and
	 * refreshes the series when the dataset is flagged. It then registers the reslice and
	 * refreshes the toolbar; only DicomException is caught and logged.
	 */
	private static BiConsumer<DicomObject, String> createReformatReconstructionFunction(final ViewingFrame frame) {
		return (volumeObject, modality) -> {
			SwingUtilities.invokeLater(() -> {
				try {
					ResliceDescriptor descriptor = FoviaDatasetUtils.createDescriptor(modality, volumeObject);
					Set<FlaggedValue<FoviaVolumeDataset>> datasetSet =
							ResliceSetBuilder.build(frame, ImmutableList.of(descriptor), false);
					Preconditions.checkState(datasetSet.size() == 1);

					FlaggedValue<FoviaVolumeDataset> flaggedDataset = datasetSet.iterator().next();

					FoviaVolumeDataset dataset = flaggedDataset.getValue();
					frame.getViewerSession().addSeries(dataset.getSourceDataset().getStudySeries());
					frame.getViewerSession().addSeries(flaggedDataset.getValue().getStudySeries());
					if (flaggedDataset.isFlagged()) {
						dataset.getStudySeries().refresh();
					}
					FoviaViewHelper.registerReslice(frame, dataset);
					frame.refreshToolbarState();
				} catch (DicomException e) {
					DebugUtilities.printException("Study Tagging: Error occurred with Advanced Viz reformat reconstruction", e);
				}
			});
		};
	}

	/**
	 * Hook called once at the start of every loadStudyTag call.
	 */
	interface RefreshSkipper {

		void skipNextRefresh();
	}

	/**
	 * Bundles everything one load needs, including the loader itself, so the static retrieval
	 * callback can restart the load.
	 */
	static class StudyTagLoadParameters {

		public final StudyTag mStudyTag;
		public final StudyInfo mStudyInfo;
		public final DataSource mDataSource;
		public final LayoutState mLayoutState;
		public final StudyTagLoader mStudyTagLoader;

		public StudyTagLoadParameters(
				StudyTag studyTag,
				StudyInfo studyInfo,
				DataSource dataSource,
				LayoutState layoutState,
				StudyTagLoader studyTagLoader) {
			mStudyTag = studyTag;
			mStudyInfo = studyInfo;
			mLayoutState = layoutState;
			mStudyTagLoader = studyTagLoader;
			mDataSource = dataSource;
		}

	}
}
