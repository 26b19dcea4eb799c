/*
 * Drives a sequence layout protocol for one viewing frame, step by step. A ProtocolStepsManager
 * turns the protocol into realized steps, and this class keeps the current step index and a single
 * live StepController for the current step. Navigation calls flow through navigate, which checks
 * whether a step can move further, finds the next usable step, rebuilds the controller in
 * selectStep and then advances it. The constructor registers the sequence strategy and a frame
 * listener that adds an override navigation strategy; step removes that override again, and close
 * unregisters all of them.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesCollectionProvider;
import MelvaVo.CachingInspectorSource;

import Viewer.Event.MainframeEvent;
import Viewer.Event.LayoutChangeEvent;
import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy;
import Viewer.Layout.LayoutProtocolManager;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.SequenceLayoutStrategy;
import Viewer.Layout.LayoutState;
import Viewer.Layout.LayoutDefinition;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang.math.IntRange;

/**
 * Manages sequence protocol step and step selection.
 */
public class DefaultSequenceController implements LayoutProtocolManager {

    /**
     * Direction flags passed to navigate, stepHasMore and navigateCurrentStep: true moves forward
     * through steps and transitions, false moves back.
     */
    private static final boolean NEXT = true;
    private static final boolean PREVIOUS = false;
    final ViewingFrame mViewingFrame;
    private final ViewingAreaLayoutStrategy mLayoutStrategy;
    /**
     * Added when a MainframeEvent from this frame arrives and removed again by step and close, so
     * it is only active after such an event and before the next explicit step.
     */
    private final ViewingAreaLayoutStrategy mOverrideLayoutStrategy;
    /**
     * Kept in a field so close can remove the same listener instance that the constructor
     * registered.
     */
    private final EventListener<EventObject> mStudyDroppedEventListener;
    /**
     * Replaced in selectStep, which first closes the previous controller, so at most one
     * controller created here stays open at a time.
     */
    private StepController mCurrentStepController = StepController.NULL_STEP_CONTROLLER;
    /**
     * Empty until selectStep first runs; reloadProtocol and a realization with no steps reset it
     * to empty.
     */
    private Optional<StepIndex> mCurrentStepIndex = Optional.empty();
    /**
     * Not final because reloadProtocol swaps in a new manager for a new protocol.
     */
    private ProtocolStepsManager mProtocolStepsManager;
    private Optional<ViewAttributeLibraryRepository> mViewAttributeLibraryRepository;

    /**
     * While true, updateCurrentStepIndex jumps back to the first step on every refresh. selectStep
     * can only clear it, by being called with false, and only reloadProtocol sets it true again.
     */
    private boolean mForceFirstStepSelection = true;

    public DefaultSequenceController(ViewingFrame viewingFrame, SequenceProtocol protocol, boolean editable,
                               Optional<ViewAttributeLibraryRepository> viewAttributeLibraryRepository) {
        // With a null provider the constructor skips provider-based realization and only calls
        // updateProtocolRealization(false).
        this(viewingFrame, protocol, editable, null, new SequenceLayoutStrategy(), viewAttributeLibraryRepository);
    }

