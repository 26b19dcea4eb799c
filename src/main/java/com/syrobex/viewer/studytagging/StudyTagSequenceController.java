/*
 * Lays out a saved study tag layout state in a viewing frame and keeps it in step with the frame's
 * series. The first next() or previous() call runs doLayout, which builds one layout operation
 * that resets the grid, splits it per monitor and sets each saved viewport's dataset; later calls
 * hand navigation to ImageNavigator. doLayout also registers two frame listeners that share the
 * grid computed at layout time: one reacts to grid index changes and one sets reformat viewports
 * again when the frame's series set changes. close() unregisters both and clears mFirstLayout's
 * done state, so the next navigation call lays everything out again. Step and protocol methods are
 * stubs with empty or neutral results.
 */
package com.syrobex.viewer.studytagging;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.MainframeStatusEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.LayoutProtocolManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.LayoutDefinition;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.studytagging.model.LayoutState;
import com.syrobex.viewer.studytagging.model.Monitor;
import com.syrobex.viewer.studytagging.model.ViewportInfo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Layout protocol manager that lays out a saved study tag layout state on first navigation and keeps it in sync with
 * the series associated to the frame.
 */
@SuppressWarnings("deprecation")
class StudyTagSequenceController implements LayoutProtocolManager {

    private final ViewingFrame mFrame;
    private final LayoutState mLayoutState;
    /**
     * Null while no listener is registered; the add and remove helpers keep at most one instance
     * registered on the frame.
     */
    private EventListener<GridIndexEvent> mViewingAreaGridChangeEventListener = null;
    private EventListener<MainframeStatusEvent> mAssociatedSeriesSetChangedEventListener = null;
    /**
     * True until doLayout has applied the layout, and set back to true by close(); refresh() and
     * the series-set listener do nothing while it is true.
     */
    private boolean mFirstLayout = true;

    public StudyTagSequenceController(final ViewingFrame frame, final LayoutState layoutState) {
        mLayoutState = Objects.requireNonNull(layoutState);
        mFrame = Objects.requireNonNull(frame);
    }

    /**
     * Refreshes the viewing area when the given series are associated to this frame and the layout was already done.
     */
    @Override
    public boolean refresh(final List<Series> series) {
        // Returns true only after the layout was applied and at least one given series is among
        // the frame's session series; otherwise the viewing area is left alone.
        if (!mFirstLayout && frameAssociatedToSeries(series)) {
            mFrame.getViewingArea().scheduleRedraw();
            return true;
        }

        return false;
    }

    @Override
    public boolean next() {
        // Navigation in either direction does the initial layout and reports true; after that,
        // next() advances the image order and reports false.
        if (mFirstLayout) {
            doLayout();
            return true;
        } else {
            ImageNavigator.advanceOrder(mFrame);
            return false;
        }
    }

    @Override
    public boolean previous() {
        if (mFirstLayout) {
            doLayout();
            return true;
        } else {
            // Unlike next(), previous() refreshes the navigator order rather than stepping
            // backwards.
            ImageNavigator.refreshOrder(mFrame);
            return false;
        }
    }

    // **********************************************************************************************************************************
    // CAPTURE / LAYOUT
    // **********************************************************************************************************************************

    @Override
    public void close() {
        // Unregistering before resetting the flag means no stale listener can act on the old grid
        // once a new layout starts.
        removeViewingAreaGridChangeListener();
        removeAssociatedSeriesSetChangedEventListener();
        mFirstLayout = true;
    }

    private boolean frameAssociatedToSeries(final List<Series> series) {
        // The frame's session series are compared with the given list; any common element is
        // enough.
        final List<Series> associatedSeries = mFrame.getViewerSession().getSeriesList();

        // Matching relies on the equals and hashCode of Series, since intersect uses a HashSet.
        return !StudyTagUtils.intersect(associatedSeries, series).isEmpty();
    }

