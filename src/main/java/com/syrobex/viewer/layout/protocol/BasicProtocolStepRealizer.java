/*
 * Turns a BasicProtocolStep into a realized step by resolving each view description against the
 * studies of a modality layout. For each logical modality, realize first picks the chronology tag
 * whose study satisfies the most MOST_RECENT views. It then tries every view's primary description
 * and its backups in order, counting inspector matches with a first pass and, if that finds
 * nothing, a second pass with the restrictive flag set. Unmatched views are kept, with MOST_RECENT
 * replaced by the chosen tag. The step is returned only when the match flags allow it; otherwise
 * the returned data is empty.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.DatasetInspectors;
import MelvaVo.ModalityChronologyTag;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This class is responsible for realizing a basic protocol step.
 * The step contains a list of monitorLayouts which define the layout
 * as well as the view description for each view that should be shown.
 */
public class BasicProtocolStepRealizer implements ProtocolStepRealizer<BasicProtocolStep> {

	/**
	 * Handed unchanged to every RealizedStep this realizer creates; the constructor does not check
	 * it for null.
	 */
	private final Comparator<Series> mSeriesComparator;

	/**
	 * Constructor
	 * @param seriesComparator the comparator to use for comparing series
	 */
	public BasicProtocolStepRealizer(Comparator<Series> seriesComparator) {
		mSeriesComparator = seriesComparator;
	}
	
	/**
	 * Returns a RealizedStepsData holding at most one RealizedStep, built from this step alone,
	 * since the steps list is not read here. That step has one DefaultMonitorLayout per input
	 * monitor layout, in the same order and with the same series grid, plus a match count per
	 * realized view.
	 */
	@Override
	public RealizedStepsData realize(List<ProtocolStep> steps, BasicProtocolStep step, ModalityLayout modalityLayout, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		long time = System.currentTimeMillis();
		ProtocolLayoutUtilities.getCurrentStudy(modalityLayout.getDefaultAssignment());
		// primaryViewFound records whether any view is required, primaryViewMatched whether at
		// least one required view matched, and backupViewMatched whether at least one non-required
		// view matched.
		boolean primaryViewFound = false;
		boolean primaryViewMatched = false;
		boolean backupViewMatched = false;
		List<MonitorLayout> monitors = new ArrayList<>();
		Map<LogicalModality,ChronologyTag> mostRecentTagMap = determineMostRecentChronology(step, modalityLayout, seriesCollectionProvider, controlFileReader);
		Map<ViewDescription, Integer> viewMatchCount = Maps.newHashMap();
		for(MonitorLayout ml : step.getMonitorLayouts()) {
			List<ViewDescription> viewDescriptions = new ArrayList<>();
			for(ViewDescription viewDescription : ml.getViewDescriptions()) {
				Pair<ViewDescription, Integer> p = getMatchedView(viewDescription,
						step.getBackupViews(viewDescription), 
						mostRecentTagMap, 
						modalityLayout, 
						seriesCollectionProvider,
						controlFileReader);
				// A null pair means neither the view nor any of its backups matched, which counts
				// as zero matches.
				ViewDescription searchViewDescription = p == null ? null : p.getFirst();
				int matchCount = p == null ? 0 : p.getSecond();
				if(viewDescription.isRequired()) {
					primaryViewFound = true;
					primaryViewMatched |= searchViewDescription != null;
				} else if(searchViewDescription != null) {
					backupViewMatched = true;
				}
				// Unmatched views are still placed so the grid keeps its size; a MOST_RECENT tag
				// is replaced by the tag picked for the view's chronology modality, which is null
				// when that modality has no assignment.
				if(searchViewDescription == null) {
					if(viewDescription.getChronologyTag() == ChronologyTags.MOST_RECENT) {
						searchViewDescription = OverrideViewDescription.setChronologyTag(viewDescription, mostRecentTagMap.get(viewDescription.getChronologyModality()));
					} else {
						searchViewDescription = viewDescription;
					}
				}
				viewDescriptions.add(searchViewDescription);
				// Keyed by view description, so two views that are equal after resolving share one
				// entry and the later count replaces the earlier one.
				viewMatchCount.put(searchViewDescription, matchCount);
			}
			DefaultMonitorLayout monitor = new DefaultMonitorLayout(ml.getSeriesGrid(), viewDescriptions);
			monitors.add(monitor);
		}
		RealizedStepsData stepsData = new RealizedStepsData();
		// Accepts the step when some required view matched, or, if no view is required, when some
		// optional view matched. Example: two required views with one match passes; a single
		// optional view with no match fails, and empty data is returned.
		if((primaryViewFound && primaryViewMatched) || (!primaryViewFound && backupViewMatched)) {
			time = System.currentTimeMillis() - time;
			String message = MessageFormat.format("{0} took {1} ms to realized step {2}", BasicProtocolStepRealizer.class.getSimpleName(), time, step.getLogicalStepIndex());
			DebugUtilities.printDebug(message);
			stepsData.add(new RealizedStep(step.getUniqueId(), monitors, step.getStepOptions(), step.getLogicalStepIndex(), step, mSeriesComparator), viewMatchCount);
		}
		return stepsData;
	}

