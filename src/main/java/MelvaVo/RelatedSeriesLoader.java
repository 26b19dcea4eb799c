/*
 * Runs a PACS series search in the background and loads what it finds into a viewing frame. On
 * success, composite series-plus-study models are built for the loaded series and for all series
 * found. A frame is picked or created from the first loaded model's workflow item, and the models
 * are handed to LoaderUtilities.loadInto with a SeriesLoadCallback. createSeriesLoader supplies a
 * LoadCallback that restarts this same flow for a chosen list of series, reusing the session,
 * window state, window and event of the first request.
 */
package MelvaVo;

import Viewer.Event.LoadRequestEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.ViewerWindowState;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;
import com.syrobex.viewer.patientsearch.client.search.SearchLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesCollection;
import com.syrobex.viewer.patientsearch.client.search.SeriesListLoader;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RelatedSeriesLoader
{
	public static void loadRelatedSeries(final ViewerSession session, final ViewerWindowState windowState, final Window window, final SearchLoader searchLoader, final LoadRequestType requestType,
		final LoadRequestEvent event)
	{
		// The search runs as a Callable through CallableUtilities, and its outcome goes to the
		// adapter below, which is given Invoker.EVENT_THREAD_INVOKER.
		CallableUtilities.execute(new Callable<SearchLoader>()
		{
			@Override
			public SearchLoader call() throws Exception
			{
				searchLoader.search();
				return searchLoader;
			}
		}, new CallAdapter<SearchLoader>()
		{

			@Override
			public void handleException(Exception exception)
			{
				Log.logException("Related Series Search failed", exception);
				DebugUtilities.printError("No data loaded due to error searching PACS.");
			}

			private void handleSearchResult(SearchLoader result)
			{
				if (!result.hasLoadableData())
				{
					Log.error("SearchRequest failed: " + result.getErrorMessage());
					DebugUtilities.printError("No data loaded due to error searching PACS.  Details: " + result.getErrorMessage());
					return;
				}
				// The loaded data is what gets laid out in the frame. The models for every series
				// found travel on as the other related models, which SeriesLoadCallback later
				// reports as loaded.
				SeriesCollection relatedSeries = new SeriesCollection(result.getLoadedData());
				SeriesCollection allRelatedSeries = new SeriesCollection(result.getAllSeries());
				List<SeriesRecord> allRelatedItems = new ArrayList<SeriesRecord>(allRelatedSeries.getAllSeries());
				ImmutableList<DataModel> allRelatedDataModels = buildDataModels(session, allRelatedItems);
				List<SeriesRecord> relatedItems = new ArrayList<SeriesRecord>(relatedSeries.getAllSeries());
				ImmutableList<DataModel> relatedDataModels = buildDataModels(session, relatedItems);
				LoadContext loadContext = new LoadContext(requestType);
				// SeriesLoadCallback hands this callback to RetrievalTaskFactory for series that
				// came back without a view.
				LoadCallback seriesLoader = createSeriesLoader(session, windowState, window, result, requestType, event);
				RelatedSeriesLoader.loadTeachingCase(windowState, loadContext, relatedDataModels, allRelatedDataModels, event, seriesLoader);
			}

			@Override
			public void handleSuccess(SearchLoader result)
			{
				handleSearchResult(result);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	public static LoadCallback createSeriesLoader(final ViewerSession session, final ViewerWindowState windowState, final Window window, final SearchLoader searchLoader,
		final LoadRequestType requestType, final LoadRequestEvent event)
	{
		return new LoadCallback()
		{
			@Override
			public void load(List<DataModel> dataModels, final LoadRequestType requestType)
			{
				// The cast throws ClassCastException if a model's series instance UID property is
				// not a String. The UIDs keep the order of the given models.
				List<String> seriesInstanceUID = Lists.newArrayList();
				for (DataModel dataModel : dataModels)
				{
					seriesInstanceUID.add((String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID));
				}
				// Re-entering loadRelatedSeries with a SeriesListLoader searches for just these
				// UIDs. The whole load then runs again with the request type passed to load, which
				// shadows the one createSeriesLoader received.
				SeriesListLoader listLoader = new SeriesListLoader(session.getSearchSession(), seriesInstanceUID);
				RelatedSeriesLoader.loadRelatedSeries(session, windowState, window, listLoader, requestType, event);
			}
		};
	}

	/**
	 * An empty list of loaded models or a frame that cannot be resolved ends the load without any
	 * message.
	 */
	static void loadTeachingCase(ViewerWindowState windowState, final LoadContext loadContext, ImmutableList<DataModel> dataModels,
		ImmutableList<DataModel> otherRelatedDataModels, LoadRequestEvent event, LoadCallback seriesLoader)
	{
		if (dataModels.isEmpty())
		{
			return;
		}

		// The frame is chosen from the first model's workflow item alone. Frame managers may
		// create a new frame for it, while other window states are resolved through
		// LoaderUtilities.
		UniversalWorkflowItemId workflowItemId = SeriesLoader.getWorkflowItemId(dataModels.get(0));
		ViewingFrame frame = null;
		if (windowState instanceof ViewingFrameManager)
		{
			frame = SeriesLoader.getOrCreateFrame((ViewingFrameManager) windowState, loadContext, workflowItemId);
		}
		else
		{
			frame = LoaderUtilities.resolveFrame(windowState, loadContext, workflowItemId);
		}
		if (frame == null)
		{
			return;
		}

		Log.trace(" --> Loading a TeachingCase.");

		RelatedSeriesLoader.loadStudyData(frame, loadContext, dataModels, event, otherRelatedDataModels, seriesLoader);
	}

	private static void loadStudyData(final ViewingFrame frame, final LoadContext loadContext, List<DataModel> dataModels, final LoadRequestEvent event,
		ImmutableList<DataModel> otherRelatedDataModels, LoadCallback seriesLoader)
	{
		// The series-UID lookup lets SeriesLoadCallback map each returned SeriesSource back to its
		// DataModel.
		ImmutableMap<String, DataModel> dataModelsByUid = ImmutableMap.copyOf(LoaderUtilities.mapBySeriesUid(dataModels));

		// The other related models fill the callback's dataModels slot, so notifyLoaded reports
		// them rather than only the models being loaded.
		SeriesLoadCallback callback = new SeriesLoadCallback(frame, loadContext, dataModelsByUid, event, otherRelatedDataModels, seriesLoader);
		LoaderUtilities.loadInto(loadContext, dataModels, callback);
	}

	/**
	 * Wraps each record as a CompositeDataModel of its series model and its study's model, both
	 * backed by the session's data source, keeping input order. An empty input gives an empty
	 * list, which makes loadTeachingCase return at once.
	 */
	static ImmutableList<DataModel> buildDataModels(ViewerSession session, List<SeriesRecord> relatedItems)
	{
		DataSource teachingFileDataSource = session.getDataSource();

		List<DataModel> dataMosels = new ArrayList<DataModel>();

		for (SeriesRecord studiItem : relatedItems)
		{
			DataModel seriesModel = new PatientSeriesDataModel(studiItem, teachingFileDataSource);
			DataModel studyModel = new PatientStudyDataModel(studiItem.getStudy(), teachingFileDataSource);
			DataModel compositeModel = new CompositeDataModel(seriesModel, studyModel);
			dataMosels.add(compositeModel);
		}

		return ImmutableList.copyOf(dataMosels);
	}
}