    private void doLayout() {
        // Layout operations and frame listeners must be handled on the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Combines the overall monitor grid with each monitor's grid into the single grid the
        // viewing area should show afterwards; both listeners compare against it to tell whether
        // the user has since changed the layout.
        Grid viewingAreaGrid =
                  MonitorGridLayout.fillGrid(
                        mLayoutState.getMonitorLayoutGrid(),
                        Lists.newArrayList(mLayoutState.getMonitors()).stream()
                                .map(Monitor::getLayoutGrid)
                                .collect(Collectors.toList()));

        List<Monitor> monitors = Lists.newArrayList(mLayoutState.getMonitors());

        // Starts from reset views and grid; layoutSeries appends the dataset operations to this
        // same builder, so one operation carries the grid and the datasets.
        LayoutOperationBuilder gridBuilder = StudyTagUtils.createLayoutGridBuilder(mLayoutState.getMonitorLayoutGrid(), monitors);

        LayoutOperationBuilder seriesBuilder = layoutSeries(getFrameAssociatedSeries(), monitors, createSeriesDescriptionPrivider(), gridBuilder);

        // Listeners are registered before the operation is applied, but the series-set listener
        // returns early while mFirstLayout is still true, so events handled before the flag flips
        // change nothing.
        addViewingAreaGridChangeListener(viewingAreaGrid);
        addAssociatedSeriesSetChangedEventListener(viewingAreaGrid, createSeriesDescriptionPrivider());

        mFrame.getViewingArea().getVirtualMonitor().applyOperation(seriesBuilder.build());
        mFirstLayout = false;
    }

    /**
     * The lambda reads the session preferences each time it is applied, so a modality gets the
     * layout preferences current at that moment.
     */
    private Function<Modality, SeriesViewDescription> createSeriesDescriptionPrivider() {
        return modality ->
                  LayoutPreferences.getLayoutForModality(mFrame.getSession().getPreferences(), modality);
    }

    private Map<String, Series> getFrameAssociatedSeries() {
        // Collectors.toMap throws IllegalStateException if two session series share a series
        // instance UID.
        return mFrame.getViewerSession().getSeriesList().stream()
                .collect(Collectors.toMap(
                        Series::getSeriesInstanceUid,
                        Function.identity()));
    }

    // **********************************************************************************************************************************
    // STUDYTAG/PROTOCOL CONFLICT RESOLUTION
    // **********************************************************************************************************************************

    private void addAssociatedSeriesSetChangedEventListener(
            final Grid grid,
            final Function<Modality, SeriesViewDescription> modalityToSeriesViewModel) {
        // Removing first keeps a repeated doLayout from leaving an older listener registered.
        removeAssociatedSeriesSetChangedEventListener();
        mAssociatedSeriesSetChangedEventListener = createAssociatedSeriesSetChangedEventListener(grid, modalityToSeriesViewModel);
        mFrame.addListener(MainframeStatusEvent.class, mAssociatedSeriesSetChangedEventListener);
    }

    /**
     * Creates a listener that, once the layout was done and while the viewing area grid still matches the given grid,
     * sets the reformat datasets again on every viewer that no longer displays the expected series.
     *
     * @param grid the grid the layout was done with
     * @param modalityToSeriesViewModel provides the series view description for a modality
     * @return the event listener
     */
    private EventListener<MainframeStatusEvent> createAssociatedSeriesSetChangedEventListener(
            final Grid grid,
            final Function<Modality, SeriesViewDescription> modalityToSeriesViewModel) {

        // Runs on each MainframeStatusEvent; it acts only after the layout is done and while the
        // viewing area grid still equals, ignoring fractions, the grid captured at layout time.
        return event -> {
            EventQueueUtilities.ensureEventDispatcherThread();

            if (mFirstLayout) {
                return;
            }

            VirtualMonitorLayoutApi layoutApi = mFrame.getViewingArea().getVirtualMonitor();
            if (!grid.equalsIgnoreFractions(layoutApi.getLayout().getGridSnapshot())) {
                return;
            }

            // Only reformat viewports whose series UID is now among the frame's series are
            // considered; the others are dropped by the null filter.
            Map<String, Series> frameSeries = getFrameAssociatedSeries();
            Map<String, ViewportInfo> layoutSeries = getReformatViewportInfos();
            final List<SeriesView> viewers = layoutApi.getDisplayedViewers();

            LayoutOperationBuilder builder = LayoutOperationBuilder.builder();
            // A one-element array lets the lambda count changes, since captured locals must be
            // effectively final.
            final int[] changeCounter = {0};
            layoutSeries.keySet().stream()
                .map(frameSeries::get)
                .filter(Objects::nonNull)
                .forEach(series -> {
                    final ViewportInfo viewportInfo = layoutSeries.get(series.getSeriesInstanceUid());
                    // The viewer is looked up by the viewport's absolute grid index in the
                    // displayed viewer list, and its current series is passed as desiredSeries.
                    processReformatSeries(modalityToSeriesViewModel, viewportInfo, viewers.get(viewportInfo.getAbsoluteGridIndex()).getSeriesInfo(), series, builder, changeCounter);
                });

            // The operation is applied only when at least one viewport was reset, so an event with
            // nothing to change leaves the layout untouched.
            if(changeCounter[0] > 0){
                layoutApi.applyOperation(builder.build());
            }
        };
    }

