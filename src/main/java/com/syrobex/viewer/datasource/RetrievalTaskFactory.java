/*
 * Starts archive retrievals for series models and reports them through one composite task
 * controller. startRetrieval keeps the models whose data source has an archive retriever, groups
 * them by that source, and starts one retrieval per model; each retrieval's listener forwards
 * success or failure as a partial result tied to its model, and the composite is finished once
 * every distinct series UID has reported. retrieveForSession and retrieveWithView first open the
 * offline-retrieval status window, then start the retrieval with a composite listener attached.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Dismissable;
import MelvaVo.LoadCallback;
import MelvaVo.SeriesRecord;
import MelvaVo.SeriesStatus;
import MelvaVo.StudyRetrieveStatusFrame;

import Viewer.Preferences.OverlayPlacement;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SeriesCollection;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class RetrievalTaskFactory {

	/**
	 * Reads the IntelePacs series record from a model; models without one give null.
	 */
	public static final Function<DataModel, SeriesRecord> modelToSeriesRecordFunction = new Function<DataModel, SeriesRecord>() {

		@Override
		public SeriesRecord apply(DataModel model) {
			return (SeriesRecord) model.getProperty(IntelePacsFactory.seriesProperty);
		}
	};
	/**
	 * Marks each series record OFFLINE; applied to the records before the status window is built.
	 */
	private static final Closure stopClosure = new Closure() {

		@Override
		public void execute(Object io) {
			SeriesRecord sr = (SeriesRecord) io;
			sr.setStatus(SeriesStatus.OFFLINE);
		}
	};

	/**
	 * Maps a DataModel to its StudyInstanceUID property.
	 */
	public static final Transformer studyUidTransformer = new Transformer() {
		@Override
		public Object transform(Object input) {
			return ((DataModel) input).getProperty(DicomAttribute.StudyInstanceUID);
		}
	};

	public static TaskControllerStream<FunctionResultBundle<SeriesSource, DataModel>> startRetrieval(
			List<DataModel> seriesToRetrieve) {
		// Precondition: every model carries DATA_SOURCE_PROPERTY, since hasDataSourceProperty
		// dereferences the source directly.
		ImmutableList<DataModel> retrievableSeries = seriesToRetrieve.stream()
				.filter(RetrievalTaskFactory::hasDataSourceProperty).collect(CollectorsUtils.toImmutableList());

		// Groups the kept models per data source so each source's retriever receives only its own
		// models.
		ImmutableListMultimap<DataSource, DataModel> models = CollectionUtilities
				.createListMultiMap(retrievableSeries,
						model -> (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY),
						Functions.identity());
		List<TaskController<?>> runningTasks = new ArrayList<>();

		// The composite cancellable wraps runningTasks, which is still empty here and filled as
		// retrievals start.
		Cancellable cancellable = CancellableUtilities.createComposite(runningTasks);
		BasicCompositeTaskController<SeriesSource, DataModel> composite = new BasicCompositeTaskController<>();
		composite.addCancellable(cancellable).setInvoker(Invoker.EVENT_THREAD_INVOKER);
		// All UIDs are collected before any retrieval starts; otherwise an early-finishing
		// retrieval could empty the set and finish the composite while others had yet to start.
		// With no retrievable models nothing is started and finished() is not called here.
		Set<String> seriesUids = collectSeriesUids(retrievableSeries);
		for (DataSource dataSource : models.keySet()) {
			addRetrievalTasks(dataSource, models.get(dataSource), seriesUids, runningTasks, composite);
		}
		return composite;
	}

	public static TaskControllerStream<FunctionResultBundle<SeriesSource, DataModel>> startRetrievalWithListener(
			List<DataModel> studies,
			CompositeCallListener<SeriesSource, DataModel> listener) {
		// The listener is attached only after the retrievals have been started.
		TaskControllerStream<FunctionResultBundle<SeriesSource, DataModel>> task = startRetrieval(studies);
		CompositeCallListener.addCompositeCallListenerTo(task, listener);
		return task;
	}

	/**
	 * True when the model's data source has an archive retriever; models must carry a data source.
	 */
	private static boolean hasDataSourceProperty(DataModel model) {
		DataSource dataSource = (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
		return dataSource.getArchiveRetriever() != null;
	}

	public static void retrieveForSession(ViewerSession session, List<DataModel> models) {
		// Uses a load handler built from the session; retrieveWithView takes the caller's instead.
		LoadCallback callback = LoaderUtilities.createLoadHandler(session);
		CompositeCallListener<SeriesSource, DataModel> listener = startCompositeRetrieval(session, models, callback);
		startRetrievalWithListener(models, listener);
	}

	public static void retrieveWithView(ViewerSession session, List<DataModel> models, LoadCallback callback) {
		CompositeCallListener<SeriesSource, DataModel> listener = startCompositeRetrieval(session, models, callback);
		startRetrievalWithListener(models, listener);
	}

	private static void addRetrievalTasks(DataSource dataSource,
			List<DataModel> studies,
			Set<String> seriesUids,
			List<TaskController<?>> runningTasks,
			BasicCompositeTaskController<SeriesSource, DataModel> composite) {
		// One UID set is shared by all listeners of every data source in the composite. Duplicate
		// series UIDs count once.
		for (DataModel study : studies) {
			// Each model gets its own listener carrying its series UID, so its completion removes
			// that UID from the shared set.
			CallListener<SeriesSource> listener = createListener(study, seriesUids, getSeriesUid(study), composite);
			// The returned controller goes into runningTasks, the list wrapped by the composite
			// cancellable.
			TaskController<SeriesSource> controller = dataSource.getArchiveRetriever().retrieve(study, listener);
			runningTasks.add(controller);
		}
	}

	private static Set<String> collectSeriesUids(List<DataModel> studies) {
		Set<String> seriesUids = new HashSet<>();
		for (DataModel study : studies) {
			seriesUids.add(getSeriesUid(study));
		}
		return seriesUids;
	}

	private static String getSeriesUid(DataModel<ModelProperty> model) {
		return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	private static CallListener<SeriesSource> createListener(DataModel<ModelProperty> model,
			Set<String> seriesUids,
			String seriesUid,
			BasicCompositeTaskController<SeriesSource, DataModel> compositeController) {

		return new CallAdapter<SeriesSource>() {
			@Override
			public void handleFinally() {
				boolean allFinished;
				// Removal and the emptiness test are done together under the set's lock so
				// concurrent completions see a consistent count; finished() is then called outside
				// the lock.
				synchronized (seriesUids) {
					seriesUids.remove(seriesUid);
					allFinished = seriesUids.isEmpty();
				}
				if (allFinished) {
					compositeController.finished();
				}
			}

			// Successes and failures are both reported as partial results paired with this
			// listener's model.
			private void addSuccess(SeriesSource result) {
				compositeController.addPartialSuccess(result, model);
			}

			@Override
			public void handleException(Exception exception) {
				compositeController.addPartialException(exception, model);
			}

			@Override
			public void handleSuccess(SeriesSource result) {
				addSuccess(result);
			}
		};
	}

	/**
	 * Marks the series records offline, builds the status window over them and a series-UID map of
	 * the models, centers it on the most recent session's main window, raises it when the session
	 * preference asks for SHOW_IN_FRONT, and registers it for series updates from the session
	 * retriever.
	 */
	private static Dismissable showRetrievalDialog(ViewerSession session,
			List<DataModel> models,
			LoadCallback callback) {
		List<SeriesRecord> series = CollectionUtilities.collectIgnoreNull(models, modelToSeriesRecordFunction);
		CollectionUtils.forAllDo(series, stopClosure);
		SeriesCollection seriesCollection = new SeriesCollection(series);
		Map<String, DataModel> map = LoaderUtilities.mapBySeriesUid(models);
		StudyRetrieveStatusFrame studyRetrieve = new StudyRetrieveStatusFrame("Retrieving offline data",
				session.getSearchSession(),
				seriesCollection,
				map,
				session.getRetriever(),
				callback);
		GuiUtilities.centerWindowOnParent(getParentWindow(), studyRetrieve);
		studyRetrieve.setVisible(true);
		if (session.getWindowManager().getRetrievingOfflineDataDialogStatus().equals(OverlayPlacement.SHOW_IN_FRONT)) {
			PlatformGuiUtilities.moveToFront(studyRetrieve);
		}
		studyRetrieve.refresh();

		session.getRetriever().addSeriesListener(studyRetrieve);
		return studyRetrieve;
	}

	private static CompositeCallListener startCompositeRetrieval(ViewerSession session,
			List<DataModel> studies,
			LoadCallback loadHandler) {
		// The returned window is not kept; the listener returned is a fresh CompositeCallAdapter.
		showRetrievalDialog(session, studies, loadHandler);
		CompositeCallListener<SeriesSource, DataModel> callback = new CompositeCallAdapter<>();
		return callback;
	}

	private static Component getParentWindow() {
		// With no session yet the window is centered against a null parent.
		ViewerSession mostRecentSession = SessionManager.getInstance().getMostRecentSession();
		if (mostRecentSession == null) {
			return null;
		}
		else {
			return mostRecentSession.getMainWindow();
		}
	}

}
