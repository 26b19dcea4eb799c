/*
 * Starts a FILL_LAYOUT load into a viewing frame for the given series that have no series reader
 * yet. loadViewerSeries filters the series and logs their counts per accession. startLoad then
 * groups them by study and series, builds a new load context and a SeriesLoadTask, and starts the
 * grouped loads with fallback. The resulting stream is registered for cancellation on the frame's
 * existing load context.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewerSeriesLoader {

	public static void loadViewerSeries(ViewingFrame viewingFrame, Collection<Series> series) {
		List<Series> seriesToLoad = new ArrayList<Series>();
		for (Series s : series) {
			// Series that already have a series reader are skipped; a transient series stops the
			// whole call with an exception, while series without a provider are only reported and
			// skipped.
			if (s.hasSeriesReader()) {
				continue;
			}
			if (s.getDataSource() instanceof InternalStudySource) {
				throw new IllegalStateException("Can't load transient series.");
			}
			if (s.getDataSourceProvider() == null) {
				DebugUtilities.printError("Could not load this series as it does not have a DataSource: " + s.toDisplayString());
				continue;
			}
			seriesToLoad.add(s);
		}
		LoadRequestType loadType = LoadRequestType.FILL_LAYOUT;
		logSeriesCount(seriesToLoad, loadType);
		startLoad(viewingFrame, seriesToLoad, loadType);
	}

	private static void logSeriesCount(List<Series> seriesToLoad, LoadRequestType loadType) {
		try {
			Multimap seriesPerAcc = ArrayListMultimap.create();
			for (Series series : seriesToLoad) {
				String accessionNumber = series.getHeader().getStudyAccessionNumber();
				String seriesuid = series.getSeriesInstanceUid();
				// Unlike SeriesLoader's log, a null accession number is kept as its own key rather
				// than replaced.
				seriesPerAcc.put(accessionNumber, seriesuid);
			}

			for (String accNumber : (Set<String>) seriesPerAcc.keySet()) {
				StringBuffer buff = new StringBuffer();
				buff.append("Acc").append(" [").append(accNumber).append("] : ");
				buff.append(seriesPerAcc.get(accNumber));

				Log.trace("Total number of series to load for request " + loadType.name() + " is " + seriesPerAcc.size() + " : " + buff.toString());
			}
		} catch (Throwable e) {
			Log.warning("Cannot log total number of series to load " + e.getMessage());
		}
	}

	private static void startLoad(ViewingFrame viewingFrame, List<Series> seriesToLoad, LoadRequestType loadType) {
		LoadContext context = null;
		if (LoadRequestType.FILL_LAYOUT.equals(loadType)) {
			Map groupedBySeries = LoaderUtilities.groupByStudyAndSeries(seriesToLoad);
			String studyUID = getFirstStudyId(seriesToLoad);
			Map seriesByKey = LoaderUtilities.seriesModelMap(seriesToLoad);
			context = new LoadContext(loadType, studyUID);
			// The data sources given to the task are the keys of the grouped map.
			TaskControllerStream cc = LoaderUtilities.loadGroupsWithFallback(groupedBySeries, new SeriesLoadTask(viewingFrame, context, new ArrayList<DataSource>(
				groupedBySeries.keySet()), seriesByKey));

			LoadContext loadContext = viewingFrame.getFrameState().getLoadContext();
			// Without a load context on the frame, the load still runs but its stream is not
			// registered for cancellation.
			if (loadContext == null) {
				DebugUtilities.printWarning("loadViewerSeries() can only be called on a associated ViewingFrame.");
			} else {
				loadContext.addCancellable(cc);
			}
		} else {
			throw new IllegalArgumentException("LoadRequestType must be FILL_LAYOUT.");
		}
	}

	private static String getFirstStudyId(List<Series> seriesToLoad) {
		if (seriesToLoad == null || seriesToLoad.isEmpty()) {
			// An empty list yields an empty study id for the new load context.
			return "";
		} else {
			return seriesToLoad.get(0).getStudy().getStudyId();
		}
	}
}
