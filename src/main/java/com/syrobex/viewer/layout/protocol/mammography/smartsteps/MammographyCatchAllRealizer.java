/*
 * Builds the catch-all part of a mammography hanging protocol. It first realizes every other
 * protocol step only to learn which current images they already show, then creates extra steps for
 * whatever is left over. Leftover mammography views are the study's detected views minus those
 * already placed; they are sorted, paired by laterality, padded with blank views and split into
 * steps of two views through MammoSequenceProtocolConverter. Leftover non-mammography datasets are
 * those with view code UNKNOWN, from visible and viewable series, that no existing current view
 * description matches; they are split the same way into directly built RealizedStep objects. Only
 * these extra steps are returned, with the mammography ones first.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.SeriesOrdering;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.CompositeProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverviewProtocolStepRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizerUtils;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.RealizedStepsData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetInstanceDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MammographyCatchAllRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {

    /**
     * Filter for the steps realized from the other protocol steps; the catch-all mammography step
     * itself is realized with a filter that accepts everything.
     */
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    /**
     * Decides which series may be shown; it limits both the realization of the other steps and the
     * series searched for leftover non-mammography datasets.
     */
    private final Predicate<Series> mViewableSeriesPredicate;
    /**
     * Passed on to every realization and to each RealizedStep built here; unlike the two
     * predicates, it is stored without a null check.
     */
    private final Comparator<Series> mSeriesComparator;

    public MammographyCatchAllRealizer(Predicate<RealizedStep> realizedStepPredicate,
            Predicate<Series> viewableSeriesPredicate, Comparator<Series> seriesComparator) {
        mRealizedStepPredicate = Objects.requireNonNull(realizedStepPredicate);
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
        mSeriesComparator = seriesComparator;
    }

    /**
     * Drops every catch-all step from the protocol so the other steps can be realized without it.
     * It uses two views per step (NUMBER_OF_MONITORS), with the orientation and logical step index
     * of the unresolved catch-all step.
     */
    @Override
    public RealizedStepsData realize(List<ProtocolStep> allProtocolSteps, DynamicProtocolStep unresolved,
            ModalityLayout defaultLayout, SeriesCollectionProvider seriesCollectionProvider,
            ControlFileReader controlFileReader) {
        return createSimpleSteps(filterOutCatchAllStep(allProtocolSteps),
                defaultLayout,
                seriesCollectionProvider,
                controlFileReader,
                NUMBER_OF_MONITORS,
                unresolved.getOrientation(),
                unresolved.getLogicalStepIndex(),
                mRealizedStepPredicate,
                mViewableSeriesPredicate,
                mSeriesComparator);
    }

    /**
     * Returns the study's current mammography view definitions that no realized step already
     * displays. A view counts as displayed only through view descriptions tagged CURRENT whose
     * type is a mammography view type. Both sides are compared as MammographyViewDefinition
     * values, so a view already shown is removed and an unshown one stays.
     */
    private static Collection<MammographyViewDefinition> getCatchAllViewDefs(List<RealizedStep> realizedSteps,
            SeriesCollectionProvider seriesCollectionProvider, Study study) {
        Set<MammographyViewDefinition> realized = realizedSteps.stream()
                .map(RealizedStep::getRealizedMonitorLayouts)
                .map(RealizedStepUtils::getViewDescriptions)
                .flatMap(Collection::stream)
                .filter(d -> d.getChronologyTag() == ChronologyTags.CURRENT)
                .filter(d -> d.getDatasetType() instanceof MammographyViewDatasetType)
                .map(d -> new MammographyViewDefinition(
                        ((MammographyViewDatasetType) d.getDatasetType()).getMammographyView(),
                        d.getChronologyTag()))
                .collect(Collectors.toSet());
        Collection<MammographyViewDefinition> available = SmartMammographyStepUtils.extractStudyViewDefs(
                CollectionUtilities.finalList(study), seriesCollectionProvider);
        return CollectionUtilities.removeAll(available, realized);
    }

    /**
     * Keeps the steps in their order but drops any DynamicProtocolStep whose id is
     * MAMMOGRAPHY_CATCH_ALL, so realizing the other steps does not include the catch-all step
     * itself.
     */
    private static List<ProtocolStep> filterOutCatchAllStep(List<ProtocolStep> allProtocolSteps) {
        List<ProtocolStep> filtered = new ArrayList<>();
        for (ProtocolStep step : allProtocolSteps) {
            if (step instanceof DynamicProtocolStep
                    && ((DynamicProtocolStep) step).getStepId() == DynamicStepId.MAMMOGRAPHY_CATCH_ALL) {
                continue;
            }
            filtered.add(step);
        }
        return filtered;
    }

    /**
     * Works in three stages. It realizes the other steps only to find what they show, builds and
     * realizes one composite step of leftover mammography views, then builds steps for leftover
     * non-mammography datasets; the first realization is not part of the result.
     */
    private static RealizedStepsData createSimpleSteps(List<ProtocolStep> filteredSteps,
            ModalityLayout defaultLayout,
            SeriesCollectionProvider seriesCollectionProvider,
            ControlFileReader controlFileReader,
            int numberOfViewsPerStep,
            AnatomicalOrientation orientation,
            int logicalStepIndex,
            Predicate<RealizedStep> realizedStepPredicate,
            Predicate<Series> viewableSeriesPredicate,
            Comparator<Series> seriesComparator) {
        // The current study comes from the layout's default assignment, and both leftover searches
        // are limited to it.
        Study study = ProtocolLayoutUtilities.getCurrentStudy(defaultLayout
                .getDefaultAssignment());
        // Realized with a 1x1 grid and the caller's step filter; this result is used only to find
        // the views and datasets already displayed.
        RealizedStepsData realizedSteps = ProtocolStepRealizerUtils.realize(filteredSteps,
                defaultLayout,
                seriesCollectionProvider,
                controlFileReader,
                GRID_1X1,
                realizedStepPredicate,
                viewableSeriesPredicate,
                seriesComparator);
        // Leftover views are paired by laterality before chunking, so that with two views per step
        // each pair lands on the same step.
        List<MammographyViewDefinition> catchAllDefs = doSmartGrouping(
                getCatchAllViewDefs(realizedSteps.getRealizedSteps(), seriesCollectionProvider, study));


        // Mammography steps are added to this container first and other datasets second; it stays
        // empty if nothing is left over.
        RealizedStepsData allSteps = new RealizedStepsData();
        if (!catchAllDefs.isEmpty()) {
            // Padding to a multiple of numberOfViewsPerStep happens inside realizeMammo; for
            // example, 3 leftover views give two steps, the second ending in a blank view.
            CompositeProtocolStep mammoStep = realizeMammo(
                    catchAllDefs,
                    orientation,
                    logicalStepIndex,
                    numberOfViewsPerStep);
            // The filter i -> true keeps every realized part of the catch-all step, while the
            // other steps are passed alongside it.
            RealizedStepsData realizedMammoSteps = ProtocolStepRealizerUtils.realizeStep(filteredSteps,
                    mammoStep,
                    defaultLayout,
                    seriesCollectionProvider,
                    controlFileReader,
                    new Grid(1, 1),
                    i -> true,
                    viewableSeriesPredicate,
                    seriesComparator);
            allSteps.addAll(realizedMammoSteps);
        }

        // Candidates are datasets without a recognized mammography view; those matched by a
        // current non-mammography view description of a realized step are removed, leaving only
        // the undisplayed ones.
        List<ImageDataset> nonmammographyDatasets = extractNonMammographyCatchAllDatasets(study, viewableSeriesPredicate);
        nonmammographyDatasets.removeAll(extractNonMammographyUsedDatasets(realizedSteps.getRealizedSteps(),
                nonmammographyDatasets,
                study,
                seriesCollectionProvider,
                controlFileReader));
        // Each leftover dataset becomes its own dataset type, so each one gets a viewport of its
        // own.
        List<DatasetType> otherTypes = new ArrayList<>();
        for (ImageDataset dataset : nonmammographyDatasets) {
            otherTypes.add(new DatasetInstanceDatasetType(dataset));
        }
        if (!otherTypes.isEmpty()) {
            RealizedStepsData otherSteps =
                    realizeOthers(otherTypes, logicalStepIndex, numberOfViewsPerStep, seriesComparator);
            allSteps.addAll(otherSteps);
        }

        return allSteps;
    }

    /**
     * Limits the study's series to those passing the viewable predicate, then to those
     * SeriesGrouper reports as visible under SeriesOrdering. It keeps each of their datasets whose
     * detected mammography view code is UNKNOWN, in the order returned by RealizedStepUtils.
     */
    private static List<ImageDataset> extractNonMammographyCatchAllDatasets(Study study,
            Predicate<Series> viewableSeriesPredicate) {
        Collection<Series> visibleVisibleSeries =
                SeriesGrouper.filterVisible(study.getSeriesList()
                        .stream()
                        .filter(viewableSeriesPredicate)
                        .collect(Collectors.toList()), Optional.of(SeriesOrdering.INSTANCE));

        List<ImageDataset> datasets = RealizedStepUtils.getDatasetsFromAllSeries(
                visibleVisibleSeries);
        List<ImageDataset> nonMammographyDatasets = datasets
                .stream()
                .filter(d -> DatasetInspectors.getMammographyView(new SeriesImageList(d)).getView()
                        == MammographyViewCode.UNKNOWN)
                .collect(Collectors.toList());
        return nonMammographyDatasets;
    }

    /**
     * Returns the candidate datasets that at least one current non-mammography view description of
     * the realized steps matches; every series image list of the study is passed to each match.
     */
    private static List<ImageDataset> extractNonMammographyUsedDatasets(List<RealizedStep> realizedSteps,
            List<ImageDataset> nonmammographyDatasets, Study study, SeriesCollectionProvider seriesProvider,
            ControlFileReader controlFileReader) {
        List<ImageDataset> usedDatasets = new ArrayList<>();
        Collection<SeriesImageList> allSeries = seriesProvider.getSeriesSetsForStudy(study);
        List<ViewDescription> usedViewDescriptions = getCurrentNonMammoViewDescriptions(realizedSteps);
        for (ImageDataset dataset : nonmammographyDatasets) {
            if (matchesAny(usedViewDescriptions, new SeriesImageList(dataset), allSeries, controlFileReader)) {
                usedDatasets.add(dataset);
            }
        }
        return usedDatasets;
    }

    /**
     * Stops at the first matching description; an empty description list yields false, so no
     * dataset counts as used.
     */
    private static boolean matchesAny(List<ViewDescription> viewDescriptions, SeriesImageList siList,
            Collection<SeriesImageList> allSils, ControlFileReader controlFileReader) {
        for (ViewDescription vd : viewDescriptions) {
            if (vd.matches(siList, allSils, controlFileReader, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors the filter in getCatchAllViewDefs: keeps current view descriptions whose dataset
     * type is not a mammography view type.
     */
    private static List<ViewDescription> getCurrentNonMammoViewDescriptions(List<RealizedStep> realizedSteps) {
        return realizedSteps.stream()
                .map(RealizedStep::getRealizedMonitorLayouts)
                .map(RealizedStepUtils::getViewDescriptions)
                .flatMap(Collection::stream)
                .filter(d -> d.getChronologyTag() == ChronologyTags.CURRENT)
                .filter(d -> !(d.getDatasetType() instanceof MammographyViewDatasetType))
                .collect(Collectors.toList());
    }

    /**
     * Smart grouping of viewDefs:
     * if first view has an opposite laterality as the next view,
     * then combine them.
     * If the current view definitions fits entirely in 2 steps
     * of 2 views each (e.g. RFFDM, RFFDL, RSID, LSID, XCCL, XCCL, LL,
     * RL) and each view has a pair (i.e. opposite laterality), this
     * solution is optimal.
     * @param unorderedViewDefs Collection of MammographyViewDefinition.
     * @return List of viewDefs properly grouped, sorted in such a way
     * that view with lateraility pair are first.
     */
    private static List<MammographyViewDefinition>
    doSmartGrouping(Collection<MammographyViewDefinition> unorderedViewDefs) {
        // Sorting first puts views that differ only in laterality next to each other, because the
        // comparator orders by view code, then by modifier count, and only then by laterality.
        List<MammographyViewDefinition> viewDefs = new ArrayList<>(unorderedViewDefs);
        Collections.sort(viewDefs, viewDefinitionComparator());
        List<MammographyViewDefinition> paired = new ArrayList<>();
        List<MammographyViewDefinition> unpaired = new ArrayList<>();
        int index = 0;
        // Walks adjacent entries: a match consumes both entries, while a mismatch sends only the
        // current one to unpaired. For example, sorted [A-x, A-y, B-x, C-x, C-y], with x and y two
        // lateralities, gives paired [A-x, A-y, C-x, C-y] and unpaired [B-x].
        while (index < viewDefs.size() - 1) {
            MammographyViewDefinition current = viewDefs.get(index);
            MammographyViewDefinition next = viewDefs.get(index + 1);
            boolean pair = MammographyViewUtils.equalsIgnoreLaterality(
                    current.getMammographyView(), next.getMammographyView());
            if (pair) {
                paired.add(current);
                paired.add(next);
                index += 2;
            } else {
                unpaired.add(current);
                index += 1;
            }
        }
        // The loop stops before the last element when a pair did not consume it, and that element
        // is added here. With an empty input, size-1 is -1, so neither the loop nor this branch
        // runs and the result is empty.
        if (index == viewDefs.size() - 1) {
            unpaired.add(viewDefs.get(index));
        }
        // Paired views come first and stay in twos, so chunking into steps of two keeps each pair
        // together.
        List<MammographyViewDefinition> result = new ArrayList<>(paired);
        result.addAll(unpaired);
        return result;
    }

    /**
     * Orders by view code first. For the same view code, different modifier sets are ordered by
     * set size, fewer first, and different sets of equal size compare as equal. With identical
     * modifiers, the natural laterality order is reversed.
     */
    public static Comparator<MammographyViewDefinition> viewDefinitionComparator() {
        return new Comparator<MammographyViewDefinition>() {
            @Override
            public int compare(MammographyViewDefinition o1, MammographyViewDefinition o2) {
                MammographyView mv1 = o1.getMammographyView();
                MammographyView mv2 = o2.getMammographyView();
                if (mv1.getView() == mv2.getView()) {
                    if (!mv1.getModifiers().equals(mv2.getModifiers())) {
                        return mv1.getModifiers().size() - mv2.getModifiers().size();
                    }
                    return -mv1.getLaterality().compareTo(mv2.getLaterality());
                }
                return mv1.getView().compareTo(mv2.getView());
            }
        };
    }

    /**
     * Pads the ordered definitions with BLANK_VIEW to a multiple of numberOfViewsPerStep and turns
     * each consecutive chunk into a one-row SimpleMammographyStepDefinition with no options. All
     * chunks are converted with the same orientation and logical step index and wrapped in one
     * CompositeProtocolStep.
     */
    private static CompositeProtocolStep realizeMammo(List<MammographyViewDefinition> orderedViewDefs,
            AnatomicalOrientation orientation, int logicalStepIndex, int numberOfViewsPerStep) {
        List<MammographyViewDefinition> paddedViewDefs = new ArrayList<>(orderedViewDefs);
        int numberOfMissingViews = numberOfMissingViews(numberOfViewsPerStep, orderedViewDefs.size());
        for (int i = 0; i < numberOfMissingViews; i++) {
            paddedViewDefs.add(MammographyViewDefinitions.BLANK_VIEW);
        }

        List<SimpleMammographyStepDefinition> stepDefs = new ArrayList<>();
        // The bound is the unpadded size, but each sublist ends within the padded list. For
        // example, 3 views with 2 per step give i = 0 and 2, and sublist(2, 4) includes the blank
        // view.
        for (int i = 0; i < orderedViewDefs.size(); i += numberOfViewsPerStep) {
            List<MammographyViewDefinition> partialViewDefs = paddedViewDefs
                    .subList(i, i + numberOfViewsPerStep);
            SimpleMammographyStepDefinition stepDef = SimpleMammographyStepDefinition
                    .create(new GridSize(1, numberOfViewsPerStep),
                            partialViewDefs,
                            Collections.emptySet());
            stepDefs.add(stepDef);
        }

        MammoSequenceProtocolConverter converter = MammoSequenceProtocolConverter.create(orientation);
        List<ProtocolStep> steps = new ArrayList<>();
        for (SimpleMammographyStepDefinition stepDef : stepDefs) {
            ProtocolStep step = converter.convert(stepDef, logicalStepIndex);
            steps.add(step);
        }

        return new CompositeProtocolStep(steps);
    }

    /**
     * Builds RealizedStep objects directly rather than from a protocol step. The types are padded
     * with blank mammography views to a multiple of numberOfViewsPerStep, and each chunk becomes
     * one step with one 1x1 monitor layout per type.
     */
    private static RealizedStepsData realizeOthers(
            List<DatasetType> datasetTypes,
            int stepIndex,
            int numberOfViewsPerStep,
            Comparator<Series> seriesComparator) {
        int numberOfMissingViews = numberOfMissingViews(numberOfViewsPerStep, datasetTypes.size());
        List<DatasetType> paddedDatasetTypes = new ArrayList<>(datasetTypes);
        for (int i = 0; i < numberOfMissingViews; i++) {
            paddedDatasetTypes.add(
                    new MammographyViewDatasetType(MammographyViewDefinitions.BLANK_VIEW.getMammographyView()));
        }

        RealizedStepsData rsData = new RealizedStepsData();
        int stepOrdinal = 0;
        for (int i = 0; i < paddedDatasetTypes.size(); i += numberOfViewsPerStep) {
            List<DatasetType> partialDatasetTypes = paddedDatasetTypes
                    .subList(i, i + numberOfViewsPerStep);
            // Only views of DatasetInstanceDatasetType get an entry in the map, all with id 1;
            // blank padding views get none.
            Map<ViewDescription, Integer> datasetIdMap = new HashMap<>();
            List<MonitorLayout> monitorLayouts = new ArrayList<>();
            for (DatasetType dtype : partialDatasetTypes) {
                ViewDescription vd;
                // Every viewport is a current-chronology, mammography-modality description on a
                // 1x1 grid, whatever dataset is behind it.
                vd = DefaultViewDescription.create(
                        dtype,
                        ChronologyTags.CURRENT,
                        LogicalModality.MAMMOGRAPHY,
                        false,
                        GRID_1X1);
                monitorLayouts.add(new DefaultMonitorLayout(GRID_1X1,
                        CollectionUtilities.finalList(vd)));
                if (dtype instanceof DatasetInstanceDatasetType) {
                    int datasetId = 1;
                    datasetIdMap.put(vd, datasetId);
                }
            }
            // The identifier comes from the name DYNAMIC_STEP_ plus the chunk ordinal, which
            // restarts at 0 in each call; all steps share stepIndex.
            RealizedStep step = new RealizedStep(
                    OverviewProtocolStepRealizer.UUIDFromName("DYNAMIC_STEP_" + stepOrdinal),
                    monitorLayouts,
                    Collections.emptySet(),
                    stepIndex,
                    seriesComparator);
            rsData.add(step, datasetIdMap);
            stepOrdinal++;
        }
        return rsData;
    }

    /**
     * Returns the number of blanks needed to round the available count up to a multiple of the
     * required count. With 2 required it gives 1 for 3 available, 0 for 4 and 0 for 0. The
     * required count must be above zero, or the modulo divides by zero.
     */
    private static int numberOfMissingViews(int numberOfViewsRequired, int numberOfAvailableViews) {
        return (numberOfViewsRequired - (numberOfAvailableViews % numberOfViewsRequired)) % numberOfViewsRequired;
    }

    /**
     * Shared 1x1 grid for the first realization and for each non-mammography viewport.
     */
    private static final Grid GRID_1X1 = new Grid(1, 1);
    /**
     * Passed by realize as numberOfViewsPerStep, so each catch-all step holds two views.
     */
    private static final int NUMBER_OF_MONITORS = 2;
}