    /**
     * desiredSeries is what the viewer shows and expectedSeries is the frame's series for the
     * saved UID.
     */
    private static void processReformatSeries(final Function<Modality, SeriesViewDescription> modalityToSeriesViewModel, final ViewportInfo reformatViewport, final Series desiredSeries, final Series expectedSeries,
            final LayoutOperationBuilder builder, final int[] changeCounter) {
        // Set the dataset again when the viewer at the index no longer displays the expected series
        if (desiredSeries != expectedSeries) {
            // The comparison is by reference, so a different Series instance with the same UID
            // also counts as a change.
            changeCounter[0]++;
            setDatasetAtGridIndex(reformatViewport, builder, modalityToSeriesViewModel.apply(expectedSeries.getModality()));
        }
    }

    private Map<String, ViewportInfo> getReformatViewportInfos() {
        // Keyed by the viewport's series UID; Collectors.toMap throws IllegalStateException if two
        // reformat viewports name the same series.
        return StudyTagUtils.getAllViewportInfos(mLayoutState).stream()
                .filter(StudyTagUtils::isReformatPresentationState)
                .collect(Collectors.toMap(
                        ViewportInfo::getSeriesUid,
                        Function.identity()));
    }

    // **********************************************************************************************************************************
    // STUDYTAG GRID CHANGE LISTENER
    // **********************************************************************************************************************************

    private void addViewingAreaGridChangeListener(final Grid grid) {
        removeViewingAreaGridChangeListener();
        // The listener gets a copy of all viewport infos taken now, so later changes to the layout
        // state do not reach it.
        mViewingAreaGridChangeEventListener = createViewingAreaGridChangeListener(mFrame, mLayoutState, grid);
        mFrame.addListener(GridIndexEvent.class, mViewingAreaGridChangeEventListener);
    }

    private void removeViewingAreaGridChangeListener() {
        if (mViewingAreaGridChangeEventListener != null) {
            mFrame.removeListener(GridIndexEvent.class, mViewingAreaGridChangeEventListener);
            mViewingAreaGridChangeEventListener = null;
        }
    }

    private void removeAssociatedSeriesSetChangedEventListener() {
        if (mAssociatedSeriesSetChangedEventListener != null) {
            mFrame.removeListener(MainframeStatusEvent.class, mAssociatedSeriesSetChangedEventListener);
            mAssociatedSeriesSetChangedEventListener = null;
        }
    }

    private static EventListener<GridIndexEvent> createViewingAreaGridChangeListener(
            final ViewingFrame frame,
            final LayoutState layoutState,
            final Grid grid) {
        return new StudyTagViewingAreaGridChangeEventListener(
                frame.getViewingArea().getVirtualMonitor(),
                grid,
                StudyTagUtils.getAllViewportInfos(layoutState));
    }

// **********************************************************************************************************************************
// VIEWPORT LAYING
// **********************************************************************************************************************************