    protected DefaultSequenceController(ViewingFrame viewingFrame, SequenceProtocol protocol, boolean editable,
                                        SeriesCollectionProvider seriesCollectionProvider,
                                        ViewingAreaLayoutStrategy sequenceLayoutStrategy,
                                        Optional<ViewAttributeLibraryRepository> viewAttributeLibraryRepository) {
        mViewingFrame = viewingFrame;
        mLayoutStrategy = sequenceLayoutStrategy;
        //strategy that takes over keyboard navigation once a study has been dropped
        mOverrideLayoutStrategy = new OverrideLayoutNavigationStrategy(mViewingFrame);
        // The manager is built before the repository check, and its callbacks are lambdas on this
        // controller, so they read this object's state when they run rather than now.
        mProtocolStepsManager = createProtocolStepsManager(mViewingFrame, protocol, editable);
        // Throws NullPointerException if the Optional itself is null; an empty Optional is
        // accepted.
        mViewAttributeLibraryRepository = Objects.requireNonNull(viewAttributeLibraryRepository);

        if (seriesCollectionProvider != null) {
            mProtocolStepsManager.updateProtocolRealization(seriesCollectionProvider);
        }
        mProtocolStepsManager.updateProtocolRealization(false);

        mViewingFrame.getLayoutManager().getLayoutStrategy().addStrategy(sequenceLayoutStrategy);
        //register listener to detect studies dropped onto this viewing frame
        mStudyDroppedEventListener = new EventListener<EventObject>() {
            @Override
            public void eventReceived(final EventObject event) {
                // ignore other ViewingFrames
                if (((MainframeEvent) event).getMainframe() != mViewingFrame) {
                    return;
                }
                addOverrideStrategy();
            }
        };
        mViewingFrame.addListener(MainframeEvent.class, mStudyDroppedEventListener);
    }

    @Override
    public LinkedHashSet<String> getProtocolViewMatchedSeriesUids() {
        // Builds a priority order of series UIDs from every step's match results. Within a step,
        // each view's dataset list is taken round-robin, one dataset per list per pass, so lists
        // [A, B] and [C] yield A, C, B. Views with supported reformat data are visited first. The
        // LinkedHashSet keeps first-seen order and drops UIDs already seen in earlier steps.
        final LinkedHashSet<String> seriesUids = new LinkedHashSet<>();
        // Keyed by view description and shared across steps, so a view that reappears in a later
        // step reuses the same shrinking list and does not offer the datasets already consumed.
        final HashMap<ViewDescription, List<ImageDataset>> caches = new HashMap<>();
        // An AtomicInteger lets the lambda keep a running 1-based step number for the debug text,
        // which a plain local int cannot do.
        final AtomicInteger stepIndex = new AtomicInteger();
        final StringBuffer sb = new StringBuffer();
        mProtocolStepsManager.getStepViewsMatchCaches().forEach(cache -> {
            StepViewsMatchResult<ImageDataset> stepViewsMatchResult = cache.getMatchResult();
            List<List<ImageDataset>> stepDatasetLists = stepViewsMatchResult.mStepMonitorLayouts.stream()
                    .map(s -> s.getViewDescriptions())
                    .flatMap(Collection::stream)
                    .sorted(createViewDescriptionComparator())
                    .map(v -> {
                        if (caches.containsKey(v)) {
                            return caches.get(v);
                        }
                        // A copy is stored so the remove(0) calls below consume the copy and leave
                        // the match result's own list unchanged.
                        caches.put(v, new ArrayList<>(stepViewsMatchResult.mMatchResults.get(v)));
                        return caches.get(v);
                    })
                    .collect(Collectors.toList());

            sb.append("\n\nStep[" + stepIndex.incrementAndGet() + "]\n  ");
            final LinkedHashSet<String> stepSeriesUids = new LinkedHashSet<>();
            // Each pass of the inner loop takes at most one dataset from every remaining list;
            // passes repeat until every list has been removed.
            while (!stepDatasetLists.isEmpty()) {
                Iterator<List<ImageDataset>> iterator = stepDatasetLists.iterator();
                while (iterator.hasNext()) {
                    List<ImageDataset> datasets = iterator.next();
                    if (datasets.isEmpty()) {
                        iterator.remove();
                        continue;
                    }
                    ImageDataset dataset = datasets.remove(0);
                    // A list is dropped as soon as it is drained, which is what lets the outer
                    // loop end.
                    if (datasets.isEmpty()) {
                        iterator.remove();
                    }

                    // Empty, active or animated datasets are still consumed from their list but
                    // contribute no UID.
                    if (dataset.isEmpty() || dataset.isActive() || dataset.isAnimated()) {
                        continue;
                    }
                    // The UID comes from the series of the dataset's current image; a null series
                    // adds nothing for that dataset.
                    Series preferredSeries = dataset.forImage(dataset.getCurrentImage()).getStudySeries();
                    if (preferredSeries != null) {
                        String seriesUid = preferredSeries.getSeriesInstanceUid();
                        stepSeriesUids.add(seriesUid);
                        seriesUids.add(seriesUid);
                    }
                }
            }
            sb.append(Joiner.on("\n  ").join(stepSeriesUids));
        });

        DebugUtilities.printDebug("DefaultSequenceController -> getProtocolViewMatchedSeriesUids()\n"
                + ">>> Step series priority order:" + sb.toString()
                + "\n\n>>> Protocol series priority order[count=" + seriesUids.size() + "]:\n   "
                + Joiner.on("\n   ").join(seriesUids) + "\n");
        return seriesUids;
    }

