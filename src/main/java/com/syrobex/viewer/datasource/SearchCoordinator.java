/*
 * Runs a group of series searches for a GenericSeriesSearcher and gathers their results in one
 * composite result controller. Prepared series bundles run directly. Each single series key first
 * runs a CompositeSeriesCallable on the searcher's executor, and its data model is then turned
 * into a bundle through the owner and run the same way. Every started task is added to a
 * completion helper whose finish completes the result controller, and cancelling the result
 * controller cancels the helper; callbacks go through the event-thread invoker.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Collections;
import java.util.List;

/**
 * Coordinating class used to complete partial series searches.
 * 
 * 
 * @see GenericSeriesSearcher for uses of this class.
 */
class SearchCoordinator 
{
	final GenericSeriesSearcher owner;
	private final List<AsynchronousCallableBundle<SeriesSource, SeriesKey>> seriesBundles;
	private final List<SeriesKey> seriesKeys;
	/**
	 * Collects per-key successes and exceptions from all bundles and single-key tasks; it is
	 * shared with SearchCallbackAdapter and handed out by getResultStream.
	 */
	final BasicCompositeTaskController<SeriesSource, SeriesKey> resultController;
	private final TaskControllerHelper<Void> completionHelper;

	/**
	 * The raw lists are expected to hold series bundles and SeriesKey values respectively.
	 */
	public SearchCoordinator(GenericSeriesSearcher owner, List seriesBundles, List seriesKeys)
	{
		this.owner = owner;
		this.seriesBundles = seriesBundles;
		this.seriesKeys = seriesKeys;
		resultController = new BasicCompositeTaskController<>();
		resultController.setInvoker(Invoker.EVENT_THREAD_INVOKER);
		completionHelper = new TaskControllerHelper<Void>(helper -> {
			helper.setResult(null);
		});
		completionHelper.getTaskController().setInvoker(Invoker.EVENT_THREAD_INVOKER);
		// When the helper finishes, whatever the outcome, the result controller is completed so
		// the stream ends.
		completionHelper.getTaskController().onFinally(resultController::complete);
		// Cancelling the result controller also cancels the helper's task controller.
		resultController.addCancellable(completionHelper.getTaskController()::cancel);
	}

	/** Get a stream of seriessource/seriesKey pairs as the searcher completes. */
	public TaskControllerStream<FunctionResultBundle<SeriesSource, SeriesKey>> getResultStream()
	{
		return resultController;
	}

	public void start() 
	{
		if (seriesBundles.size() != 0) 
		{
			runBundles(seriesBundles);
		}
		if (seriesKeys.size() >= 0) 
		{
			runSingleKeys(seriesKeys);
		}
		// When no task was added, for example with no bundles and an empty key list, the helper is
		// given its result here so the result controller still gets completed.
		if (completionHelper.isEmpty()) 
		{
			completionHelper.setResult(null);
		}
	}

	private void runBundles(List<AsynchronousCallableBundle<SeriesSource, SeriesKey>> bundles)
	{
		TaskControllerStream<Void> searchTask;
		searchTask = AsynchronousCallableExecutor.doAllFunctions(bundles, new SearchCallbackAdapter(this), Invoker.EVENT_THREAD_INVOKER, -1);
		completionHelper.addTask(searchTask);
	}

	/**
	 * Linear search by series UID; returns null when no key matches, and that null is passed on to
	 * owner.seriesBundle.
	 */
	private SeriesKey findKeyForModel(DataModel dataModel)
	{
		String seriesUID = (String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID);

		for (SeriesKey key : seriesKeys)
		{
			if (key.getSeriesInstanceUid().equals(seriesUID))
			{
				return key;
			}
		}
		return null;
	}

	private void runSingleKeys(List<SeriesKey> keys)
	{
		for (SeriesKey seriesKey : keys)
		{
			TaskController<DataModel> seriesTask = CallableUtilities.executeAsync(new CompositeSeriesCallable(this, seriesKey), GenericSeriesSearcher.EXECUTOR);

			// On success the data model becomes a new bundle that is run and added to the helper
			// as its own task; on failure the exception is recorded against this key.
			TaskController<DataModel> transformTask = seriesTask.onSuccess(dataModel ->
				processModels(Collections.singletonList(dataModel)));
			TaskController exceptionNarrowedTask = transformTask.onException(t ->
				reportException(t, seriesKey));
			TaskController invokerTask = exceptionNarrowedTask.setInvoker(Invoker.EVENT_THREAD_INVOKER);
			
			completionHelper.addTask(invokerTask);
		}
	}

	private void reportException(Throwable t, SeriesKey seriesKey)
	{
		resultController.addPartialException(CallableUtilities.turnThrowableIntoException(t), seriesKey);
	}

	/**
	 * Converts the raw DataModels sent back after the composite download to a
	 * set of bundles which can then be processed at the source level.
	 */
	private void processModels(List<DataModel> dataModels)
	{
		List<AsynchronousCallableBundle<SeriesSource, SeriesKey>> newBundles = CollectionUtilities.collect8(dataModels,
			dataModel -> owner.seriesBundle(findKeyForModel(dataModel), dataModel));
		runBundles(newBundles);
	}
}
