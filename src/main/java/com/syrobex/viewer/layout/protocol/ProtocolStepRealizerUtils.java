package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.Layout.Grid;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Utility class for protocol step realization.
 */
public class ProtocolStepRealizerUtils
{
    /**
     * Realize a list of protocol step in list.
     *
     * @param steps the protocol steps.
     * @param modalityLayout protocol timelines.
     * @param seriesCollectionProvider series collection provider.
     * @param controlFileReader control file reader.
     * @param grid is the grid for the modality that the protocol steps must be realize with.
     * @param realizedStepPredicate a predicate that can remove certain realized step. for example: a predicate to remove Btogen step for tomosynthesis.
     * @param seriesPredicate a predicate that filter the series passed to the step realization.
     * @param seriesComparator series comparator for series-level information.
     * @return the realized step data.
     */
    public static RealizedStepsData realize(final List<? extends ProtocolStep> steps,
                                            final ModalityLayout modalityLayout,
                                            final SeriesCollectionProvider seriesCollectionProvider,
                                            final ControlFileReader controlFileReader,
                                            final Grid grid,
                                            final Predicate<RealizedStep> realizedStepPredicate,
                                            final Predicate<Series> seriesPredicate,
                                            final Comparator<Series> seriesComparator)
    {
        RealizedStepsData stepsData = new RealizedStepsData();

        // Steps are realized in list order and appended, so realized steps keep protocol order.
        // Every step receives the full list as its parent steps. An empty list yields empty data.
        for (ProtocolStep step : steps)
        {
            RealizedStepsData stepData = realizeStep(steps, step, modalityLayout, seriesCollectionProvider, controlFileReader, grid, realizedStepPredicate, seriesPredicate, seriesComparator);
            stepsData.addAll(stepData);
        }

        return stepsData;
    }


    /**
     * Realize a protocol step.
     *
     * @param steps the protocol steps.
     * @param step the protocol step to be realized.
     * @param modalityLayout protocol timelines.
     * @param seriesCollectionProvider series collection provider.
     * @param controlFileReader control file reader.
     * @param grid is the grid for the modality that the protocol steps must be realize with.
     * @param realizedStepPredicate a predicate that can remove certain realized step. for example: a predicate to remove Btogen step for tomosynthesis.
     * @param seriesPredicate a predicate that filter the series passed to the step realization.
     * @param seriesComparator series comparator for series-level information.
     * @return the realized step data.
     */
    public static RealizedStepsData realizeStep(final List<? extends ProtocolStep> steps,
                                                final ProtocolStep step,
                                                final ModalityLayout modalityLayout,
                                                final SeriesCollectionProvider seriesCollectionProvider,
                                                final ControlFileReader controlFileReader,
                                                final Grid grid,
                                                final Predicate<RealizedStep> realizedStepPredicate,
                                                final Predicate<Series> seriesPredicate,
                                                final Comparator<Series> seriesComparator)
    {
        // The raw casts let one unchecked call serve whichever realizer getRealizer picked; they
        // hold only because getRealizer pairs each step type with its own realizer.
        return ((ProtocolStepRealizer) getRealizer(step, grid, realizedStepPredicate, seriesPredicate, seriesComparator))
                .realize((List) steps, step, modalityLayout, seriesCollectionProvider, controlFileReader);
    }

    private static ProtocolStepRealizer<?> getRealizer(final ProtocolStep step,
                                                       final Grid grid,
                                                       final Predicate<RealizedStep> realizedStepPredicate,
                                                       final Predicate<Series> seriesPredicate,
                                                       final Comparator<Series> seriesComparator)
    {
        if (step instanceof BasicProtocolStep)
        {
            // Only basic steps get the wrapper here; composite and dynamic realizers receive the
            // predicate themselves and apply it to what they produce.
            return new ProtocolStepRealizerWrapper<>(new BasicProtocolStepRealizer(seriesComparator), realizedStepPredicate);
        }
        else if (step instanceof CompositeProtocolStep)
        {
            return new CompositeProtocolStepRealizer(grid, realizedStepPredicate, seriesPredicate, seriesComparator);
        }
        else if (step instanceof DynamicProtocolStep)
        {
            return new DynamicProtocolStepRealizer(grid, realizedStepPredicate, seriesPredicate, seriesComparator);
        }

        // Any ProtocolStep subtype without a branch here makes the whole realization fail, not
        // just this step.
        throw new UnsupportedOperationException("Cannot find protocol step realizer for: " + step.getClass().getName());
    }

    /**
     * Wraps a realizer and keeps only the realized steps that pass the predicate, in their
     * original order.
     */
    private static class ProtocolStepRealizerWrapper<T extends ProtocolStep> implements ProtocolStepRealizer<T>
    {
        private final ProtocolStepRealizer<T> mRealizer;
        private final Predicate<RealizedStep> mRealizedStepPredicate;

        public ProtocolStepRealizerWrapper(final ProtocolStepRealizer<T> realizer, final Predicate<RealizedStep> realizedStepPredicate)
        {
            mRealizer = realizer;
            mRealizedStepPredicate = realizedStepPredicate;
        }

        @Override
        public RealizedStepsData realize(final List<ProtocolStep> parentSteps,
                                         final T step,
                                         final ModalityLayout modalityLayout,
                                         final SeriesCollectionProvider seriesCollectionProvider,
                                         final ControlFileReader controlFileReader)
        {
            RealizedStepsData stepsData = mRealizer.realize(parentSteps, step, modalityLayout, seriesCollectionProvider, controlFileReader);

            int unfilteredCount = stepsData.getRealizedSteps().size();
            RealizedStepsData filteredData = new RealizedStepsData();
            for (RealizedStep realizedStep : stepsData.getRealizedSteps())
            {
                if (mRealizedStepPredicate.test(realizedStep))
                {
                    // Each kept step carries its own number-of-matches map across, so match counts
                    // survive the filtering.
                    filteredData.add(realizedStep, stepsData.getNumberOfMatchesMap(realizedStep));
                }
            }
            int filteredCount = filteredData.getRealizedSteps().size();

            // Logs only when the predicate removed at least one step. For example, 5 realized and
            // 3 kept reports 2.
            if (unfilteredCount != filteredCount)
            {
                DebugUtilities.printTrace(MessageFormat.format(
                        "A total of {0} realized step(s) is/are filtered out from the sequence protocol.", unfilteredCount - filteredCount));
            }

            return filteredData;
        }

    }
}
