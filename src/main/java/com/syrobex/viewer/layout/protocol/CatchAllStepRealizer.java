/*
 * Lays out every viewable dataset of the current study that no other protocol step already
 * displays. Datasets come from the series that pass the viewable predicate, minus transient and
 * Fovia datasets. All non-catch-all steps are then realized with the same grid and predicate, and
 * the datasets they match are removed. What remains is passed to realize with a grid of the
 * requested column count and one cell-count entry per page, and it is sorted by the inherited
 * series comparator.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CatchAllStepRealizer extends OverviewProtocolStepRealizer {
    private final Grid mSeriesViewGrid;
    private final Predicate<Series> mViewableSeriesPredicate;

    public CatchAllStepRealizer(final Grid seriesGrid, final Predicate<Series> viewableSeriesPredicate, final Comparator<Series> seriesComparator) {
        super(seriesComparator);
        // A null grid or predicate fails here with a NullPointerException; the comparator is
        // passed to the superclass without a check.
        mSeriesViewGrid = Objects.requireNonNull(seriesGrid).copy();
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
    }

    @Override
    protected Collection<ImageDataset> getDatasetsToBeDisplayed(final List<ProtocolStep> protocolSteps, final ModalityLayout modalityLayout,
            final SeriesCollectionProvider seriesCollectionProvider, final ControlFileReader controlFileReader) {
        // Only series of the study behind the layout's default assignment count, and only those
        // the viewable predicate accepts.
        final List<Series> series = ProtocolLayoutUtilities.getCurrentStudy(modalityLayout.getDefaultAssignment()).getSeriesList().stream()
                .filter(mViewableSeriesPredicate).collect(Collectors.toList());
        final List<ImageDataset> allDatasets = filterFoviaDataset(RealizedStepUtils.getDatasetsFromSeriesExcludingTransient(series));
        // The other steps are realized with the same grid and predicate as this step, so the
        // handled set is built under the same viewability rule as the candidate list.
        final Set<ImageDataset> handledDatasets = findMatchingDatasets(protocolSteps, modalityLayout, seriesCollectionProvider, controlFileReader, mSeriesViewGrid,
                mViewableSeriesPredicate);
        // The result is the candidate datasets left once every dataset matched by another step is
        // taken out; it is empty when the other steps cover everything.
        return CollectionUtilities.removeAll(allDatasets, handledDatasets);
    }

    @Override
    protected RealizedStepsData createSteps(final List<ProtocolStep> protocolSteps, final ModalityLayout modalityLayout,
            final SeriesCollectionProvider seriesCollectionProvider, final ControlFileReader controlFileReader, final int columns, final int maxSeries) {
        final long start = System.currentTimeMillis();
        final Collection<ImageDataset> datasetsToView = getDatasetsToBeDisplayed(protocolSteps, modalityLayout, seriesCollectionProvider, controlFileReader);
        DebugUtilities.printDebug(MessageFormat.format("CatchAllStepRealizer took {0} ms to get the list of datasets to be displayed.",
                System.currentTimeMillis() - start));
        // With nothing left to show, an empty result is returned and no grid is built, so the
        // layout gets no catch-all pages.
        if (datasetsToView.isEmpty()) {
            return new RealizedStepsData();
        }
        final Grid grid = ScreenGridUtilities.createGridWithColumns(columns, mSeriesViewGrid);
        return realize(ImmutableList.copyOf(datasetsToView), maxSeries, columns, getViewsCountPerMonitor(datasetsToView.size(), columns, grid.getNumberOfCells()), grid,
                modalityLayout.getModality(), getSeriesComparator());
    }

    /**
     * Adds one entry of numberOfCells for each round that fills every monitor once. For example,
     * 10 series, 2 monitors and 4 cells go 10, then 2, then -6, which gives [4, 4]. Zero series
     * gives an empty list.
     */
    private static List<Integer> getViewsCountPerMonitor(final int numberOfSeries, final int numberOfMonitors, final int numberOfCells) {
        final List<Integer> viewsCountPerMonitor = Lists.newArrayList();
        int seriesRemaining = numberOfSeries;
        while (seriesRemaining > 0) {
            viewsCountPerMonitor.add(Integer.valueOf(numberOfCells));
            seriesRemaining -= numberOfCells * numberOfMonitors;
        }
        return viewsCountPerMonitor;
    }

    private Set<ImageDataset> findMatchingDatasets(final List<ProtocolStep> protocolSteps, final ModalityLayout modalityLayout,
            final SeriesCollectionProvider seriesCollectionProvider, final ControlFileReader controlFileReader,
            final Grid seriesGrid, final Predicate<Series> viewableSeriesPredicate) {
        // Catch-all steps are filtered out so they add nothing to the handled set, and the step ->
        // true predicate keeps every realized step.
        final RealizedStepsData realizedStepsData = ProtocolStepRealizerUtils.realize(filterOutCatchAllSteps(protocolSteps), modalityLayout, seriesCollectionProvider,
                controlFileReader, seriesGrid, step -> true, viewableSeriesPredicate, getSeriesComparator());

        final Set<ImageDataset> allHandledDatasets = Sets.newHashSet();
        for (final RealizedStep realizedStep : realizedStepsData.getRealizedSteps()) {
            Log.trace("----Finding matching datasets for " + realizedStep);
            // A dataset matched by several steps is stored once in the hash set; only the values
            // of each step's match results are collected.
            allHandledDatasets.addAll(realizedStep.getMatchingDatasets(modalityLayout, seriesCollectionProvider, controlFileReader, false).mMatchResults.values());
        }
        return allHandledDatasets;
    }

    private static List<? extends ProtocolStep> filterOutCatchAllSteps(final List<ProtocolStep> protocolSteps) {
        final List<ProtocolStep> filteredProtocolSteps = new ArrayList<>();
        for (final ProtocolStep step : protocolSteps) {
            // Only dynamic steps whose id is CATCH_ALL are dropped; other dynamic steps and all
            // non-dynamic steps are kept in their original order.
            if (!((step instanceof DynamicProtocolStep) && (DynamicStepId.CATCH_ALL == ((DynamicProtocolStep) step).getStepId()))) {
                filteredProtocolSteps.add(step);
            }
        }
        return filteredProtocolSteps;
    }

    /**
     * Drops every dataset that FoviaViewHelper reports as a Fovia dataset and keeps the rest in
     * order.
     */
    public static List<ImageDataset> filterFoviaDataset(final List<ImageDataset> datasets) {
        return datasets.stream().filter(dataset -> !FoviaViewHelper.isFoviaDataset(dataset)).collect(Collectors.toList());
    }

}
