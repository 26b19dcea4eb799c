/*
 * Receives the located series sources for a load and decides how each group is shown. Sources that
 * come with a view are filtered against the frame's available-data filter, laid out as studies,
 * announced through the request event and queued on the frame's load manager. After that, the
 * related models are reported as loaded. If any sources lack a view, the combined list is sent for
 * retrieval with the stored LoadCallback. Every lookup from a source back to its DataModel goes
 * through the shared series-UID map.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Event.LoadRequestEvent;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.RetrievalTaskFactory;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.presentation.PresentationSearchHandler;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

class SeriesLoadCallback implements com.syrobex.viewer.mainframe.load.LoadCallback
{
	/**
	 * Holds all related models of the search, not only those being loaded, and these are what
	 * notifyLoaded reports.
	 */
	private final ImmutableList<DataModel> dataModels;
	private final LoadContext loadContext;
	private final LoadCallback callback;
	/**
	 * Keyed by series instance UID. Every source passed to filterSupportedSeries needs an entry
	 * here, or that method throws.
	 */
	final ImmutableMap<String, DataModel> dataModelsByUid;
	private final LoadRequestEvent event;
	private final ViewingFrame frame;

	public SeriesLoadCallback(ViewingFrame frame, LoadContext loadContext, ImmutableMap<String, DataModel> dataModelsByUid, LoadRequestEvent event,
		ImmutableList<DataModel> dataModels, LoadCallback callback)
	{
		this.loadContext = loadContext;
		this.frame = frame;
		this.dataModelsByUid = dataModelsByUid;
		this.event = event;
		this.dataModels = dataModels;
		this.callback = callback;
	}

	@Override
	public void onFailures(List<ExecutionException> exceptions)
	{
		// Failed series are reported with their count and are not retried.
		DebugUtilities.printError("Unexpected exception while finding SeriesLocations: " + exceptions);
		ErrorReporter.getInstance().reportMessage(frame.getSession(),
			"Error getting the series location of " + exceptions.size() + " series. These series will not be loaded.");
	}

	@Override
	public void onResults(List<SeriesSource> resultsWithView, List<SeriesSource> resultWithNoView)
	{
		// Viewable sources are laid out first. When some sources lack a view, both groups together
		// go to retrieval, so the viewable ones are passed along a second time.
		if (!resultsWithView.isEmpty())
		{
			loadSeries(resultsWithView);
		}
		if (!resultWithNoView.isEmpty())
		{
			loadDataModels(ImmutableList.<SeriesSource>builder().addAll(resultsWithView).addAll(resultWithNoView).build());
		}
	}

	private void loadDataModels(List<SeriesSource> resultsWithView)
	{
		if (resultsWithView.isEmpty())
		{
			return;
		}
		List<DataModel> dataModels = LoaderUtilities.resolveModels(resultsWithView, dataModelsByUid);
		RetrievalTaskFactory.retrieveWithView(frame.getSession(), dataModels, callback);
	}

	private void loadSeries(List<SeriesSource> resultsWithView)
	{
		// The transient filter is cleared before the available-data filter is read, and is set
		// again from the event only after layout.
		frame.resetTransientDataFilter();
		resultsWithView = filterSupportedSeries(resultsWithView);
		List<DataModel> imageSeries = LoaderUtilities.resolveModels(resultsWithView, dataModelsByUid);
		// When filtering removes every source, a warning dialog is shown instead of loading. It
		// uses the singular wording only when the models hold exactly one distinct modality.
		if (resultsWithView.isEmpty())
		{
			Log.warning("loadSeries(): list of series to load is empty after removing unsupported series.");
			showModalityWarning(countModalities(imageSeries) == 1);
			return;
		}

		List studies = LoaderUtilities.toStudyInfos(imageSeries, frame);
		OrderId orderId = ClosingOrderUtilities.toOrderId(frame.getFrameState().getWorkflowItemId());

		// ADD_TO_CURRENT is rejected here, after filtering but before anything is laid out or
		// requested.
		if (loadContext.getRequestType() == LoadRequestType.ADD_TO_CURRENT)
		{
			throw new IllegalStateException("LoadType cannot be LoadRequestType.ADD_TO_CURRENT");
		}

		frame.getLayoutManager().layoutStudies(studies, orderId);
		// Without an event, the layout and the series request still happen, but no frame is
		// attached to an event and no transient filter is set.
		if (event != null)
		{
			event.setMainframe(frame);
			frame.setTransientDataFilter(event.getSessionDescriptor());
			frame.fireEvent(event);
		}

		// Series are requested only after layoutStudies has placed their studies.
		frame.getLoadManager().requestSeriesList(resultsWithView);
		notifyLoaded(dataModels);
	}

	private void showModalityWarning(boolean singular)
	{
		if (singular)
		{
			MultiMonitorOptionDialog.showMessageDialog(frame, "The modality for the data you requested is not supported.", "Modality not supported",
				JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			MultiMonitorOptionDialog.showMessageDialog(frame, "The modalities for the data you requested are not supported.", "Modalities not supported",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * removes unsupported series from the given list. dataModelsByUid must contain a DataModel for each
	 * series in resultsWithView list
	 */
	private List<SeriesSource> filterSupportedSeries(List<SeriesSource> resultsWithView)
	{
		// The commons-collections predicate is read once and applied to each source through a
		// DataModelDicomSource view of its model. Sources it rejects are dropped.
		final Predicate predicate = frame.getAvailableDataFilter().getPredicate();

		return CollectionUtilities.filter(resultsWithView, new com.google.common.base.Predicate<SeriesSource>()
		{
			@Override
			public boolean apply(SeriesSource seriesSource)
			{
				DataModel seriesDataModel = dataModelsByUid.get(seriesSource.getSeriesInstanceUid());
				if (seriesDataModel == null)
				{
					throw new IllegalStateException("Could not find the DataModel series " + "for this SeriesLocation: " + seriesSource);
				}
				return predicate.evaluate(new DataModelDicomSource(seriesDataModel));
			}
		});
	}

	/**
	 * Counts distinct Modality values. A model without a modality adds one null entry, and an
	 * empty list gives 0.
	 */
	private int countModalities(List<DataModel> imageSeries)
	{
		Set<String> modalities = Sets.newHashSet();
		for (DataModel dataModel : imageSeries)
		{
			modalities.add((String) dataModel.getProperty(DicomAttribute.Modality));
		}
		return modalities.size();
	}

	/**
	 * Builds study infos for the given models on the frame and relayouts the current study before
	 * the presentation search starts.
	 */
	private final void notifyLoaded(List<DataModel> loadedDataModels)
	{
		LoaderUtilities.toStudyInfos(loadedDataModels, frame);
		frame.getLayoutManager().relayoutCurrentStudy();
		// This follows the layoutStudies call in loadSeries, so the priors now known are matched.
		// The presentation search uses only the session's data source.
		frame.startLoadFor(PresentationSearchHandler.class, loadContext.getRequestType(), loadedDataModels, ImmutableList.of(frame.getSession().getDataSource()));
	}
}