	private static Map<LogicalModality,ChronologyTag> determineMostRecentChronology(final BasicProtocolStep step, ModalityLayout modalityLayout, 
			SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		// One entry per assignment pair of the layout; Collectors.toMap throws
		// IllegalStateException if two pairs share a logical modality.
		Map<LogicalModality, ChronologyTag> chronologyTags = modalityLayout.getAllAssignments().stream().map((p) -> {
			LogicalModality modality = p.getFirst();
			ChronologyTag mostRecentChronologyTag = determineMostRecentChronology(step, p.getSecond(), seriesCollectionProvider, controlFileReader);
			return new Pair<>(modality, mostRecentChronologyTag);
		}).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
		return chronologyTags;
	}
	
	/**
	 * Scores each chronology instance of the assignment by how many MOST_RECENT views in the whole
	 * step have at least one inspector match in that instance's study, and returns the highest
	 * scorer. The strict comparison keeps the earlier tag on ties, and CURRENT is returned when
	 * every score is zero. Example: scores 0, 2, 2 pick the second instance.
	 */
	private static ChronologyTag determineMostRecentChronology(final BasicProtocolStep step, ViewAssignment assignment, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		//If nothing matches, fall back to the current chronology.
		ChronologyTag selectedChronologyTag = ChronologyTags.CURRENT;
		int selectedMatches = 0;
		for(ChronologyTag tag : assignment.getInstances()) {
			int matches = 0;
			for(MonitorLayout monitorLayout : step.getMonitorLayouts()) {
				for(ViewDescription viewDescription : monitorLayout.getViewDescriptions()) {
					if(viewDescription.getChronologyTag() == ChronologyTags.MOST_RECENT) {
						Optional<Study> study = Optional.ofNullable(assignment.findSeriesFor(tag));
						if(hasMatchesByInspector(viewDescription, study, seriesCollectionProvider, controlFileReader)) {
							matches++;
						}
					}
				}
			}
			if(matches > selectedMatches) {
				selectedMatches = matches;
				selectedChronologyTag = tag;
			}
		}
		return selectedChronologyTag;
	}

	/**
	 * Tries the view, then its backups in list order, and returns the first one with matches, its
	 * chronology tag set to the concrete tag searched for, together with its match count. Returns
	 * null when none match. A view with no chronology modality gets no study, so it never matches.
	 */
	private static Pair<ViewDescription, Integer> getMatchedView(ViewDescription viewDescription, List<ViewDescription> backupViewDescriptions, Map<LogicalModality, ChronologyTag> mostRecentChronologyTags,
			ModalityLayout modalityLayout, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		List<ViewDescription> searchViews = Lists.newArrayList(viewDescription);
		searchViews.addAll(backupViewDescriptions);
		for(ViewDescription searchViewDescription : searchViews) {
			ChronologyTag searchingFor = searchViewDescription.getChronologyTag();
			LogicalModality chronologyModality = searchViewDescription.getChronologyModality();
			if(searchingFor == ChronologyTags.MOST_RECENT) {
				searchingFor = mostRecentChronologyTags.get(chronologyModality);
			}
			Optional<Study> study;
			if (chronologyModality == null) {
				study = Optional.empty();
			} else {
				ModalityChronologyTag key = new ModalityChronologyTag(chronologyModality, searchingFor);
				study = modalityLayout.findSeriesByClass(key);
			}
			int matchCount = numberOfMatchesByInspector(searchViewDescription, study, seriesCollectionProvider, controlFileReader);
			if (matchCount > 0) {
				return Pair.newPair(OverrideViewDescription.setChronologyTag(searchViewDescription, searchingFor), matchCount);
			}
		}
		return null;
	}
	
	private static boolean hasMatchesByInspector(ViewDescription viewDescription, Optional<Study> study, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		return numberOfMatchesByInspector(viewDescription, study, seriesCollectionProvider, controlFileReader) > 0;
	}
	
	/**
	 * Returns 0 when there is no study; otherwise counts matches with the restrictive flag false,
	 * and repeats the count with it true only when the first pass found none.
	 */
	private static int numberOfMatchesByInspector(ViewDescription viewDescription, Optional<Study> study, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		if(!study.isPresent()) {
			return 0;
		}
		Collection<SeriesImageList> seriesLists = seriesCollectionProvider.getSeriesSetsForStudy(study.get());
		Collection<SeriesImageList> inspectors = DatasetInspectors.collectInspectors(seriesCollectionProvider, study.get());
		int matches = getNumberOfMatchedDatasets(viewDescription, seriesLists, inspectors, controlFileReader, false);
		if(matches != 0) {
			return matches;
		}
		matches = getNumberOfMatchedDatasets(viewDescription, seriesLists, inspectors, controlFileReader, true);
		return matches;
	}

	/**
	 * Counts the inspectors the view matches against the study's series lists; an empty inspector
	 * collection gives 0.
	 */
	private static int getNumberOfMatchedDatasets(ViewDescription viewDescription, 
			Collection<SeriesImageList> seriesLists, 
			Collection<SeriesImageList> inspectors,
			ControlFileReader controlFileReader,
			boolean isRestrictiveSearchAttempted) {
		int matchCount = 0;
		for(SeriesImageList inspector : inspectors) {
			if(viewDescription.matches(inspector, seriesLists, controlFileReader, isRestrictiveSearchAttempted)) {
				matchCount++;
			}
		}
		return matchCount;
	}
}
