/*
 * Realizes a composite step by realizing each of its contained steps in list order. Every step
 * gets the full protocol step list, the shared grid, both predicates and the comparator, and the
 * results are appended into one RealizedStepsData.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.Layout.Grid;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class CompositeProtocolStepRealizer implements ProtocolStepRealizer<CompositeProtocolStep> {
    private final Grid mCatchAllSeriesViewGrid;
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<Series> mViewableSeriesPredicate;
    private final Comparator<Series> mSeriesComparator;

    public CompositeProtocolStepRealizer(final Grid catchAllSeriesViewGrid, final Predicate<RealizedStep> realizedStepPredicate, final Predicate<Series> viewableSeriesPredicate,
            final Comparator<Series> seriesComparator) {
        mCatchAllSeriesViewGrid = Objects.requireNonNull(catchAllSeriesViewGrid).copy();
        mRealizedStepPredicate = Objects.requireNonNull(realizedStepPredicate);
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
        // Unlike the grid and the two predicates, the comparator is stored without a null check.
        mSeriesComparator = seriesComparator;
    }

    @Override
    public RealizedStepsData realize(final List<ProtocolStep> protocolSteps, final CompositeProtocolStep smartProtocolStep, final ModalityLayout modalityLayout,
            final SeriesCollectionProvider seriesCollectionProvider, final ControlFileReader controlFileReader) {
        final RealizedStepsData result = new RealizedStepsData();
        // The combined result keeps the order of the composite's list, so the first contained
        // step's realized steps come first.
        for (final ProtocolStep is : smartProtocolStep.getProtocolSteps()) {
            final RealizedStepsData adaptedJson = ProtocolStepRealizerUtils.realizeStep(protocolSteps, is, modalityLayout, seriesCollectionProvider, controlFileReader,
                    mCatchAllSeriesViewGrid,
                    mRealizedStepPredicate, mViewableSeriesPredicate, mSeriesComparator);
            result.addAll(adaptedJson);
        }
        return result;
    }

}
