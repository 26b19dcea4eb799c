/*
 * Realizes a DynamicProtocolStep by handing it to a concrete realizer chosen from the step's
 * DynamicStepId. The constructor fixes the shared inputs: a grid for the generic catch-all, the
 * predicate given to the mammography realizers, the viewable-series predicate and the series
 * comparator. Each realize call builds a new delegate from those inputs and passes all of its own
 * arguments through unchanged. Only CATCH_ALL, KEY_IMAGES, MAMMOGRAPHY_CATCH_ALL and
 * FOUR_BY_TWO_ADDITIONAL_VIEWS are handled; any other id throws IllegalArgumentException.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.Layout.Grid;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoAdditionalViewsRealizer;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.MammographyCatchAllRealizer;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class DynamicProtocolStepRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {

    private final Grid mCatchAllSeriesViewGrid;
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<Series> mViewableSeriesPredicate;
    private final Comparator<Series> mSeriesComparator;

    public DynamicProtocolStepRealizer(Grid grid,
                                       Predicate<RealizedStep> realizedStepPredicate,
                                       Predicate<Series> isViewableSeriesPredicate, Comparator<Series> seriesComparator) {
        // Keeps the result of grid.copy() rather than the caller's grid object; a null grid fails
        // right here with NullPointerException.
        this.mCatchAllSeriesViewGrid = Objects.requireNonNull(grid).copy();
        this.mRealizedStepPredicate = Objects.requireNonNull(realizedStepPredicate);
        this.mViewableSeriesPredicate = Objects.requireNonNull(isViewableSeriesPredicate);
        // Unlike the other three arguments, the comparator is not null-checked, so a null
        // comparator is handed to every delegate.
        mSeriesComparator = seriesComparator;
    }

    @Override
    public RealizedStepsData realize(List<ProtocolStep> protocol,
                                     DynamicProtocolStep definition,
                                     ModalityLayout modalityLayout,
                                     SeriesCollectionProvider seriesCollectionProvider,
                                     ControlFileReader imageSourceProvider) {

        // Nothing is cached: each realize call builds a new delegate, so delegates keep no state
        // from one call to the next.
        ProtocolStepRealizer<DynamicProtocolStep> realizer = getRealizer(definition.getStepId(),
                mRealizedStepPredicate,
                mViewableSeriesPredicate);
        return realizer.realize(protocol, definition, modalityLayout, seriesCollectionProvider, imageSourceProvider);
    }

    private ProtocolStepRealizer<DynamicProtocolStep> getRealizer(DynamicStepId stepId,
                                                                  Predicate<RealizedStep> linkedStepPredicate,
                                                                  Predicate<Series> isViewableSeriesPredicate) {
        // A null stepId makes the enum switch throw NullPointerException. OVERALL_OVERVIEW,
        // CLINICAL_OVERVIEW, NON_CLINICAL_OVERVIEW and ADDITIONAL_OVERVIEW all fall through to the
        // exception in the default branch.
        switch (stepId) {
            case CATCH_ALL:
                return new CatchAllStepRealizer(mCatchAllSeriesViewGrid, isViewableSeriesPredicate, mSeriesComparator);
            case KEY_IMAGES:
                // Key images reuse the filtered overview realizer with one dataset type, so only
                // the current study's key-image datasets are shown.
                return new FilteredOverviewStepRealizer(CollectionUtilities.finalList(new DatasetType[]{new KeyImagesDatasetType()}), mSeriesComparator);
            case MAMMOGRAPHY_CATCH_ALL:
                return new MammographyCatchAllRealizer(linkedStepPredicate, isViewableSeriesPredicate, mSeriesComparator);
            case FOUR_BY_TWO_ADDITIONAL_VIEWS:
                return new FourByTwoAdditionalViewsRealizer(linkedStepPredicate, isViewableSeriesPredicate, mSeriesComparator);
            default:
                throw new IllegalArgumentException("Unknown dynamic step: " + stepId);
        }
    }
}
