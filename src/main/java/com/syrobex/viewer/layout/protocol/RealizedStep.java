/*
 * Holds one protocol step whose views have concrete chronologies, and matches those views to image
 * datasets from the studies that a modality layout assigns. The public getMatchingDatasets works
 * in three stages. It flattens the realized monitor layouts into their non-empty views. It then
 * matches each non-any view against the datasets of its study. Finally, fillAnyViews gives the any
 * views the datasets that explicit slots do not already show. When asked to create view
 * descriptions, processMonitorLayout walks the monitors in order and turns each slot with no
 * dataset left into an any view of the same chronology; the counters, any-view queues and visible
 * set it mutates are shared across all monitors. The MOST_RECENT chronology is refused both on
 * construction and on study lookup.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ModalityChronologyTag;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.DatasetInspectorManager;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;
import Viewer.Util.ModalityRegistry;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class RealizedStep {

    /**
     * The realized step built from the constructor arguments; its monitor layouts and options
     * drive matching and toString.
     */
    private final BasicProtocolStep mProtocolStep;
    /**
     * Step this one was realized from, when given; getProtocolStepForDisplay prefers it over
     * mProtocolStep.
     */
    private final Optional<BasicProtocolStep> mOriginalBasicProtocolStep;
    private final StepIndex mStepIndex;
    /**
     * Orders datasets by their study series using the supplied series comparator; set once in the
     * constructor and handed to fillAnyViews.
     */
    private Comparator<ImageDataset> mDatasetComparator;

    public RealizedStep(
        UUID stepIndexUuid,
        List<MonitorLayout> monitorLayouts,
        Set<StepOption> stepOptions,
        int logicalStepIndex,
        Comparator<Series> seriesComparator) {

        this(stepIndexUuid, monitorLayouts, stepOptions, logicalStepIndex, Optional.empty(), seriesComparator);
    }

    public RealizedStep(
            UUID stepIndexUuid,
            List<MonitorLayout> monitorLayouts,
            Set<StepOption> stepOptions,
            int logicalStepIndex,
            BasicProtocolStep originalBasicProtocolStep,
            Comparator<Series> seriesComparator
    ) {
        this(stepIndexUuid, monitorLayouts, stepOptions, logicalStepIndex, Optional.of(originalBasicProtocolStep), seriesComparator);
    }

    /**
     * Shared by both public constructors; the original step stays empty unless the second public
     * constructor supplies one.
     */
    private RealizedStep(
            UUID stepIndexUuid,
            List<MonitorLayout> monitorLayouts,
            Set<StepOption> stepOptions,
            int logicalStepIndex,
            Optional<BasicProtocolStep> originalBasicProtocolStep,
            Comparator<Series> seriesComparator) {

        // Runs before any field is set, so a layout holding a MOST_RECENT view throws
        // IllegalArgumentException and no step is built.
        checkViews(monitorLayouts);
        mProtocolStep = new BasicProtocolStep(stepIndexUuid, monitorLayouts, stepOptions, logicalStepIndex);
        mOriginalBasicProtocolStep = originalBasicProtocolStep;
        mStepIndex = new StepIndex(stepIndexUuid, logicalStepIndex);

        // Datasets without a study series sort before those with one, and two such datasets
        // compare equal, so the series comparator never receives null.
        mDatasetComparator = (o1, o2) -> {
            Series series1 = o1.getStudySeries();
            Series series2 = o2.getStudySeries();
            if (series1 == null) {
                return series2 == null ? 0 : -1;
            }
            if (series2 == null) {
                return 1;
            }
            return seriesComparator.compare(series1, series2);
        };
    }

    public StepIndex getStepIndex() {
        return mStepIndex;
    }

    public Optional<BasicProtocolStep> getOriginalBasicProtocolStep() {
        return mOriginalBasicProtocolStep;
    }

    /**
     * The original step, if present, stands in for this one in display and step matching;
     * otherwise the realized step itself is used.
     */
    public BasicProtocolStep getProtocolStepForDisplay() {
        return mOriginalBasicProtocolStep.orElse(mProtocolStep);
    }

    /**
     * With StepOption.SINGLE_MONITOR only the first monitor layout comes back, so every matching
     * method below sees just that monitor.
     */
    public List<MonitorLayout> getRealizedMonitorLayouts() {
        return RealizedStepUtils.getMonitorLayouts(mProtocolStep);
    }

    public int getLogicalStepIndex() {
        return mProtocolStep.getLogicalStepIndex();
    }

    public Set<StepOption> getStepOptions() {
        return mProtocolStep.getStepOptions();
    }

    /**
     * Both sides are compared through their display steps: the predicate comes from this step's
     * display step and is tested against the other step's display step.
     */
    public Predicate<RealizedStep> getStepMatchPredicate() {
        Predicate<ProtocolStep> stepMatchPredicate =
                getProtocolStepForDisplay().getStepMatchPredicate();
        return step -> stepMatchPredicate.test(step.getProtocolStepForDisplay());
    }

    /**
     * Empty views are dropped, and the rest are deduplicated into a set for matching, while the
     * full list with repeats is kept so fillAnyViews can count how many slots each view occupies.
     */
    public StepViewsMatchResult<ImageDataset> getMatchingDatasets(
            ModalityLayout modalityLayout,
            SeriesCollectionProvider seriesCollectionProvider,
            ControlFileReader controlFileReader,
            boolean createViewDescriptions) {
        List<MonitorLayout> stepMonitorLayouts = getRealizedMonitorLayouts();
        List<ViewDescription> currentStudyViews =
                RealizedStepUtils.filterEmptyViews(RealizedStepUtils.getViewDescriptions(stepMonitorLayouts));
        LinkedHashMultimap<ViewDescription, ImageDataset> viewDatasets =
                getMatchingDatasets(modalityLayout, seriesCollectionProvider, controlFileReader,
                        Sets.newHashSet(currentStudyViews));
        // Any views are resolved against every dataset of the study assigned to their chronology,
        // through getAllDatasets.
        return fillAnyViews(stepMonitorLayouts, currentStudyViews, viewDatasets,
                viewChronology -> getAllDatasets(viewChronology, modalityLayout), mDatasetComparator, createViewDescriptions);
    }

    /**
     * Matches through a dataset-keyed multimap and then inverts it; after inversion, the datasets
     * under each view are ordered by when each dataset was first matched to any view, not by that
     * view's own match order.
     */
    private static LinkedHashMultimap<ViewDescription, ImageDataset> getMatchingDatasets(
            ModalityLayout modalityLayout,
            SeriesCollectionProvider seriesCollectionProvider,
            ControlFileReader controlFileReader,
            Set<ViewDescription> descriptions) {
        LinkedHashMultimap<ImageDataset, ViewDescription> mapViewsDatasets =
                matchViewsDatasets(modalityLayout, seriesCollectionProvider, controlFileReader, descriptions);
        return mapViewsToDatasets(mapViewsDatasets);
    }

    /**
     * Collects the views whose dataset type reports isAny; repeated views collapse into one entry.
     */
    @VisibleForTesting
    static Set<ViewDescription> getStepAnyViews(Collection<ViewDescription> viewDescriptions) {
        return viewDescriptions.stream()
                .filter(RealizedStepUtils::isAnyView)
                .collect(Collectors.toSet());
    }

    /**
     * Tries to find new datasets for all the "any" views defined in the input matchedViews and returns a new view to datasets
     * mapping based on found new datasets.
     *
     * First, tries to find new datasets for the existing "any" views in the study identified by viewChronology.
     * If createNewViewDescriptions is set, views of each monitor layout that have no datasets left are replaced
     * by existing or newly created "any" views with the same chronology.
     *
     * @param monitorLayout original step monitor layouts
     * @param matchedViews the view to datasets mapping
     * @param findAllDatasets function taking viewChronology as input and determining all datasets associated with this view.
     * @return a match result with a view to datasets multimap containing all the original matches from the input
     * matchedViews enhanced with the "any" views and associated datasets.
     */
    @VisibleForTesting
    static StepViewsMatchResult<ImageDataset> fillAnyViews(
            List<MonitorLayout> monitorLayout,
            List<ViewDescription> stepViews,
            LinkedHashMultimap<ViewDescription, ImageDataset> matchedViews,
            Function<ModalityChronologyTag, List<ImageDataset>> findAllDatasets,
            Comparator<ImageDataset> datasetComparator,
            boolean createNewViewDescriptions) {

        // A copy, so the caller's multimap is left unchanged while any-view matches and new any
        // views are added to the result.
        LinkedHashMultimap<ViewDescription, ImageDataset> fullTemplateMatch = LinkedHashMultimap.create(matchedViews);

        // Datasets already shown in slots of explicit views; the any views below only receive
        // datasets outside this set.
        Set<ImageDataset> visibleDatasets = getVisibleItems(matchedViews, stepViews);

        Set<ViewDescription> stepAnyViews = getStepAnyViews(stepViews);

        // Any views sharing a modality and chronology tag are handled together, so one study
        // lookup serves them all.
        Multimap<ModalityChronologyTag, ViewDescription> anyViews = mapViewsByChronology(stepAnyViews);

        anyViews.keySet().forEach(
                viewChronology -> {
                    List<ImageDataset> allDatasets = findAllDatasets.apply(viewChronology);

                    if (allDatasets.isEmpty()) {
                        return;
                    }

                    // Candidates are the study's datasets minus the visible ones, sorted by the
                    // comparator; for example, study datasets d1 to d4 with d2 visible give d1, d3
                    // and d4 in comparator order.
                    Set<ImageDataset> prioritizedItems =
                            buildPrioritizedItemsSet(visibleDatasets, allDatasets, datasetComparator);

                    if (prioritizedItems.isEmpty()) {
                        return;
                    }

                    // An any view without a modality receives every candidate; one with a modality
                    // receives only candidates of that logical modality, and none at all for
                    // UNKNOWN.
                    anyViews.get(viewChronology).forEach(view -> {
                        Optional<LogicalModality> modalityOptional = view.getDatasetType().getModality();
                        if (!modalityOptional.isPresent()) {
                            fullTemplateMatch.putAll(view, prioritizedItems);
                        } else {
                            List<ImageDataset> matchingDatasets = filterDatasetsByModality(prioritizedItems,
                                    modalityOptional.get());
                            if (!matchingDatasets.isEmpty()) {
                                fullTemplateMatch.putAll(view, matchingDatasets);
                            }
                        }
                    });
                });

        // Without view creation, the original monitor layouts are returned unchanged and only the
        // match multimap is enlarged.
        if (!createNewViewDescriptions) {
            return new StepViewsMatchResult<>(fullTemplateMatch, monitorLayout);
        }
        // For each non-any view, how many of its slots still have a dataset of its own;
        // processMonitorLayout decrements these as it meets the view.
        Map<ViewDescription, Integer> initialViewsCount = getVisibleNonAnyViewsCounters(matchedViews, stepViews);
        // View to datasets mapping based only on "Any" views
        Map<ViewDescription, List<ImageDataset>> anyViewItems = createViewItemsMap(stepAnyViews, fullTemplateMatch);
        // Counts any views too, so datasets already shown in any-view slots are not offered again
        // when new any views are filled.
        Set<ImageDataset> allVisibleDatasets = getAllVisibleItems(fullTemplateMatch, stepViews);

        // The shared maps and set are mutated while monitors are processed in list order, so
        // earlier monitors consume datasets before later ones; this depends on the stream running
        // sequentially.
        List<MonitorLayout> updatedLayouts = monitorLayout.stream().map(layout -> {
            List<ViewDescription> monitorDescriptions = processMonitorLayout(
                    layout, findAllDatasets, datasetComparator, allVisibleDatasets, initialViewsCount,
                    anyViewItems, fullTemplateMatch);
            // Each monitor keeps its grid; only its view list may differ.
            return new DefaultMonitorLayout(layout.getSeriesGrid(), monitorDescriptions);
        }).collect(Collectors.toList());
        return new StepViewsMatchResult<>(fullTemplateMatch, updatedLayouts);
    }

    private static List<ImageDataset> filterDatasetsByModality(Collection<ImageDataset> prioritizedItems,
            LogicalModality logicalModality) {
        if (LogicalModality.UNKNOWN.equals(logicalModality)) {
            // No datasets are assigned to an "any" view of the unknown modality
            return Lists.newArrayList();
        }
        // Keeps the prioritized order; a dataset stays when its series modality maps through
        // ModalityRegistry to exactly this logical modality.
        return prioritizedItems
            .stream()
            .filter(item -> logicalModality.equals(getLogicalModality(item)))
            .collect(Collectors.toList());
    }

    /**
     * Resolves the modality string in the series header to a Modality and then to its registered
     * logical modality.
     */
    private static LogicalModality getLogicalModality(ImageDataset imageDataset) {
        Modality modality = Modality.getInstance(imageDataset.getSeriesHeader().getSeriesModality());
        return ModalityRegistry.getInstance().findByModality(modality);
    }

    /**
     * Gives each view its own mutable list copy of its matched datasets, or an empty list when it
     * has none, so processMonitorLayout can pop entries without touching the multimap.
     */
    static <T> Map<ViewDescription, List<T>> createViewItemsMap(Set<ViewDescription> viewDescriptions,
                                                                    LinkedHashMultimap<ViewDescription, T> matchedViews) {
        Map<ViewDescription, List<T>> viewItemsMap = Maps.newHashMap();
        viewDescriptions.stream().forEach(
                view -> {
                    List<T> datasets = Lists.newArrayList(matchedViews.get(view));
                    viewItemsMap.put(view, datasets);
                });
        return viewItemsMap;
    }

    /**
     * Returns one monitor's view list in order, replacing a non-any view with an any view once
     * that view has no dataset left for the slot. Example: in a monitor [A, A, A] where A matched
     * two datasets, the count starts at 2. The first two A slots take it to 0 and stay A. The
     * third becomes an any view of A's chronology showing the first not-yet-visible dataset of
     * that study, or stays A if none remains.
     */
    @VisibleForTesting
    static List<ViewDescription> processMonitorLayout(MonitorLayout monitorLayout,
                                                         Function<ModalityChronologyTag, List<ImageDataset>> findAllDatasets,
                                                         Comparator<ImageDataset> datasetComparator, Set<ImageDataset> visibleDatasets,
                                                         Map<ViewDescription, Integer> viewCounts, Map<ViewDescription,
                                                         List<ImageDataset>> anyViews,
                                                         LinkedHashMultimap<ViewDescription, ImageDataset> matchedViews) {
        return monitorLayout.getViewDescriptions().stream()
            .map(view -> {
                if (RealizedStepUtils.isEmptyView(view)) {
                    return view;
                }
                if (RealizedStepUtils.isAnyView(view)) {
                    // An any-view slot consumes the head of that view's queue, so later slots
                    // reuse only what is left.
                    List<ImageDataset> anyViewDatasets = anyViews.get(view);
                    if (anyViewDatasets != null && !anyViewDatasets.isEmpty()) {
                        anyViewDatasets.remove(0);
                        anyViews.put(view, anyViewDatasets);
                    }
                    return view;
                }
                // Null means the view was never counted, and zero means its own datasets are used
                // up; either way the slot falls through to any-view handling.
                Integer remainingCount = viewCounts.get(view);
                if (remainingCount != null && remainingCount > 0) {
                    decreaseViewCounter(viewCounts, view);
                    return view;
                }
                // Reuses an any view of the same chronology, whether it came from the step or was
                // created for an earlier slot, before creating another.
                Optional<ViewDescription> existingAnyView = findAnyView(anyViews.keySet(), view);
                if (existingAnyView.isPresent()) {
                    List<ImageDataset> anyViewDatasets = anyViews.get(existingAnyView.get());
                    // An exhausted queue keeps the original view, which then has no extra dataset
                    // to show.
                    if (anyViewDatasets.isEmpty()) {
                        return view;
                    }
                    // The dequeued dataset is marked visible so any view created later does not
                    // offer it again.
                    visibleDatasets.add(anyViewDatasets.remove(0));
                    anyViews.put(existingAnyView.get(), anyViewDatasets);
                    return existingAnyView.get();
                }
                // No suitable any view exists, so one is built for this slot's chronology and
                // filled from the study's datasets that are not yet visible.
                ViewDescription newAnyView = createAnyView(view.getChronologyTag(), view.getChronologyModality());
                List<ImageDataset> allDatasets = findAllDatasets.apply(
                        new ModalityChronologyTag(newAnyView.getChronologyModality(), newAnyView.getChronologyTag()));
                // Datasets shown elsewhere are dropped; if nothing remains, the original view is
                // kept and nothing is registered.
                allDatasets.removeAll(visibleDatasets);
                if (allDatasets.isEmpty()) {
                    return view;
                }
                Collections.sort(allDatasets, datasetComparator);

                // The new view keeps every candidate in the result multimap, while its queue in
                // anyViews loses the head shown here, so a later slot of the same chronology finds
                // it through findAnyView and shows the next dataset.
                matchedViews.putAll(newAnyView, allDatasets);
                List<ImageDataset> anyViewDatasets = Lists.newArrayList(allDatasets);
                visibleDatasets.add(anyViewDatasets.remove(0));
                anyViews.put(newAnyView, anyViewDatasets);

                return newAnyView;
            }).collect(Collectors.toList());
    }

    /**
     * Matches on chronology tag and modality, and requires the dataset type to equal
     * AnyDatasetType.INSTANCE; the first such view in set iteration order wins.
     */
    @VisibleForTesting
    static Optional<ViewDescription> findAnyView(Set<ViewDescription> viewDescriptions, ViewDescription viewDescription) {
        return viewDescriptions.stream()
                .filter(view -> viewDescription.getChronologyTag().equals(view.getChronologyTag()) &&
                               viewDescription.getChronologyModality().equals(view.getChronologyModality()) &&
                               AnyDatasetType.INSTANCE.equals(view.getDatasetType()))
                .findFirst();
    }

    /**
     * Lowers the count by one without going below zero; a view with no counter is left absent.
     */
    @VisibleForTesting
    static void decreaseViewCounter(Map<ViewDescription, Integer> viewCounters, ViewDescription view) {
        Integer counter = viewCounters.get(view);
        if (counter != null) {
            viewCounters.put(view, Math.max(counter - 1, 0));
        }
    }

    /**
     * A single-cell any view for the given chronology, used for slots whose own view has run out
     * of datasets.
     */
    private static ViewDescription createAnyView(ChronologyTag chronologyTag, LogicalModality chronologyModality) {
        return DefaultViewDescription.create(AnyDatasetType.INSTANCE, chronologyTag, chronologyModality,
                false, new Grid(1,1));
    }

    /**
     * Groups views under a ModalityChronologyTag built from each view's chronology modality and
     * tag, with keys in first-seen order.
     */
    @VisibleForTesting
    static Multimap<ModalityChronologyTag, ViewDescription> mapViewsByChronology(
            Set<ViewDescription> viewDescriptions) {
        LinkedHashMultimap<ModalityChronologyTag, ViewDescription> viewsByChronology =
                LinkedHashMultimap.create();
        viewDescriptions.forEach(view -> viewsByChronology.put(
                new ModalityChronologyTag(view.getChronologyModality(), view.getChronologyTag()), view));
        return viewsByChronology;
    }

    /**
     * Removes the interesting items from allDatasets, sorts the rest and returns them in that
     * order; the LinkedHashSet also drops repeats and keeps the first of each.
     */
    @VisibleForTesting
    static <T> Set<T> buildPrioritizedItemsSet(Collection<T> interestingDatasets, Collection<T> allDatasets,
            Comparator<T> datasetComparator) {
        List<T> prioritizedItems = new ArrayList<>(allDatasets);
        prioritizedItems.removeAll(interestingDatasets);
        Collections.sort(prioritizedItems, datasetComparator);

        return new LinkedHashSet<>(prioritizedItems);
    }

    /**
     * Every dataset of the study assigned to the chronology, or an empty list when the layout
     * assigns none.
     */
    private static List<ImageDataset> getAllDatasets(ModalityChronologyTag viewChronology, ModalityLayout modalityLayout) {
        Optional<Study> source = getViewStudy(viewChronology, modalityLayout);

        if (!source.isPresent()) {
            return new ArrayList<>();
        }
        return RealizedStepUtils.getDatasets(source.get());
    }

    /**
     * Items shown by non-any views, that is, each such view's first n datasets, where n is its
     * capped slot count.
     */
    @VisibleForTesting
    static <T> Set<T> getVisibleItems(
            LinkedHashMultimap<ViewDescription, T> viewDatasets, List<ViewDescription> stepViews) {
        return getVisibleItems(viewDatasets,
                getVisibleNonAnyViewsCounters(viewDatasets, stepViews));
    }

    /**
     * Same as getVisibleItems, but any views are counted as well.
     */
    @VisibleForTesting
    static <T> Set<T> getAllVisibleItems(
            LinkedHashMultimap<ViewDescription, T> viewDatasets, List<ViewDescription> stepViews) {
        return getVisibleItems(viewDatasets,
                getVisibleViewsCounters(viewDatasets, stepViews));
    }

    /**
     * Takes the first limit datasets of each view in multimap order and unites them; the counter
     * builders cap each limit at the view's dataset count, so the indexes stay in range. Example:
     * a counter of 2 for a view with d1, d2 and d3 contributes d1 and d2.
     */
    static <T> Set<T> getVisibleItems(LinkedHashMultimap<ViewDescription, T> viewDatasets,
                                   Map<ViewDescription, Integer> counters) {
        return counters.entrySet().stream()
                .map(counter -> {
                    ViewDescription view = counter.getKey();
                    int limit = counter.getValue();
                    List<T> possibleMatches = Lists.newArrayList(viewDatasets.get(view));
                    return IntStream.range(0, limit).mapToObj(possibleMatches::get).collect(Collectors.toList());
                })
                .flatMap(List::stream)
                .collect(Collectors.toSet());
    }

    private static <T> Map<ViewDescription, Integer> getVisibleNonAnyViewsCounters(
            LinkedHashMultimap<ViewDescription, T> viewDatasets, Collection<ViewDescription> stepViews) {
        return getVisibleViewsCounters(viewDatasets, stepViews,
                viewDescription -> !RealizedStepUtils.isAnyView(viewDescription));
    }

    private static <T> Map<ViewDescription, Integer> getVisibleViewsCounters(
            LinkedHashMultimap<ViewDescription, T> viewDatasets, Collection<ViewDescription> stepViews) {
        return getVisibleViewsCounters(viewDatasets, stepViews, viewDescription -> true);
    }


    /**
     * Counts each view's occurrences in stepViews, capped at the number of datasets mapped to it.
     * Example: a view appearing three times with two datasets gets 2, and one with no datasets
     * gets 0.
     */
    private static <T> Map<ViewDescription, Integer> getVisibleViewsCounters(
            LinkedHashMultimap<ViewDescription, T> viewDatasets, Collection<ViewDescription> stepViews,
            Predicate<ViewDescription> viewDescriptionPredicate) {
        Map<ViewDescription, Integer> counters = new HashMap<>();

        stepViews.stream()
                .filter(viewDescriptionPredicate)
                .forEach(view ->  {
                    int viewLimit = viewDatasets.get(view).size();
                    counters.put(view, Math.min((counters.containsKey(view) ? counters.get(view) : 0) + 1, viewLimit));
                });

        return counters;
    }

    /**
     * Any views are skipped here, and fillAnyViews assigns their datasets later; each matched
     * dataset is keyed with every view it matched.
     */
    private static LinkedHashMultimap<ImageDataset, ViewDescription> matchViewsDatasets(
            ModalityLayout modalityLayout,
            SeriesCollectionProvider seriesCollectionProvider,
            ControlFileReader controlFileReader,
            Set<ViewDescription> descriptions) {
        LinkedHashMultimap<ImageDataset, ViewDescription> viewDatasets = LinkedHashMultimap.create();
        descriptions.stream().filter(view -> !RealizedStepUtils.isAnyView(view)).forEach(view ->
            getMatchingDatasets(view, modalityLayout, seriesCollectionProvider, controlFileReader)
                .forEach(match -> viewDatasets.put(match, view))
        );

        return viewDatasets;
    }

    /**
     * Inverts the dataset-to-views multimap into view-to-datasets.
     */
    private static LinkedHashMultimap<ViewDescription, ImageDataset> mapViewsToDatasets(
            LinkedHashMultimap<ImageDataset, ViewDescription> matchedViews) {
        LinkedHashMultimap<ViewDescription, ImageDataset> mapViewsDatasets = LinkedHashMultimap.create();

        matchedViews.keySet()
                .forEach(dataset -> matchedViews.get(dataset).forEach(view -> mapViewsDatasets.put(view, dataset)));
        return mapViewsDatasets;
    }

    /**
     * Returns the datasets of the view's assigned study that the view matches. A first pass runs
     * with considerTags false, and only when it finds nothing is the pass with considerTags true
     * tried.
     */
    public static List<ImageDataset> getMatchingDatasets(
            ViewDescription viewDescription,
            ModalityLayout modalityLayout,
            SeriesCollectionProvider inspectables,
            ControlFileReader controlFileReader) {
        // A DatasetInspectorManager provider is refused with IllegalArgumentException.
        Preconditions.checkArgument(!(inspectables instanceof DatasetInspectorManager));
        Optional<Study> source = getViewStudy(new ModalityChronologyTag(
                viewDescription.getChronologyModality(),
                viewDescription.getChronologyTag()),
                modalityLayout);

        // With no study assigned to this chronology, there are no matches.
        if (!source.isPresent()) {
            return new ArrayList<>();
        }

        Collection<SeriesImageList> seriesImages = inspectables.getSeriesSetsForStudy(source.get());
        List<ImageDataset> allDatasets = RealizedStepUtils.getDatasets(source.get());

        List<ImageDataset> matchedDatasets = getMatchedDatasets(
                viewDescription, allDatasets, seriesImages, controlFileReader, false);

        if (matchedDatasets.isEmpty()) {
            matchedDatasets = getMatchedDatasets(viewDescription, allDatasets, seriesImages, controlFileReader, true);
            if (!matchedDatasets.isEmpty()) {
                Log.trace("Matched datasets to view " + viewDescription + " using fallback options.");
            }
        }

        return matchedDatasets;
    }

    /**
     * Looks up the view assignment for the chronology's modality and asks it for the study of the
     * chronology's tag; the result is empty when either is missing. MOST_RECENT fails with
     * IllegalStateException.
     */
    private static Optional<Study> getViewStudy(
        ModalityChronologyTag viewChronology,
        ModalityLayout modalityLayout) {
        Preconditions.checkState(viewChronology.getTag() != ChronologyTags.MOST_RECENT,
                "Cannot have [" + ChronologyTags.MOST_RECENT.getValue() + "] chronology in realized steps");

        Optional<ViewAssignment> assignment = modalityLayout.findAssignment(viewChronology.getModality());
        return Optional.ofNullable(assignment
                .map(values -> values.findSeriesFor(viewChronology.getTag())).orElse(null));
    }

    /**
     * Datasets that the View3D helper flags are never matched; each remaining dataset is wrapped
     * in a SeriesImageList and tested by the view.
     */
    private static List<ImageDataset> getMatchedDatasets(ViewDescription viewDescription,
           Collection<ImageDataset> allDatasets, Collection<SeriesImageList> seriesImages,
           ControlFileReader controlFileReader, boolean considerTags) {

        return allDatasets.stream()
                .filter(dataset -> !FoviaViewHelper.isFoviaDataset(dataset))
                .filter(dataset -> viewDescription.matches(
                        new SeriesImageList(dataset), seriesImages, controlFileReader, considerTags))
                .collect(Collectors.toList());
    }

    /**
     * Prints the identity hash, then for each monitor its columns x rows followed by each view's
     * chronology tag and dataset type; views are separated by commas and monitors by semicolons.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RealizedStep ")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(": ");
        Iterator<MonitorLayout> monitorIterator = getRealizedMonitorLayouts().iterator();
        while (monitorIterator.hasNext()) {
            MonitorLayout monitor = monitorIterator.next();
            sb.append(monitor.getSeriesGrid().getColumns())
                    .append("x")
                    .append(monitor.getSeriesGrid().getRows());

            Iterator<ViewDescription> viewIterator = monitor.getViewDescriptions().iterator();
            while (viewIterator.hasNext()) {
                ViewDescription view = viewIterator.next();
                sb.append(" ")
                        .append(view.getChronologyTag());
                sb.append(" ")
                        .append(view.getDatasetType());
                if (viewIterator.hasNext()) {
                    sb.append(",");
                }
            }
            if (monitorIterator.hasNext()) {
                sb.append("; ");
            }
        }

        return sb.toString();
    }

    /**
     * Only the constructor calls this, so every stored layout is free of MOST_RECENT views.
     */
    private static void checkViews(List<MonitorLayout> layouts) {
        for (MonitorLayout monitor : layouts) {
            for (ViewDescription view : monitor.getViewDescriptions()) {
                Preconditions.checkArgument(view.getChronologyTag() != ChronologyTags.MOST_RECENT,
                        "Invalid chronology tag[" + view.getChronologyTag().getValue()
                                + "] for a RealizedStep: " +  view);
            }
        }
    }
}
