/*
 * Static helpers that pick a viewing frame for a set of series models and start loading them
 * there, plus grouping, failure reporting and trace logging. On the load path, loadInSeriesFrame
 * calls findViewingFrame, which uses getOrCreateFrame to choose or create a frame from the first
 * model's workflow item id. loadIntoFrame then sorts the models by data source order and hands
 * them, with a SeriesLoadTask, to LoaderUtilities.loadInto, which delivers the located series back
 * to that task.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * A collection of utility methods used to help load series into the viewing frame.
 */
public class SeriesLoader {

	/**
	 * Given a list of {@link Series} objects, this method groups these models by data source.
	 * 
	 * @param seriesToLoad A non-null {@link Collection}.
	 * @return A non-null {@link Map}.
	 */
	public static Map<DataSource, List<SeriesKey>> groupSeriesByDataSource(Collection<Series> seriesToLoad) {
		// Groups series by their data source provider, with a study-and-series key as each value;
		// removing the null key drops series that have no provider.
		Map groups = groupRelatedSeries(Lists.newArrayList(seriesToLoad));
		groups.remove(null);
		return groups;
	}

	private static Map groupRelatedSeries(List<Series> groupMe) {
		return CollectionUtilities.groupRelated(groupMe, new Transformer() {
			@Override
			public Object transform(Object seriesModel) {
				return ((Series) seriesModel).getDataSourceProvider();
			}
		}, new Transformer() {
			@Override
			public Object transform(Object obj) {
				Series series = (Series) obj;
				String seriesUid = series.getSeriesInstanceUid();
				return new SeriesKey(series.getStudy().getStudyInstanceUid(), seriesUid);
			}
		});
	}

	public static void loadInSeriesFrame(final ViewerSession s, final LoadContext context, final List<DataModel> allModels, final List<DataSource> dataSourceFilter) {
		ViewingFrame v = findViewingFrame(s, context, allModels);
		// No frame means no load, as happens for an empty model list.
		if (v == null) {
			return;
		}
		Log.trace(" --> Loading using a frame chosen at the SeriesDataModels level.");
		loadIntoFrame(v, context, allModels, dataSourceFilter);
	}

	public static ViewingFrame findViewingFrame(final ViewerSession s, final LoadContext context, final List<DataModel> allModels) {
		if (allModels.isEmpty()) {
			return null;
		}
		Log.trace(" --> Obtaining a viewing frame chosen at the SeriesDataModels level.");
		// Only the first model decides the frame, using its accession number, patient id and study
		// instance UID.
		UniversalWorkflowItemId id = getWorkflowItemId(allModels.get(0));
		return getOrCreateFrame(s.getMainframeState(), context, id);
	}

	public static void loadIntoFrame(final ViewingFrame v,
	                                 final LoadContext context,
	                                 final List<DataModel> allModels,
	                                 final List<DataSource> dataSourceFilter) {
		// The sorted list feeds the UID map, the log and the load alike.
		List<DataModel> listSorted = LoaderUtilities.sortBySourceOrder(allModels, LoaderUtilities.dataSourcesInOrder());
		Map<String, DataModel> seriesByKey = LoaderUtilities.mapBySeriesUid(listSorted);
		logSeriesCount(listSorted, context.getRequestType());
		// The task is built without a retriever, so nearline series use its default retrieval.
		LoaderUtilities.loadInto(context, listSorted, new SeriesLoadTask(v, context, dataSourceFilter, seriesByKey));
	}

	public static UniversalWorkflowItemId getWorkflowItemId(DataModel model) {
		DataModelDicomSource e = new DataModelDicomSource(model);
		return new UniversalWorkflowItemId(e.getStudyAccessionNumber(), e.getPatientId(), e.getStudyInstanceUid());
	}

	public static ViewingFrame getOrCreateFrame(final ViewingFrameManager s, final LoadContext context, UniversalWorkflowItemId id) {
		// When LoaderUtilities.loadIntoFrame accepts the frame-matching predicate for this id, the
		// primary window is reused and given the new load context; otherwise
		// LoaderUtilities.resolveFrame supplies the frame.
		if (LoaderUtilities.loadIntoFrame(s, LoaderUtilities.frameMatching(id))) {
			ViewingFrame v = s.getPrimaryWindow();
			v.getFrameState().replaceLoadContext(context);
			return v;
		} else {
			return LoaderUtilities.resolveFrame(s, context, id);
		}
	}

	public static void reportLoadFailures(final ViewerSession s, Map failedModels) {
		for (Iterator iterator = failedModels.keySet().iterator(); iterator.hasNext(); ) {
			DataModel model = (DataModel) iterator.next();
			Object result = failedModels.get(model);
			// Entries whose value is not a Throwable are skipped, so the map may mix successful
			// results with failures.
			if (!(result instanceof Throwable)) {
				continue;
			}
			Throwable exception = (Throwable) result;
			Object uid = model.getProperty(DicomAttribute.StudyInstanceUID);
			// Each failed model is expected to carry its DataSource under DATA_SOURCE_PROPERTY,
			// since its description and name are used in both messages.
			DataSource dataSourceFilter = (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
			Log.logException(MessageFormat.format("Could not find the series for the study: {0} with the series searcher: {1}", uid,
				dataSourceFilter.getDescription()), exception);

			ErrorReporter.getInstance().reportMessage(s, MessageFormat.format(Messages.getMessage("GeneralSeriesLoader.CouldNotLoadStudy.Error.Message"), uid,
				dataSourceFilter.getName()));
		}
	}

	private static void logSeriesCount(List<DataModel> diseryList, LoadRequestType loadRequestType) {
		try {
			// Series UIDs are collected per accession number, with a missing accession filed under
			// unknown.
			Multimap seriesPerStudy = ArrayListMultimap.create();

			for (DataModel dataModel : diseryList) {

				String accessionNumber = (String) dataModel.getProperty(DicomAttribute.AccessionNumber);
				if (accessionNumber == null) {
					accessionNumber = "unknown";
				}
				String suid = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);

				seriesPerStudy.put(accessionNumber, suid);
			}

			for (String accNumber : (Set<String>) seriesPerStudy.keySet()) {
				StringBuffer buff = new StringBuffer();
				buff.append("Acc").append(" [").append(accNumber).append("] : ");
				buff.append(seriesPerStudy.get(accNumber));

				// The count is the multimap's total size across all accessions, so with accession
				// A holding 3 series and B holding 1, both lines report 4.
				Log.trace("Total number of series to load for request " + loadRequestType.name() + " is " + seriesPerStudy.size() + ": " + buff.toString());
			}
		} catch (Throwable e) {
			Log.warning("Cannot log total number of series to load " + e.getMessage());
		}
	}

}
