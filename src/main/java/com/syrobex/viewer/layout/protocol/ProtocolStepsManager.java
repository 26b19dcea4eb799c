/*
 * Keeps the current sequence protocol, turns its steps (or its comparison steps) into realized
 * steps, and pairs each realized step with a lazily filled cache of dataset matches.
 * mRealizedSteps and mStepViewsMatchCaches are parallel lists, and both are replaced together in
 * realizeProtocol. The updateProtocolRealization overloads decide whether to realize again,
 * depending on whether steps exist, whether realization is forced, and whether all studies have
 * loaded. The editor returned by getSequenceProtocolEditor builds a new protocol definition with
 * one step added, replaced or removed. It then converts that definition into mProtocol, forces a
 * new realization, and runs the refresh callbacks.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutDefinition;
import Viewer.Layout.LayoutSequenceFeature;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolPersistenceInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.mammotomo.MammoTomoFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class ProtocolStepsManager
{
    /**
     * Not final because the editor's updateProtocol replaces it; every edit reads the step lists
     * from the protocol current at call time.
     */
    SequenceProtocol mProtocol;

    final Supplier<ModalityLayout> mProtocolTimelinesSupplier;
    final SeriesCollectionProvider mDatasetInspectorCache;
    final SequenceProtocolConverter mSequenceProtocolConverter;
    private final SequenceProtocolEditor mSequenceProtocolEditor;
    final Runnable mRefreshSequenceProtocolLayout;
    final Runnable mRefreshSequenceControler;
    final Comparator<Series> mSeriesComparator;
    /**
     * Decides which step list getProtocolSteps realizes; the editor's add and replace use it only
     * as one input to computeUseComparisonSteps.
     */
    final boolean mUseComparisonSteps;
    private final ViewerSession mViewerSession;
    private final LoadLifetimeManager mLoadLifetimeManager;
    private final Predicate<Series> mViewableSeriesPredicate;
    /**
     * Entry i here belongs with entry i of mStepViewsMatchCaches; getStep and logRealizedSteps
     * rely on the two lists having the same order and length.
     */
    private List<RealizedStep> mRealizedSteps = new ArrayList<>();
    private List<StepViewsMatchCache> mStepViewsMatchCaches = new ArrayList<>();
    /**
     * Starts true and is cleared only after a realization triggered by mustCheckRealization, so
     * one more realization follows once every open study has all its data, even after an initial
     * or forced one.
     */
    private boolean mNeedsRealizationCheck = true;

    public ProtocolStepsManager(ViewerSession viewerSession, SequenceProtocol protocol, boolean useComparisonSteps,
            Supplier<ModalityLayout> protocolTimelinesSupplier, final LoadLifetimeManager loadLifetimeManager,
            SeriesCollectionProvider datasetInspectorCache, Runnable refreshSequenceProtocolLayout,
            Runnable refreshSequenceControler,
            final Predicate<Series> viewableSeriesPredicate)
    {
        mDatasetInspectorCache = Objects.requireNonNull(datasetInspectorCache);
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
        mRefreshSequenceProtocolLayout = Objects.requireNonNull(refreshSequenceProtocolLayout);
        mRefreshSequenceControler = Objects.requireNonNull(refreshSequenceControler);
        mProtocol = Objects.requireNonNull(protocol);
        mViewerSession = Objects.requireNonNull(viewerSession);
        mUseComparisonSteps = useComparisonSteps;
        mProtocolTimelinesSupplier = Objects.requireNonNull(protocolTimelinesSupplier);
        mLoadLifetimeManager = Objects.requireNonNull(loadLifetimeManager);

        // Orientation and monitor count are read once here, so the converter used by every later
        // protocol edit keeps these values.
        mSequenceProtocolConverter = new SequenceProtocolConverter(viewerSession.getAnatomicalOrientation(), viewerSession.getMonitorCount());
        // The editor is an inner anonymous class, so its edits read and write this manager's
        // mProtocol and trigger its realization.
        mSequenceProtocolEditor = createSequenceProtocolEditor();

        // The supplier is read on each use, so comparisons follow the sorting setting current at
        // the time.
        mSeriesComparator = new ConfigurableSeriesComparator(
                () -> viewerSession.isRequestedProcedureSortingEnabled());
    }

    public SequenceProtocolEditor getSequenceProtocolEditor()
    {
        return mSequenceProtocolEditor;
    }

    public LayoutDefinition getProtocol()
    {
        return mProtocol;
    }

    public int getNumberOfSteps()
    {
        return mRealizedSteps.size();
    }

    /**
     * Returns a new list, so callers cannot add or remove steps in the internal list; the step
     * objects themselves are shared.
     */
    public List<RealizedStep> getRealizedSteps()
    {
        return new ArrayList<>(mRealizedSteps);
    }

    /**
     * Copy of the list; the caches inside are the live ones, so invalidating one affects this
     * manager.
     */
    public List<StepViewsMatchCache> getStepViewsMatchCaches()
    {
        return new ArrayList<>(mStepViewsMatchCaches);
    }

    /**
     * Get realized step and corresponding step views match cache with the specified step index.
     * @param stepIndex step index
     * @return Optional pair of realized step and step views match cache
     */
    public Optional<Pair<RealizedStep, StepViewsMatchCache>> getStep(StepIndex stepIndex)
    {
        // The position is counted so that the match cache at the same position can be paired with
        // the step; only the first step with an equal index is returned.
        int index = 0;
        for (RealizedStep step : mRealizedSteps)
        {
            if (step.getStepIndex().equals(stepIndex))
            {
                return Optional.of(Pair.newPair(mRealizedSteps.get(index), mStepViewsMatchCaches.get(index)));
            }
            index++;
        }

        return Optional.empty();
    }

    public boolean updateProtocolRealization(SeriesCollectionProvider datasetInspectorCache)
    {
        return updateProtocolRealization(datasetInspectorCache, false);
    }

    public boolean updateProtocolRealization(boolean forceRealization)
    {
        return updateProtocolRealization(mDatasetInspectorCache, forceRealization);
    }

    public boolean updateProtocolRealization(List<Series> series)
    {
        // forceRealization is evaluated first and may remove stale series from the cache before
        // realization reads it.
        return updateProtocolRealization(mDatasetInspectorCache, forceRealization(series));
    }

    private List<? extends ProtocolStep> getProtocolSteps()
    {
        return mUseComparisonSteps ? mProtocol.getComparisonSteps() : mProtocol.getSteps();
    }

    /**
     * Realizes when nothing is realized yet or when forced; otherwise at most once more, after
     * every open study has its data. If realization produced zero steps, each later call realizes
     * again.
     */
    private boolean updateProtocolRealization(SeriesCollectionProvider seriesCollectionProvider, boolean forceRealization)
    {
        if (mRealizedSteps.isEmpty() || forceRealization)
        {
            realizeProtocol(seriesCollectionProvider);
            return true;
        }
        else if (mustCheckRealization())
        {
            realizeProtocol(seriesCollectionProvider);
            mNeedsRealizationCheck = false;
            return true;
        }
        return false;
    }

    /**
     * Checks every series without stopping early. A series whose first cached set carries a
     * different header object (compared by reference) is dropped from the cache, and a new
     * realization is requested.
     */
    private boolean forceRealization(List<Series> series)
    {
        boolean shouldForceRealization = false;
        for (Series currentSeries : series)
        {
            Collection<SeriesImageList> seriesSets = mDatasetInspectorCache.getSeriesSetsFor(currentSeries);
            if (!seriesSets.isEmpty())
            {
                // Only the first set's header is compared; series with no cached sets are skipped.
                if (seriesSets.iterator().next().getSeriesHeader() != currentSeries.getHeader())
                {
                    mDatasetInspectorCache.removeSeries(currentSeries);
                    shouldForceRealization = true;
                }
            }
        }
        return shouldForceRealization;
    }

    private boolean mustCheckRealization()
    {
        return mNeedsRealizationCheck && studiesHaveData();
    }

    /**
     * Returns false at the first open study that is still missing data; with no open studies it
     * returns true.
     */
    private boolean studiesHaveData()
    {
        for (Study currentStudy : mProtocolTimelinesSupplier.get().getOpenSeries())
        {
            if (!DefaultStepController.studyHasAllData(mLoadLifetimeManager, currentStudy))
            {
                return false;
            }
        }
        DebugUtilities.printTrace("ProtocolStepsManager: current and prior studies have data");

        return true;
    }

    private void realizeProtocol(SeriesCollectionProvider seriesCollectionProvider)
    {
        // Steps are realized against the timelines supplier's current value; the provider argument
        // is used only here, not by the caches below.
        mRealizedSteps = realizeSteps(getProtocolSteps(), mProtocolTimelinesSupplier.get(), seriesCollectionProvider)
                .getRealizedSteps();
        // Read from the modality preferences on each realization, so a changed setting takes
        // effect at the next realization.
        boolean fillUnmatchedViews = LayoutSequenceFeature.getFillUnmatchedViews(
                DefaultStepController.getModalityPreferencesNode(mViewerSession.getWindowManager(), getProtocol()
                        .getLogicalModality()));
        // One reader is shared by all caches created for this realization.
        ControlFileReader controlFileReader = new ControlFileReader(mViewerSession.getControlFile());

        // Caches are only created here; no match is computed until getMatchResult is called,
        // unless debug logging calls it below.
        mStepViewsMatchCaches = mRealizedSteps.stream()
                .map(realizedStep -> createStepViewsMatchCache(realizedStep, fillUnmatchedViews, controlFileReader))
                .collect(Collectors.toList());

        logRealizedSteps();
    }

    private StepViewsMatchCache createStepViewsMatchCache(final RealizedStep initialRealizedStep,
            final boolean fillUnmatchedViews, final ControlFileReader controlFileReader)
    {
        // Memoizes the first match result until invalidate is called; the next getMatchResult then
        // computes it again from current data.
        return new StepViewsMatchCache()
        {
            private Optional<StepViewsMatchResult<ImageDataset>> mStepViewsMatchResult = Optional.empty();

            @Override
            public StepViewsMatchResult<ImageDataset> getMatchResult()
            {
                if (mStepViewsMatchResult.isPresent())
                {
                    return mStepViewsMatchResult.get();
                }

                // Falls back to the step from the last realization when it has no original basic
                // step, or when realizing that step again yields nothing.
                RealizedStep realizedStep = initialRealizedStep;

                Optional<BasicProtocolStep> optionalBasicProtocolStep = initialRealizedStep
                        .getOriginalBasicProtocolStep();
                if (optionalBasicProtocolStep.isPresent())
                {
                    // Realizing the original basic step alone, with an empty parent list, against
                    // the current timelines and cache lets the match reflect series loaded since
                    // the protocol was realized; only the first resulting step is used.
                    List<RealizedStep> singleStep = new BasicProtocolStepRealizer(mSeriesComparator).realize(
                            Collections.emptyList(), optionalBasicProtocolStep.get(), mProtocolTimelinesSupplier.get(),
                            mDatasetInspectorCache, controlFileReader).getRealizedSteps();
                    if (!singleStep.isEmpty())
                    {
                        realizedStep = singleStep.get(0);
                    }
                }

                // Matches use the manager's own cache, not the provider passed to
                // updateProtocolRealization.
                StepViewsMatchResult<ImageDataset> result = realizedStep.getMatchingDatasets(
                        mProtocolTimelinesSupplier.get(), mDatasetInspectorCache, controlFileReader, fillUnmatchedViews);

                mStepViewsMatchResult = Optional.of(result);
                return result;
            }

            @Override
            public void invalidate()
            {
                mStepViewsMatchResult = Optional.empty();
            }
        };
    }

    /**
     * Builds the realization inputs from session state on each call. The grid comes from the
     * current layout of the protocol's modality. The filter drops BtoGen steps depending on
     * whether tomosynthesis is enabled. The viewable-series predicate and comparator are also
     * passed on.
     */
    @VisibleForTesting
    RealizedStepsData realizeSteps(final List<? extends ProtocolStep> steps,
                                   final ModalityLayout modalityLayout,
                                   final SeriesCollectionProvider seriesCollectionProvider)
    {
        LogicalModality modality = getProtocol().getLogicalModality();
        Grid grid = mViewerSession.getWindowManager().forModality(modality).getCurrentLayout().getGrid();
        Predicate<RealizedStep> realizedStepPredicate = TomosynthesisUtils.filterOutBtoGenSteps(
                MammoTomoFeature.isTomosynthesisEnabled(mViewerSession), getClass().getSimpleName());
        return ProtocolStepRealizerUtils.realize(steps, modalityLayout, seriesCollectionProvider,
                new ControlFileReader(mViewerSession.getControlFile()), grid, realizedStepPredicate, mViewableSeriesPredicate,
                mSeriesComparator);
    }

    /**
     * Returns early when debug output is off; otherwise it calls getMatchResult on every cache,
     * which computes and stores the matches immediately.
     */
    private void logRealizedSteps()
    {
        if (!DebugUtilities.canPrintDebug())
        {
            return;
        }

        if (mRealizedSteps.isEmpty())
        {
            DebugUtilities.printDebug("The are no realized steps for " + getProtocol().getName());
            return;
        }

        DebugUtilities.printDebug("The realized steps for protocol '" + getProtocol().getName() + "' are: ");
        for (int stepIndex = 0; stepIndex < mRealizedSteps.size(); stepIndex++)
        {
            RealizedStep realizedStep = mRealizedSteps.get(stepIndex);
            StepViewsMatchCache matchCache = mStepViewsMatchCaches.get(stepIndex);
            DebugUtilities.printDebug("  " + stepIndex + " step definition index " + realizedStep.getLogicalStepIndex() + ":");
            for (MonitorLayout monitorLayout : matchCache.getMatchResult().mStepMonitorLayouts)
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("    ").append(monitorLayout.getSeriesGrid()).append(" ");
                for (ViewDescription viewDescription : monitorLayout.getViewDescriptions())
                {
                    buffer.append("    ").append(viewDescription.getLabel().replaceAll("\n", " ")).append(" (");
                    buffer.append(matchCache.getMatchResult().getNumberOfMatches(viewDescription)).append(" datasets)");
                }
                DebugUtilities.printDebug(buffer.toString());
            }
        }

        // A last step whose logical index is at least the number of protocol steps lies past the
        // defined steps. The loop walks back over earlier steps with that same index to find where
        // the catch-all block starts.
        int lastStepIndex = mRealizedSteps.size() - 1;
        int afterCatchAllStepDefinitionIndex = mRealizedSteps.get(lastStepIndex).getLogicalStepIndex();
        if (afterCatchAllStepDefinitionIndex >= getProtocolSteps().size())
        {
            // Example: 3 protocol steps with logical indexes [0,1,2,3,3] give last index 4;
            // position 3 also has 3, so the result is 3; position 2 has 2 and the loop stops. The
            // loop never goes below 1.
            while (lastStepIndex > 1 && mRealizedSteps.get(lastStepIndex - 1).getLogicalStepIndex() == afterCatchAllStepDefinitionIndex)
            {
                --lastStepIndex;
            }
            DebugUtilities.printDebug("The catch all step begins at " + lastStepIndex);
        }
    }

    private SequenceProtocolEditor createSequenceProtocolEditor()
    {
        return new SequenceProtocolEditor()
        {
            @Override
            public void updateProtocolStep(ProtocolStep protocolStepDefinition, int logicalStepDefinitionIndex)
            {
                // Throws IllegalArgumentException for anything other than a basic step, because
                // the replace and add helpers wrap it in a BasicStepDefinition.
                Preconditions.checkArgument(protocolStepDefinition instanceof BasicProtocolStep);
                DebugUtilities.printTrace("Update protocol step definition of [" + mProtocol.getSequenceProtocolDefinition()
                        .getName() + "] at logical index[" + logicalStepDefinitionIndex + "]");
                // The new definition is built from mProtocol as it is before the update, then
                // applied.
                updateProtocol(replaceProtocolStep((BasicProtocolStep)protocolStepDefinition, logicalStepDefinitionIndex));
            }

            @Override
            public void addProtocolStep(ProtocolStep protocolStepDefinition, int logicalStepDefinitionIndex)
            {
                Preconditions.checkArgument(protocolStepDefinition instanceof BasicProtocolStep);
                DebugUtilities.printTrace(
                        "Adding new protocol step definition to [" + mProtocol.getSequenceProtocolDefinition().getName()
                                + "] at logical index[" + logicalStepDefinitionIndex + "]");
                updateProtocol(addNewProtocolStep((BasicProtocolStep)protocolStepDefinition, logicalStepDefinitionIndex));
            }

            @Override
            public void removeProtocolStep(boolean useComparisonSteps, int logicalStepDefinitionIndex)
            {
                // Negative indexes are rejected here; an index past the end passes and removeStep
                // leaves the list unchanged.
                Preconditions.checkArgument(logicalStepDefinitionIndex > -1);
                DebugUtilities.printTrace("Removing protocol step definition at logical index [" + logicalStepDefinitionIndex
                        + "] from [" + mProtocol.getSequenceProtocolDefinition().getName() + "]");
                // The list to edit comes from the caller's flag, not from
                // computeUseComparisonSteps as in add and replace.
                updateProtocol(removeStepFromProtocol(useComparisonSteps, logicalStepDefinitionIndex));
            }

            @Override
            public void updatePersistenceInfo(SequenceProtocolPersistenceInfo persistenceInfo)
            {
                // Only the persistence info changes; the steps are kept, but the protocol is still
                // converted and realized again.
                updateProtocol(
                        SequenceProtocolDefinitionWrapperBuilder.builder(
                                mProtocol.getSequenceProtocolDefinitionWrapper())
                                .setPersistenceInfo(persistenceInfo)
                                .build());
            }

            // The order matters: mProtocol is replaced first, so the forced realization and the
            // controller refresh both see the new protocol; the layout refresh is deferred to the
            // Swing event thread.
            @Override
            public void updateProtocol(SequenceProtocolDefinitionWrapper sequenceProtocolDefinition)
            {
                mProtocol = mSequenceProtocolConverter.convert(sequenceProtocolDefinition);
                updateProtocolRealization(true);
                mRefreshSequenceControler.run();
                SwingUtilities.invokeLater(mRefreshSequenceProtocolLayout);
            }

            private SequenceProtocolDefinitionWrapper removeStepFromProtocol(boolean useComparisonSteps,
                    int logicalStepDefinitionIndex)
            {
                return createProtocolDefinition(
                        useComparisonSteps,
                        () -> removeStep(logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getSteps()),
                        () -> removeStep(logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getComparisonSteps())
                );
            }

            private SequenceProtocolDefinitionWrapper addNewProtocolStep(BasicProtocolStep protocolStepDefinition,
                    int logicalStepDefinitionIndex)
            {
                return createProtocolDefinition(
                        computeUseComparisonSteps(protocolStepDefinition),
                        () -> addNewStep(protocolStepDefinition, logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getSteps()),
                        () -> addNewStep(protocolStepDefinition, logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getComparisonSteps())
                );
            }

            private SequenceProtocolDefinitionWrapper replaceProtocolStep(BasicProtocolStep protocolStepDefinition,
                    int logicalStepDefinitionIndex)
            {
                return createProtocolDefinition(
                        computeUseComparisonSteps(protocolStepDefinition),
                        () -> replaceStep(protocolStepDefinition, logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getSteps()),
                        () -> replaceStep(protocolStepDefinition, logicalStepDefinitionIndex, mProtocol.getSequenceProtocolDefinition().getComparisonSteps())
                );
            }

            // Starts from the current definition and replaces exactly one list. The suppliers are
            // called lazily, so only the chosen list is copied and edited.
            private SequenceProtocolDefinitionWrapper createProtocolDefinition(boolean useComparisonSteps,
                                                                               Supplier<List<StepDefinition>> stepsSupplier,
                                                                               Supplier<List<StepDefinition>> detailedComparisonStepsSupplier)
            {
                SequenceProtocolDefinitionBuilder protocolDefinitionBuilder = SequenceProtocolDefinitionBuilder.builder(mProtocol.getSequenceProtocolDefinition());
                if (useComparisonSteps)
                {
                    protocolDefinitionBuilder.setComparisonSteps(detailedComparisonStepsSupplier.get());
                }
                else
                {
                    protocolDefinitionBuilder.setSteps(stepsSupplier.get());
                }
                return SequenceProtocolDefinitionWrapperBuilder.builder(mProtocol.getSequenceProtocolDefinitionWrapper())
                        .setProtocolDefinition(protocolDefinitionBuilder.build())
                        .build();
            }

            // Edits the comparison list when this manager realizes comparison steps, or when the
            // step itself is a comparison step.
            private boolean computeUseComparisonSteps(final BasicProtocolStep protocolStepDefinition)
            {
                return mUseComparisonSteps || CaptureUtilities.isComparisonStep(protocolStepDefinition);
            }
        };
    }

    /**
     * Works on a copy, so the caller's list is unchanged. The index is clamped: with 2 steps,
     * index 5 appends at position 2, index -3 inserts at 0, and index 1 inserts before the old
     * second step.
     */
    static List<StepDefinition> addNewStep(final BasicProtocolStep stepToAdd, final int logicalStepDefinitionIndex, List<StepDefinition> steps)
    {
        List<StepDefinition> newSteps = Lists.newArrayList(steps);
        // The step is resolved through Alm3Utils before insertion, so the stored definition is the
        // resolved form.
        StepDefinition newStep = Alm3Utils.resolveStep(new BasicStepDefinition(stepToAdd));
        if ((logicalStepDefinitionIndex) >= newSteps.size())
        {
            newSteps.add(newStep);
        }
        else if (logicalStepDefinitionIndex <= 0)
        {
            newSteps.add(0, newStep);
        }
        else
        {
            newSteps.add(logicalStepDefinitionIndex, newStep);
        }
        return newSteps;
    }

    /**
     * Unlike addNewStep there is no clamping; List.set throws IndexOutOfBoundsException for an
     * index outside 0 to size-1.
     */
    static List<StepDefinition> replaceStep(final BasicProtocolStep stepToReplace, final int logicalStepDefinitionIndex, List<StepDefinition> steps)
    {
        List<StepDefinition> newSteps = Lists.newArrayList(steps);
        StepDefinition newStep = Alm3Utils.resolveStep(new BasicStepDefinition(stepToReplace));
        newSteps.set(logicalStepDefinitionIndex, newStep);
        return newSteps;
    }

    /**
     * An index at or past the end returns an unchanged copy; a negative index reaches List.remove
     * and throws, which the editor's precondition prevents.
     */
    static List<StepDefinition> removeStep(final int stepDefinitionIndexToBeRemove, List<StepDefinition> steps)
    {
        List<StepDefinition> newSteps = Lists.newArrayList(steps);
        if (stepDefinitionIndexToBeRemove < steps.size())
        {
            newSteps.remove(stepDefinitionIndexToBeRemove);
        }
        return newSteps;
    }
}