    /**
     * Sort view descriptions so that views with supported reformat data come before views without it.
     *      -1: only the first view description has supported reformat data.
     *       0: both or neither have supported reformat data.
     *       1: only the second view description has supported reformat data.
     * @return comparator
     */
    @VisibleForTesting
    static Comparator<ViewDescription> createViewDescriptionComparator() {
        // Stream.sorted is stable on the ordered list stream, so views in the same group keep
        // their layout order. For example, [none, supported, none] sorts to [supported, none,
        // none].
        return (v1, v2) -> {
            ReformatData reformatData1 = v1.getReformatData();
            ReformatData reformatData2 = v2.getReformatData();
            // A null reformat data counts the same as UNSUPPORTED_REFORMAT_DATA, so either makes a
            // view non-preferred.
            boolean isPreferred1 = reformatData1 != null && reformatData1 != ReformatData.UNSUPPORTED_REFORMAT_DATA;
            boolean isPreferred2 = reformatData2 != null && reformatData2 != ReformatData.UNSUPPORTED_REFORMAT_DATA;
            final int retval;
            if (isPreferred1 && !isPreferred2) {
                retval = -1;
            } else if (!isPreferred1 && isPreferred2) {
                retval = 1;
            } else {
                retval = 0;
            }
            return retval;
        };
    }

    public Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository() {
        return mViewAttributeLibraryRepository;
    }

    public ProtocolStepsManager getProtocolStepsManager() {
        return mProtocolStepsManager;
    }

    /**
     * Returns -1 whenever the current controller is not a DefaultStepController, which includes
     * the null controller used before any step is selected.
     */
    public int getCurrentStepLogicalIndex() {
        return (mCurrentStepController instanceof DefaultStepController)
                ? ((DefaultStepController)mCurrentStepController).getRealizedStep().getLogicalStepIndex() : -1;
    }

    /**
     * Create protocol step manager.
     */
    @VisibleForTesting
    ProtocolStepsManager createProtocolStepsManager(ViewingFrame viewingFrame, SequenceProtocol protocol,
                                                    boolean editable) {
        // The same predicate is given to both the inspector source and the manager, so both apply
        // one rule for which series are viewable.
        final Predicate<Series> seriesFilter = ScreenGridUtilities.viewableSeriesPredicate(viewingFrame);
        // The suppliers and runnables call back into this controller and the frame's layout
        // manager at the time the manager invokes them, including refreshCurrentStepIndex.
        return new ProtocolStepsManager(
                viewingFrame.getSession(),
                protocol, editable,
                () -> getAppliedProtocolTimelines(),
                viewingFrame.getFrameState(),
                new CachingInspectorSource(seriesFilter),
                () -> viewingFrame.getLayoutManager().relayout(),
                () -> refreshCurrentStepIndex(),
                seriesFilter
        );
    }