    private static LayoutOperationBuilder
    layoutSeries(
            final Map<String, Series> seriesMap,
            final List<Monitor> monitors,
            final Function<Modality, SeriesViewDescription> modalityToSeriesViewModel,
            LayoutOperationBuilder builder) {
        // Lists.newArrayList copies the monitor's viewports, so the loop walks a snapshot of the
        // layout state.
        monitors.forEach(monitor ->
                Lists.newArrayList(monitor.getViewportInfos()).forEach(viewportInfo ->
                        restoreViewportDataset(viewportInfo, builder, seriesMap, modalityToSeriesViewModel)));
        return builder;
    }

    private static void restoreViewportDataset(
            final ViewportInfo viewportInfo,
            final LayoutOperationBuilder builder,
            final Map<String, Series> seriesMap,
            final Function<Modality, SeriesViewDescription> modalityToSeriesViewModel) {
        // Viewports with a blank series UID are skipped and keep what the reset grid gives them.
        String seriesUid = viewportInfo.getSeriesUid();
        if (StudyTagUtils.STRING_NOT_BLANK_PREDICATE.test(seriesUid)) {
            Series series = seriesMap.get(seriesUid);
            if (series != null) {
                setDatasetAtGridIndex(viewportInfo, builder, modalityToSeriesViewModel.apply(series.getModality()));
            } else if (!StudyTagUtils.isReformatPresentationState(viewportInfo)) {
                // A non-reformat viewport whose series is gone shows a localized message naming
                // the UID, laid out with the description for Modality.UNKNOWN.
                String errorMessage = String.format(StudyTaggingLocalization.getString("StudyTagSequenceController.SeriesNoLongerAvailable.Message"), seriesUid);
                MessageDataset dataset = new MessageDataset(errorMessage, viewportInfo.getStudyUid());
                int gridIndex = viewportInfo.getAbsoluteGridIndex();
                builder.compose(LayoutOperations.setDatasetByIndex(gridIndex, dataset,
                        modalityToSeriesViewModel.apply(Modality.UNKNOWN)));
            }
        }
    }

    private static void setDatasetAtGridIndex(final ViewportInfo viewportInfo, final LayoutOperationBuilder builder,
            final SeriesViewDescription seriesViewModel) {
        // The series, image and frame number together point the viewer at the saved image instead
        // of the series' first image.
        PersistentImageId persistentImageId =
                  new PersistentImageId(viewportInfo.getSeriesUid(), viewportInfo.getImageUid(), viewportInfo.getFrameNumber());
        builder.compose(LayoutOperations.setDatasetAt(viewportInfo.getAbsoluteGridIndex(),
                viewportInfo.getSeriesUid(),
                -1,
                persistentImageId,
                seriesViewModel,
                ViewingGridElementContext.SYSTEM));
    }

    @Override
    public void add(final List<Series> series) {
        // no op
    }

    @Override
    public boolean step(final StepIndex stepIndex) {
        // Stepping without a viewport delegates to viewport 0, and both overloads report false, so
        // no step is ever taken.
        return step(stepIndex, 0);
    }

    @Override
    public boolean step(final StepIndex stepIndex, final int viewportIndex) {
        return false;
    }

    @Override
    public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(final SeriesView viewer) {
        // This controller applies no protocol display options, and the getters below report no
        // steps, no current step and the null layout definition.
        return ImmutableSet.of();
    }

    @Override
    public void reloadProtocol(final SequenceProtocol view, final boolean clearDisplayedImagesFirst) {
        // Only a trace is printed; the current layout is left unchanged.
        DebugUtilities.printTrace("Protocols cannot be reloaded on the StudyTagSequenceController.");
    }

    @Override
    public Optional<StepIndex> getCurrentStepIndex() {
        return Optional.empty();
    }

    @Override
    public Optional<RealizedStep> getCurrentRealizedStep() {
        return Optional.empty();
    }

    @Override
    public List<RealizedStep> getRealizedSteps() {
        return Lists.newArrayList();
    }

    @Override
    public int getNumberOfSteps() {
        return 0;
    }

    @Override
    public int getCurrentTransitionIndex() {
        return 0;
    }

    @Override
    public LayoutDefinition getProtocol() {
        return LayoutDefinition.NULL_DEFINITION;
    }

    @Override
    public void captureProtocol() {
        // no op
    }

    @Override
    public void editProtocol() {
        // no op
    }

}
