package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections.Predicate;

class StudyPresentationLoader {
	/**
	 * Starts an asynchronous task to load presentation states from unmerged series
	 * @param presentationProvider the target for the presentations
	 * @param seriesModels all the series models for the locator to find presentations on
	 * @return a cancelable to clean up the task after it is finished or cancelled
	 */
	public static Cancellable filterUnmergedSeries(final PresentationViewingFrameController presentationProvider,
			final List<DataModel> seriesModels) {
		// Visible presentation state series are kept first; series the provider already holds for
		// their study are then dropped, so only unmerged ones are located.
		List<DataModel> unmergedSeries = findUnmergedSeries(presentationProvider,
				CollectionUtilities.filter(seriesModels, visiblePresentationFilter()));
		// Duplicate series UIDs keep the last model in the list.
		Map<String, DataModel> modelUidMap = indexBySeriesUid(unmergedSeries);
		// The listener gets the UID index so located series can be matched back to their models.
		// The returned task is also what the caller cancels.
		SeriesLocationTask task = new SeriesLocationTask(unmergedSeries, createSeriesListener(presentationProvider,
				modelUidMap));
		task.start();
		return task;
	}

	private static Map<String, DataModel> indexBySeriesUid(final List<DataModel> unmergedSeries) {
		Map<String, DataModel> modelUidMap = Maps.newHashMap();
		for(DataModel model : unmergedSeries) {
			modelUidMap.put((String) model.getProperty(DicomAttribute.SeriesInstanceUID), model);
		}
		return modelUidMap;
	}

	private static List<DataModel> findUnmergedSeries(final PresentationViewingFrameController presentationProvider, final List<DataModel> seriesModels) {

		// The set removes duplicate study UIDs, so the provider is queried once per study.
		Set<String> studyIds = new HashSet<String>(
				CollectionUtilities.collect(seriesModels, DicomAttribute.StudyInstanceUID.asTransformer()));
		StudyGroupTransformer groupTransformer = new StudyGroupTransformer(presentationProvider);
		// The predicate below casts each value to a List, so every study UID must map to a List of
		// the provider's presentation series UIDs.
		Map studyToSeriesUids = CollectionUtilities.groupRelated(new ArrayList<String>(studyIds), CollectionUtilities.IDENTITY_TRANSFORMER, groupTransformer);
		return CollectionUtilities.filter(seriesModels, new UnmergedSeriesPredicate(studyToSeriesUids));
	}

	private static SeriesLocator createSeriesListener(final PresentationViewingFrameController presentationProvider,
			final Map<String, DataModel> seriesModels) {
		return new PresentationSearchCallback(presentationProvider, seriesModels);
	}

	/**
	 * Attaches the given presentation states to their respective studies in the presentation provider.
	 * @param presentationProvider the target provider for the new presentations.
	 * @param seriesModels a uidMap to lookup series data model from series instance uid
	 * @param presentationResultMap the map from series key to located series source to load
	 */
	static void deliverPresentations(final PresentationViewingFrameController presentationProvider,
		final Map<String, DataModel> seriesModels, final Map<SeriesKey, SeriesSource> presentationResultMap) {
		List<StudyPresentation> presentations = toStudyPresentations(seriesModels, presentationResultMap);
		Map<String, List<StudyPresentation>> presentationsByStudy = groupByStudyUid(presentations);
		// One update per study, carrying all of that study's new presentations together.
		for (String studyInstanceUid : presentationsByStudy.keySet()) {
			presentationProvider.updatePresentations(studyInstanceUid, presentationsByStudy.get(studyInstanceUid));
		}
	}

	private static List<StudyPresentation> toStudyPresentations(Map<String, DataModel> seriesModels,
			Map<SeriesKey, SeriesSource> presentationResultMap) {
		Function<Map.Entry<SeriesKey, SeriesSource>, StudyPresentation> studyPresentationFunction = 
				(entry) -> {
					SeriesKey key = entry.getKey();
					SeriesSource source = entry.getValue();
					DataModel model = seriesModels.get(key.getSeriesInstanceUid());
					// Located series must come from the index built when the task started. Any
					// other one throws here, before any study is updated.
					if(model == null) {
						throw new IllegalStateException("Cannot find series data model for series location" + source);
					}
					return StudyPresentation.createFromDatasource(model, source);
				};
		return CollectionUtilities.collect8(presentationResultMap.entrySet(), studyPresentationFunction);
	}

	private static Map<String, List<StudyPresentation>> groupByStudyUid(List<StudyPresentation> presentations) {
		return CollectionUtilities.groupRelated(presentations, new StudyUidTransformer());
	}

	/**
	 * A new predicate on each call; it holds no state.
	 */
	private static Predicate visiblePresentationFilter() {
		return new VisiblePresentationPredicate();
	}

}