    /**
     * Keeps the current step in range after the realized steps change. For example, a current
     * logical index of 5 with 3 realized steps calls step on the last realized step. step can
     * still refuse if that step cannot move forward.
     */
    private void refreshCurrentStepIndex() {
        if (!mCurrentStepIndex.isPresent()) {
            return;
        }

        final List<RealizedStep> realizedSteps = getRealizedSteps();
        final int numOfSteps = realizedSteps.size();
        if (numOfSteps <= 0) {
            return;
        }

        // Logical indices from numOfSteps upward are treated as past the end; smaller indices are
        // left as they are.
        if (mCurrentStepIndex.get().getLogicalStepIdx() >= numOfSteps) {
            //step to last step
            step(realizedSteps.get(numOfSteps - 1).getStepIndex());
        }
    }

    @Override
    public LayoutDefinition getProtocol() {
        return getProtocolStepsManager().getProtocol();
    }

    @Override
    public void reloadProtocol(SequenceProtocol protocol, boolean editable) {
        // Forcing first-step selection and clearing the index makes the next refresh that realizes
        // steps select the first step of the new protocol.
        mForceFirstStepSelection = true;
        mCurrentStepIndex = Optional.empty();
        mProtocolStepsManager = createProtocolStepsManager(mViewingFrame, protocol, editable);
        mProtocolStepsManager.updateProtocolRealization(true);
    }

    @Override
    public boolean refresh(List<Series> realizedSeries) {
        // When none of the given series belong to the open studies of the applied timeline, the
        // grid is cleared and false is returned without touching the realization.
        if (!containsCurrentOrPriorStudySeries(realizedSeries)) {
            getViewingFrame().getViewingArea().clearCells();
            return false;
        }

        // The current step is re-selected and its controller refreshed only when
        // updateProtocolRealization reports true; the result is whether at least one step is
        // realized.
        if (mProtocolStepsManager.updateProtocolRealization(realizedSeries)) {
            updateCurrentStepIndex();
            getCurrentStepController().refresh(realizedSeries);
        }
        return isInitialized();
    }

    protected StepController getCurrentStepController() {
        return mCurrentStepController;
    }

    @Override
    public int getNumberOfSteps() {
        return getProtocolStepsManager().getNumberOfSteps();
    }

    @Override
    public Optional<StepIndex> getCurrentStepIndex() {
        return mCurrentStepIndex;
    }

    @Override
    public int getCurrentTransitionIndex() {
        return mCurrentStepController.getTransitionIndex();
    }

    @Override
    public boolean step(StepIndex index) {
        return step(index, 0);
    }

    @Override
    public boolean step(StepIndex index, int transitionIndex) {
        // The override strategy is removed before the checks, so it stays removed even when this
        // call returns false.
        DebugUtilities.printTrace("DefaultSequenceController: switches to sequence layout strategy ");
        removeOverrideStrategy();
        if (!isInitialized()) {
            return false;
        }
        // Builds and closes a throwaway controller for the target step; a step that cannot move
        // forward is never selected here.
        if (!stepHasMore(index, NEXT)) {
            //don't step if the requested step cannot navigate forward
            return false;
        }
        selectStep(index, transitionIndex, false);
        // With a transition index of 0 the new step is advanced once to show its first state; a
        // positive index is replayed by restoreTransitionStep inside selectStep.
        if(transitionIndex == 0) {
            navigateCurrentStep(NEXT);
        }
        return true;
    }

    @Override
    public Optional<RealizedStep> getCurrentRealizedStep() {
        // Matches realized steps by StepIndex equality and returns empty when no index is set or
        // none matches.
        return getCurrentStepIndex().isPresent()
                ? getRealizedSteps().stream()
                .filter(s -> s.getStepIndex().equals(getCurrentStepIndex().get())).findFirst()
                : Optional.empty();
    }

    @Override
    public boolean next() {
        return navigate(NEXT);
    }

    @Override
    public boolean previous() {
        return navigate(PREVIOUS);
    }

    @Override
    public void add(List<Series> series) {
        // The series fill the cells of the current step that show no series, in cell order, until
        // either runs out; series left over are ignored.
        Iterator<Series> remaining = series.iterator();
        ViewingGridElementState[] cells = getViewingFrame().getViewingArea().getCellArray();
        for (int index = 0; index < cells.length && remaining.hasNext(); index++) {
            // A cell counts as empty when it holds no state or its series UID is not in the viewer
            // session.
            if (cells[index] == null || !getViewingFrame().getViewerSession().hasSeries(cells[index].getSeriesUid())) {
                LayoutManagerUtilities.showSeriesAt(getViewingFrame(), index, remaining.next(), 0,
                        PersistentImageId.NOT_USED, null, ViewingGridElementContext.SYSTEM);
            }
        }
    }

    @Override
    public List<RealizedStep> getRealizedSteps() {
        return getProtocolStepsManager().getRealizedSteps();
    }

    @Override
    public void captureProtocol() {
    }

    @Override
    public void editProtocol() {
    }

    @Override
    public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView view) {
        return getCurrentStepController().getAppliedDisplayOptions(view);
    }

    @Override
    public void close() {
        // Both strategies are removed even if the override was never added, along with the
        // listener registered in the constructor.
        mCurrentStepController.close();
        mViewingFrame.getLayoutManager().getLayoutStrategy().removeStrategy(mLayoutStrategy);
        mViewingFrame.getLayoutManager().getLayoutStrategy().removeStrategy(mOverrideLayoutStrategy);
        mViewingFrame.removeListener(MainframeEvent.class, mStudyDroppedEventListener);
    }

    private boolean isInitialized() {
        // Initialized means the manager has at least one realized step.
        return !getRealizedSteps().isEmpty();
    }

    /**
     * Either selects and advances the first step, when nothing is selected or first-step selection
     * is forced, or re-selects the current step at its current transition. In the second branch
     * getCurrentTransitionIndex is evaluated as an argument before selectStep closes the old
     * controller, so the transition is read from that old controller.
     */
    private void updateCurrentStepIndex() {
        if (!getCurrentStepIndex().isPresent() || mForceFirstStepSelection) {
            List<RealizedStep> realizedSteps = getRealizedSteps();
            if (!realizedSteps.isEmpty()) {
                //select first step if no step has been selected yet or first step selection is still forced
                selectStep(realizedSteps.get(0).getStepIndex(), true);
                navigateCurrentStep(NEXT);
            }
        } else {
            selectStep(getCurrentStepIndex().get(), getCurrentTransitionIndex(), false);
        }
    }

    private void selectStep(StepIndex nextStepIndex, boolean forceFirstStepSelection) {
        selectStep(nextStepIndex, 0, forceFirstStepSelection);
    }

    private void selectStep(StepIndex nextStepIndex, int transitionStepIndex, boolean forceFirstStepSelection) {
        // The flag can only go from true to false here; a true argument never sets it again.
        if (mForceFirstStepSelection) {
            mForceFirstStepSelection = forceFirstStepSelection;
        }
        // The previous controller is closed before its replacement is built, even when the
        // requested step turns out not to exist.
        mCurrentStepController.close();
        List<RealizedStep> realizedSteps = getRealizedSteps();
        DebugUtilities.printTrace("Select step -> currentStepIdx=" + mCurrentStepIndex + " nextStepIdx=" + nextStepIndex + " transitionStepIdx=" + transitionStepIndex
                + " realizedStepCount=" + realizedSteps.size());
        // Set before the existence check; the fallback call below overwrites it with the
        // substitute step's index.
        mCurrentStepIndex = Optional.of(nextStepIndex);

        if (!realizedSteps.isEmpty()) {
            mCurrentStepController = createStepController(nextStepIndex);
            // createStepController returns this shared instance when the manager has no step for
            // the index, so the identity check detects a missing step.
            if (mCurrentStepController == StepController.NULL_STEP_CONTROLLER) {
                DebugUtilities.printTrace("Step referenced by index " + nextStepIndex + " no longer exist, auto select the nearest step.");
                //pick the step nearest to the requested logical index, bounded to the existing steps
                selectStep(realizedSteps.get(Math.max(0, Math.min(nextStepIndex.getLogicalStepIdx() - 1, realizedSteps.size() - 1))).getStepIndex(), forceFirstStepSelection);
                return;
            }
        } else {
            // With no realized steps, the null controller and an empty index mark that nothing is
            // selected.
            mCurrentStepController = StepController.NULL_STEP_CONTROLLER;
            mCurrentStepIndex = Optional.empty();
        }
        if(transitionStepIndex > 0) {
            restoreTransitionStep(transitionStepIndex);
        }
    }

    private void restoreTransitionStep(int transitionStepIndex) {
        // Calls next once and then at most transitionStepIndex more times while the controller
        // still has a next. For index 2 that is three calls, fewer if the step runs out. Each call
        // goes through navigate, so a call made while the current step has no next may cross into
        // another step.
        int transitions = transitionStepIndex;
        next();
        while (mCurrentStepController.hasNext()) {
            if (transitions-- <= 0) {
                break;
            }
            next();
        }
    }

    private boolean navigate(boolean direction) {
        // With no step selected yet, the first realized step is selected and moved in the
        // requested direction, even when that direction is backward.
        if (!getCurrentStepIndex().isPresent()) {
            List<RealizedStep> realizedSteps = getRealizedSteps();
            if (realizedSteps.isEmpty()) {
                return false;
            }
            //select first step if none has been selected
            selectStep(realizedSteps.get(0).getStepIndex(), true);
            navigateCurrentStep(direction);
        } else {
            // When the current step is exhausted in this direction, the controller is replaced
            // only if findNextStepIndex found a different step.
            if (!stepHasMore(mCurrentStepController, direction)) {
                //current step has no more option, try to select next step and navigate
                StepIndex nextStepIndex = findNextStepIndex(getCurrentStepIndex().get(), direction);
                if (!getCurrentStepIndex().get().equals(nextStepIndex)) {
                    selectStep(nextStepIndex, false);
                }
            }
            // Checked again because the step may be unchanged or the new step's controller may
            // also be exhausted; returning false leaves the view as it is.
            if (!stepHasMore(mCurrentStepController, direction)) {
                //step has no more option, return
                return false;
            }
            navigateCurrentStep(direction);
        }
        return true;
    }

    protected void navigateCurrentStep(boolean direction) {
        // Moves the live controller only; the check for whether it can move is done by the
        // callers.
        if (direction) {
            mCurrentStepController.next();
        } else {
            mCurrentStepController.previous();
        }
    }

    /**
     * Walks the realized steps from the current position in the given direction until a step can
     * move that way. With steps [s0, s1, s2] where only s2 has a next, moving forward from s0
     * returns s2. If none can, the current index is returned unchanged. An index missing from the
     * list gives position -1, so a forward walk starts at the first step.
     */
    private StepIndex findNextStepIndex(StepIndex currentIndex, boolean direction) {
        StepIndex nextIndex = currentIndex;

        List<RealizedStep> realizedSteps = getRealizedSteps();
        List<StepIndex> stepIndexes = realizedSteps.stream().map(s -> s.getStepIndex()).collect(Collectors.toList());
        int currentIndexOfStepIndex = stepIndexes.indexOf(currentIndex);
        // Inclusive bounds of valid positions in stepIndexes; leaving them ends the walk.
        IntRange range = new IntRange(0, realizedSteps.size() - 1);

        //walk through the steps in the given direction until one can navigate further
        boolean stepHasMore = stepHasMore(mCurrentStepController, direction);
        while (!stepHasMore) {
            currentIndexOfStepIndex = direction ? currentIndexOfStepIndex + 1 : currentIndexOfStepIndex - 1;
            if (!range.containsInteger(currentIndexOfStepIndex)) {
                break;
            }
            nextIndex = stepIndexes.get(currentIndexOfStepIndex);
            stepHasMore = stepHasMore(nextIndex, direction);
        }

        // Returning currentIndex when nothing was found is what lets navigate compare by equality
        // and skip reselection.
        return stepHasMore ? nextIndex : currentIndex;
    }

    private boolean stepHasMore(StepIndex nextStep, boolean direction) {
        // A temporary controller is built only to ask hasNext or hasPrevious and is closed right
        // away, so it never competes with the current one.
        StepController step = createStepController(nextStep);
        boolean result = stepHasMore(step, direction);
        step.close();
        return result;
    }

    private static boolean stepHasMore(StepController step, boolean direction) {
        return direction ? step.hasNext() : step.hasPrevious();
    }

    protected StepController createStepController(StepIndex stepIndex) {
        // The manager supplies the realized step together with its match cache; both are needed to
        // build a DefaultStepController.
        Optional<Pair<RealizedStep, StepViewsMatchCache>> stepAndCache = getProtocolStepsManager().getStep(stepIndex);

        return stepAndCache.isPresent()
            ? new DefaultStepController(getViewingFrame(), stepAndCache.get().getFirst(),
                stepAndCache.get().getSecond(), getViewingFrame().getViewingArea().getVirtualMonitor())
            : StepController.NULL_STEP_CONTROLLER;
    }

    protected ViewingFrame getViewingFrame() {
        return mViewingFrame;
    }

    protected ModalityLayout getAppliedProtocolTimelines() {
        return mViewingFrame.getLayoutManager().getAppliedTimeline();
    }

    /**
     * Determines whether at least one of the series is part of the patient timeline.
     */
    protected boolean containsCurrentOrPriorStudySeries(List<Series> seriesList) {
        // Returns true when at least one given series appears among the visible series of the
        // timeline's open studies.
        return !filterCurrentAndPriorSeries(seriesList).isEmpty();
    }

    private List<Series> filterCurrentAndPriorSeries(List<Series> series) {
        // getCurrentAndPriorSeries builds a fresh list, so retainAll narrows only that copy and
        // keeps the open-study order; matching relies on Series equality.
        List<Series> list = getCurrentAndPriorSeries();
        list.retainAll(series);
        return list;
    }

    private List<Series> getCurrentAndPriorSeries() {
        List<Series> list = new ArrayList<>();
        for (Study study : getAppliedProtocolTimelines().getOpenSeries()) {
            list.addAll(study.getSeriesList());
        }
        // Drops series that SeriesGrouper does not consider visible; the empty Optional is passed
        // through as given.
        return SeriesGrouper.filterVisible(list, Optional.empty());
    }

    private void removeOverrideStrategy() {
        mViewingFrame.getLayoutManager().getLayoutStrategy().removeStrategy(mOverrideLayoutStrategy);
    }

    final void addOverrideStrategy() {
        DebugUtilities.printTrace("DefaultSequenceController: received StudyDroppedEvent, switches to dataset pages navigation for keyboard inputs ");
        // Removing before adding keeps the override strategy registered at most once, even when
        // several drop events arrive.
        removeOverrideStrategy();
        mViewingFrame.getLayoutManager().getLayoutStrategy().addStrategy(mOverrideLayoutStrategy);
        // Listeners receive the current protocol and realized steps after the override takes over
        // keyboard navigation.
        getViewingFrame().fireEvent(new LayoutChangeEvent(
                getViewingFrame(),
                new LayoutState(getProtocol(), getRealizedSteps())));
    }

    public static void restoreSelections(LayoutProtocolManager layoutProtocolManager, StepIndex stepIndex, int transitionIndex,
                                         int viewIndex, int layoutStepsCount,
                                         Predicate<RealizedStep> stepSelectionTester, ViewingFrame viewingFrame) {
        //restore protocol step index, if found it, otherwise pick the same logical index step based
        //approximate progression
        Optional<RealizedStep> selectedStep = layoutProtocolManager.getRealizedSteps()
                .stream().filter(s -> stepSelectionTester.test(s)).findAny();
        if (selectedStep.isPresent()) {
            // An exact match is restored together with its transition index; the approximation
            // path always restores transition 0.
            layoutProtocolManager.step(selectedStep.get().getStepIndex(), transitionIndex);
        } else {
            restoreStepSelectionByApproximation(layoutProtocolManager, stepIndex, layoutStepsCount);
        }
        // The view selection is applied whichever step-restore path was taken, and also when no
        // step could be restored.
        viewingFrame.getViewingArea().setSelection(viewIndex, 0);
    }

    /**
     * Maps the old step position to the same fraction of the new step list.
     */
    private static void restoreStepSelectionByApproximation(LayoutProtocolManager layoutProtocolManager,
                                                            StepIndex stepIndex, int layoutStepsCount) {
        //Pick the same logical index step based approximate progression
        List<RealizedStep> realizedSteps = layoutProtocolManager.getRealizedSteps();
        int count = realizedSteps.size();
        // Nothing is stepped when there are fewer than two realized steps or the old layout had no
        // steps, which also avoids dividing by zero.
        if (count > 1 && layoutStepsCount > 0) {
            // Integer division rounds down. For example, old logical index 2 of 4 steps with 6
            // realized steps gives 6 * 2 / 4 = 3.
            int nextStepIdx = count * stepIndex.getLogicalStepIdx() / layoutStepsCount;
            // Clamping keeps the position valid when the old index exceeds the old step count or
            // is negative.
            nextStepIdx = Math.max(0, Math.min(count - 1, nextStepIdx));
            layoutProtocolManager.step(realizedSteps.get(nextStepIdx).getStepIndex());
        }
    }

    /**
     * Replaces step navigation while active: LEFT and RIGHT call ImageNavigator order methods for
     * the whole frame, HOME and END scroll the given view to its first or last slice, and every
     * other navigation returns UNHANDLED.
     */
    static class OverrideLayoutNavigationStrategy extends SequenceLayoutStrategy {

        private final ViewingFrame mViewingFrame;

        public OverrideLayoutNavigationStrategy(ViewingFrame viewingFrame) {
            mViewingFrame = viewingFrame;
        }

        @Override
        public ViewingAreaLayoutStrategy.LayoutStrategyResult navigate(SeriesView layoutView,
                                                                       ViewingAreaLayoutStrategy.LayoutNavigation layoutNavigation) {
            switch (layoutNavigation) {
                case LEFT:
                    return left();
                case RIGHT:
                    return right();
                case HOME:
                    return home(layoutView);
                case END:
                    return end(layoutView);
                default:
                    // Returning UNHANDLED for other navigations leaves them to whatever else the
                    // layout manager's strategy tries.
                    return ViewingAreaLayoutStrategy.LayoutStrategyResult.UNHANDLED;
            }
        }

        private ViewingAreaLayoutStrategy.LayoutStrategyResult left() {
            ImageNavigator.refreshOrder(mViewingFrame);
            return ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED;
        }

        private ViewingAreaLayoutStrategy.LayoutStrategyResult right() {
            ImageNavigator.advanceOrder(mViewingFrame);
            return ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED;
        }

        private static ViewingAreaLayoutStrategy.LayoutStrategyResult home(SeriesView layoutView) {
            // Scrolls the given view only and tags the scroll as coming from the user, as END does
            // below.
            ImageNavigator.scrollToFirstSlice(layoutView, ImageNavigator.Originator.USER);
            return ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED;
        }

        private static ViewingAreaLayoutStrategy.LayoutStrategyResult end(SeriesView layoutView) {
            ImageNavigator.scrollToLastSlice(layoutView, ImageNavigator.Originator.USER);
            return ViewingAreaLayoutStrategy.LayoutStrategyResult.HANDLED;
        }
    }
}
