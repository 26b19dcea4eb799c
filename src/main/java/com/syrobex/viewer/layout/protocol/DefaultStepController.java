/*
 * Lays out one realized layout-protocol step across the virtual monitors and lets the user page
 * through its transitions (dataset indices) and any substeps. next, previous and refresh move the
 * index held in StepDatasetIndex and then call layout. layout walks every view description of the
 * step's monitor layouts, picks a matching dataset, a reformatted volume or an explanatory
 * MessageDataset for each cell, and composes all cell changes into one layout operation.
 * Post-layout actions run after that operation is applied; they adjust display options and install
 * the overlay label, whose click cycles a cell through its other matches using
 * mDatasetsPerGridIndex. The constructor registers two frame listeners that close() removes, and
 * close() also restores default display options on every view this controller changed.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.AdvancedVisualizationFeature;
import MelvaVo.CachingInspectorSource;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileReader;
import MelvaVo.WindowLevelPresetNodes;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.VolumeViewController;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import Viewer.Event.SliceSelectionEvent;
import Viewer.Event.ViewingAreaEvent;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.ReversedStackSorter;
import Viewer.Imaging.Dataset.StackSorter;
import Viewer.Imaging.SliceDisplay.DisplayParametersStore;
import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Layout.AbstractLayoutStrategy;
import Viewer.Layout.Grid;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;
import Viewer.Util.ColourMapApplier;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.ValueSource;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * This controller lays out a set of series, commonly for a study, based on a {@link RealizedStep}. This controller
 * allows users to navigate sets of layouts and/or layouts for each set of layouts associated with a set of datasets.
 *
 * A transition is the new set of layouts. So for example it allows a user to switch from Current to Prior and navigate
 * their corresponding layouts.
 */
public class DefaultStepController implements StepController {

    /**
     * Localized texts for MessageDatasets shown in a viewport that cannot display a matched image;
     * each is looked up once, when the class is loaded.
     */
    static final String NO_IMAGE_DATASET_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.MessageDataset.NoMatchingImages.message"); //$NON-NLS-1$
    private static final String VIEWPORT_WAS_LEFT_INTENTIONALLY_EMPTY = LayoutProtocolLocalization
            .getString("DefaultStepController.MessageDataset.ViewportIntentionallyEmpty"); //$NON-NLS-1$
    private static final String LOADING_DATASET_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.MessageDataset.Loading"); //$NON-NLS-1$
    private static final String FAILED_DATASET_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.MessageDataset.NoImagesOrErrorOpeningImages"); //$NON-NLS-1$
    private static final String OFFLINE_DATASET_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.MessageDataset.OfflineImages"); //$NON-NLS-1$
    /**
     * Shown when a view with an MPR mode sits in a monitor grid with more than one cell, because
     * the MPR path replaces that whole monitor grid with its own four-cell grid.
     */
    private static final String BAD_MPR_GRID_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.BadMprGrid.message"); //$NON-NLS-1$
    /**
     * Shown when AdvancedVisualizationFeature returns no reformatter for the frame.
     */
    private static final String ADVIZ_FEATURE_UNAVAILABLE_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.AdvancedVisNotAvailable.message"); //$NON-NLS-1$
    /**
     * Shown when reformatDataset yields no volume dataset, either because the largest image group
     * is empty or because creating the volume view threw.
     */
    private static final String ADVIZ_ERROR_DESC = LayoutProtocolLocalization
            .getString("DefaultStepController.ReformatFailed.message"); //$NON-NLS-1$

    private final ViewingFrame mViewingFrame;
    private final RealizedStep mRealizedStep;
    /**
     * Holds the current transition index; it stays null until the first next, previous or refresh,
     * and hasNext, hasPrevious and getTransitionIndex treat null as "not laid out yet".
     */
    private final StepDatasetIndex mStepDatasetIndex;
    /**
     * Kept in a field so close() can remove exactly the listener instance that the constructor
     * registered.
     */
    private final EventListener<ViewingAreaEvent> mSeriesViewCheckInHandler;

    private final EventListener<SliceSelectionEvent> mOverlayActionListener;
    /**
     * Rebuilt by each layout pass with one list appended per view description, in layout order; it
     * is read back by absolute grid index to cycle repeated views and to build the "n/m" overlay
     * label.
     */
    private final List<List<ImageDataset>> mDatasetsPerGridIndex = Lists.newArrayList();

    private final StepViewsMatchCache mStepViewsMatchCache;
    /**
     * Series views whose display options came from the protocol; close() resets each of them to
     * the modality defaults from the session preferences.
     */
    private final Set<SeriesView> mSeriesViewsToReset;
    /**
     * Starts as the null navigator so hasNext, hasPrevious, next and previous can call it without
     * null checks; enableStepActions replaces it with the first non-null navigator a step action
     * returns.
     */
    private SubstepNavigator mSubstepNavigator = SubstepNavigator.NULL_SUBSTEP_NAVIGATOR;
    /**
     * Once true it is never cleared, so later layouts cannot swap in a different substep
     * navigator.
     */
    private boolean mHasSubstepNavigator = false;
    /**
     * True only until the first layout finishes; shouldRestoreMultipleSelection uses it to treat
     * the first layout differently from moves between transitions.
     */
    private boolean mFirstLayout = true;

    private final VirtualMonitorLayoutApi mVirtualMonitorsManager;

    /**
     * No layout happens here; the transition index starts unset, and the first next, previous or
     * refresh performs the first layout.
     */
    public DefaultStepController(ViewingFrame viewingFrame, RealizedStep realizedStep,
            StepViewsMatchCache stepViewsMatchCache, VirtualMonitorLayoutApi virtualMonitorsManager) {
        mViewingFrame = viewingFrame;
        mRealizedStep = realizedStep;
        mVirtualMonitorsManager = virtualMonitorsManager;

        mStepDatasetIndex = new StepDatasetIndex(viewingFrame);

        mSeriesViewCheckInHandler = createSeriesViewCheckInHandler();
        // Both listeners stay registered on the frame until close() removes them.
        mViewingFrame.addListener(ViewingAreaEvent.class, mSeriesViewCheckInHandler);

        mOverlayActionListener = event -> displayNextRepeatedView(event);
        mViewingFrame.addListener(SliceSelectionEvent.class, mOverlayActionListener);

        mSeriesViewsToReset = Sets.newHashSet();
        mStepViewsMatchCache = stepViewsMatchCache;
    }

    private static EventListener<ViewingAreaEvent> createSeriesViewCheckInHandler() {
        // When a series view is checked in, the layout-view overlay value is cleared on all of its
        // image views so the protocol label does not stay behind. The event source is cast to
        // SeriesView, so any other source type throws ClassCastException.
        return event -> {
            ImageView[] views = ((SeriesView) event.getSource()).getImageViews();
            for (ImageView view : views) {
                view.getOverlay().putValueSource(OverlayElements.layoutViewElement, null);
            }
        };
    }

    /**
     * Runs when the user selects the layout-view overlay label: the clicked cell is reopened with
     * the next dataset matched to its view description, protocol display options are reapplied,
     * the label is rebuilt with the new "n/m" position and the cell is repainted. Selections on
     * any other overlay element are ignored.
     */
    private void displayNextRepeatedView(SliceSelectionEvent event) {
        if (!validateOverlayElement(event.getSlice())) {
            return;
        }

        ImageView view = event.getView();
        int viewAbsGridIndex = view.getViewingArea().getAbsoluteGridIndex();
        ImageDataset dataset = view.getDataset();

        ImageDataset nextDataset = getNextRepeatedViewDataset(viewAbsGridIndex, dataset);

        ViewDescription viewDesc = getViewDescription(viewAbsGridIndex);
        // The dataset is opened first; the SeriesView is then fetched again at the same index
        // because the view now in that cell is the one to adjust.
        addDatasetToLocation(nextDataset, viewAbsGridIndex, viewDesc);
        SeriesView newSeriesView = getViewingFrame().getViewingArea().getSeriesView(viewAbsGridIndex);
        adjustSeriesView(viewDesc, newSeriesView);
        addLayoutViewValueProvider(newSeriesView, createDatasetLabelSupplier(viewDesc));
        getViewingFrame().getViewingArea().refreshCellAt(viewAbsGridIndex);
    }

    /**
     * Overridable hook that decides which overlay element triggers cycling to the next repeated
     * view.
     */
    protected boolean validateOverlayElement(OverlayAnnotation overlayElement) {
        return overlayElement == OverlayElements.layoutViewElement;
    }

    private void addDatasetToLocation(ImageDataset nextDataset, int absGridIndex, ViewDescription viewDesc) {

        // The series view description is derived with the protocol's logical modality, whereas
        // replaceSeriesViewInternal derives it from the dataset's own modality.
        LogicalModality logicalModality = getViewingFrame().getLayoutManager().getProtocol()
                .getLogicalModality();
        SeriesViewDescription seriesViewDescription = ViewDescriptionUtilities.getSeriesViewDescription(viewDesc,
                getViewingFrame().getSession(), logicalModality);
        getViewingFrame().getLayoutManager().getLayoutStrategy().openSeriesWithLayout(absGridIndex, nextDataset.getSeriesKey(),
                seriesViewDescription, ViewingGridElementContext.SYSTEM);
    }

    /**
     * This method returns the dataset for the next repeated view group in the provided gridIndex.
     *
     * @return the dataset for the next repeated view group to be displayed
     */
    protected ImageDataset getNextRepeatedViewDataset(int absGridIndex, ImageDataset activeDataSet) {
        // Wraps around the cell's match list. For example, with matches [A, B, C] and C active, (2
        // + 1) % 3 = 0 gives A. If the active dataset is not in the list, indexOf gives -1 and the
        // result is the first match. An empty list makes the modulo throw ArithmeticException.
        List<ImageDataset> datasetsForViewGrid = mDatasetsPerGridIndex.get(absGridIndex);
        int indexOfCurrentItem = datasetsForViewGrid.indexOf(activeDataSet);
        return datasetsForViewGrid.get((indexOfCurrentItem + 1) % datasetsForViewGrid.size());
    }

    private ViewDescription getViewDescription(int absGridIndex) {
        Optional<ViewDescription> viewDescription = getOptionalViewDescription(absGridIndex);
        // Throws IllegalStateException when the index lies beyond the cells of all monitor
        // layouts.
        Preconditions.checkState(viewDescription.isPresent());
        return viewDescription.get();
    }

    /**
     * Maps an absolute cell index to a view description by walking the monitor layouts and summing
     * their cell counts. For example, with layouts of 4 and 6 cells, index 5 fails the first test
     * (0 + 4 > 5 is false), then passes the second (4 + 6 > 5) and returns the view description at
     * position 5 - 4 = 1 of the second layout. It assumes each layout lists one view description
     * per cell.
     */
    private Optional<ViewDescription> getOptionalViewDescription(int absGridIndex) {
        List<MonitorLayout> realizedMonitorLayouts = getStepMonitorLayouts();
        int currentGridIndex = 0;
        for (MonitorLayout currentMonitorLayout : realizedMonitorLayouts) {
            int numberOfCells = currentMonitorLayout.getSeriesGrid().getNumberOfCells();
            if (currentGridIndex + numberOfCells > absGridIndex) {
                return Optional.of(currentMonitorLayout.getViewDescriptions().get(absGridIndex - currentGridIndex));
            }
            currentGridIndex += numberOfCells;
        }
        return Optional.empty();
    }

    /**
     * The predicate is true for every non-CURRENT view description, so those views count as a
     * single transition each; only CURRENT views can produce more than one transition through
     * their match counts.
     */
    private int maxViewDatasetCount() {
        return maxViewDatasetCount(getStepMonitorLayouts(),
                viewDescription -> !ChronologyTags.CURRENT.equals(viewDescription.getChronologyTag()),
                viewDescription -> getMatchingDatasets().get(viewDescription).size());
    }

    @Override
    public boolean hasNext() {
        // A pending substep wins. Before the first layout, any view with matches makes the first
        // next() possible; afterwards, another transition must exist below the maximum count.
        if (hasNextSubstep()) {
            return true;
        } else if (mStepDatasetIndex.get() == null) {
            return hasAnyViews();
        } else {
            return mStepDatasetIndex.get() + 1 < maxViewDatasetCount();
        }
    }

    @Override
    public boolean hasPrevious() {
        if (hasPreviousSubstep()) {
            return true;
        } else if (mStepDatasetIndex.get() == null) {
            return hasAnyViews();
        } else {
            // Before the first layout, previous() is possible whenever there are views, and it
            // jumps to the last transition.
            return mStepDatasetIndex.get() > 0;
        }
    }

    @Override
    public void next() {

        if (!hasNext()) {
            return;
        }

        // The first call only sets the index to 0 and does not advance it. Afterwards the
        // transition index moves only once the substep navigator is exhausted, and the navigator
        // is reset so it starts again at the new transition.
        if (mStepDatasetIndex.get() == null) {
            mStepDatasetIndex.set(0);
        } else if (!mSubstepNavigator.hasNext()) {
            resetSubstepNavigator();
            mStepDatasetIndex.set(mStepDatasetIndex.get() + 1);
        }

        // The step is laid out again even when only the substep moves, and the substep is advanced
        // only after layout has rebuilt the cells.
        layout(mStepDatasetIndex.get());
        mSubstepNavigator.next();
    }

    private void resetSubstepNavigator() {
        // The field is initialized to the null navigator and only assigned non-null values in the
        // shown code, so this null check does not change behaviour.
        if (mSubstepNavigator != null) {
            mSubstepNavigator.reset();
        }
    }

    @Override
    public void previous() {

        if (!hasPrevious()) {
            return;
        }

        if (mStepDatasetIndex.get() == null) {
            // Entering a step backwards starts at its last transition; for example, a count of 3
            // gives index 2.
            mStepDatasetIndex.set(maxViewDatasetCount() - 1);
        } else if (!mSubstepNavigator.hasPrevious()) {
            resetSubstepNavigator();
            mStepDatasetIndex.set(mStepDatasetIndex.get() - 1);
        }

        layout(mStepDatasetIndex.get());
        mSubstepNavigator.previous();
    }

    @Override
    public void refresh(List<Series> addedSeries) {
        // If the step was never laid out, next() performs its first layout; otherwise the same
        // transition is laid out again and the substep navigator is asked to refresh. The refresh
        // event is fired in both cases.
        if (mStepDatasetIndex.get() == null) {
            next();
        } else {
            layout(mStepDatasetIndex.get());
            mSubstepNavigator.refresh();
        }
        getViewingFrame().fireEvent(new DefaultStepControllerRefreshEvent(this));
    }

    protected SubstepNavigator getSubstepNavigator() {
        return mSubstepNavigator;
    }

    @Override
    public void close() {
        // Display options are reset before the step actions are disabled and the listeners
        // removed, while the series views recorded by adjustSeriesView are still in hand.
        resetSeriesViewsToDefault();

        if (mSubstepNavigator != null) {
            mSubstepNavigator.close();
        }
        disableStepActions();
        AdvancedVisualizationFeature.updateFrame(getViewingFrame());
        getViewingFrame().removeListener(ViewingAreaEvent.class, mSeriesViewCheckInHandler);
        getViewingFrame().removeListener(SliceSelectionEvent.class, mOverlayActionListener);
        mDatasetsPerGridIndex.clear();
    }

    @Override
    public int getTransitionIndex() {
        // Reports 0 while the index is still unset.
        Integer transitionIndex = mStepDatasetIndex.get();
        return transitionIndex != null ? transitionIndex : 0;
    }

    /**
     * This method lays out a studies in a grid for a specific occurrence. It utilizes a strategy in order to achieve
     * the desired grid. For example:
     * 
     * Current, Current, Current Prior, Current Prior 2, Current Prior 4, Current Prior 5
     * 
     * In the example above Current and prior would be placed in a 1 x 3 and a 2 x 3 grid respectively. The current
     * Current study would layout in the first occurrence(0) and the new Current would layout in the second occurrence.
     * The prior would layout for occcurence 0 and -1 for occurence 1. This is because of a mismatch in number of prior
     * series and current series.
     */
    private void layout(int datasetIdx) {
        // Layout proceeds in this order: invalidate the match cache, save the multiple selection,
        // reset the grid, compose every cell change into one operation, apply it, run the deferred
        // post-layout actions, update linked stacking, restore the selection, then enable step
        // actions.
        StopWatch stopWatch = new StopWatch().start();
        // The cache is invalidated before any getMatchResult call in this pass, so the matches and
        // monitor layouts used below are computed for this pass.
        mStepViewsMatchCache.invalidate();
        boolean stepReadyToDisplay = isStepReadyToDisplay();

        LinkedHashMultimap<ViewDescription, ImageDataset> matchingDatasets = getMatchingDatasets();
        // occurrenceGlobal holds how many cells each view description fills across the whole step;
        // occurrenceCounter holds how many of those cells have been visited so far, so repeated
        // cells of one description receive different datasets.
        Map<ViewDescription, Integer> occurrenceGlobal = stepViewOccurrencesMap(getStepMonitorLayouts());
        Map<ViewDescription, Integer> occurrenceCounter = Maps.newHashMap();
        MultipleSelectionHandler linkedModeController = SynchronizedToolFeature
                .getLinkedModeController(getViewingFrame());
        // The selection is saved before setStepSeriesViewGridLayout resets the views and grid,
        // which would otherwise lose it.
        linkedModeController.saveMultipleSelection();
        boolean shouldResetMultipleSelection = setStepSeriesViewGridLayout();
        List<SeriesViewDescription> seriesViewDescs = Lists.newArrayList();
        List<Runnable> postLayoutActions = Lists.newArrayList();

        int absGridIndex = 0;
        int gridIndex = 0;
        // Volume datasets already open for visible series are collected so reformat can reuse one
        // for the same series instead of creating a new volume.
        List<FoviaVolumeDataset> foviaDatasets = getFoviaDatasets(getViewingFrame());
        mDatasetsPerGridIndex.clear();
        // Every cell change goes into this single builder and is applied at once after the loop.
        LayoutOperationBuilder layoutOperationBuilder = LayoutOperationBuilder.builder();
        for (MonitorLayout monitorLayout : getStepMonitorLayouts()) {
            for (ViewDescription viewDescription : monitorLayout.getViewDescriptions()) {
                List<ImageDataset> datasets = Lists.newArrayList(matchingDatasets.get(viewDescription));
                mDatasetsPerGridIndex.add(datasets);
                Integer thisOccurrence = occurrenceCounter.get(viewDescription);
                if (thisOccurrence == null) {
                    thisOccurrence = 0;
                }
                occurrenceCounter.put(viewDescription, thisOccurrence + 1);
                Integer totalOccurrence = occurrenceGlobal.get(viewDescription);
                // For example, a description occurring twice with 5 matches at transition 1 gives
                // its first cell index 2 and its second cell index 3; -1 means the cell gets a
                // message dataset.
                int idx = viewOccurenceDatasetIndex(datasets.size(), totalOccurrence, datasetIdx, thisOccurrence);
                if (idx == -1) {
                    MessageDataset ds = noImageDataset(viewDescription);
                    replaceSeriesView(absGridIndex, viewDescription, ds, layoutOperationBuilder);
                    absGridIndex++;
                } else {
                    ImageDataset ds = datasets.get(idx);
                    if (viewDescription.getReformatData() != null) {
                        // An MPR reformat replaces the monitor's whole grid, so it is only allowed
                        // when that monitor holds a single cell; otherwise the cell shows
                        // BAD_MPR_GRID_DESC.
                        if (monitorLayout.getSeriesGrid().getNumberOfCells() != 1
                                && viewDescription.getReformatData().getMprMode() != null) {
                            MessageDataset tmpDs = new MessageDataset(BAD_MPR_GRID_DESC,
                                    ds.getStudySeries().getStudy().getStudyId());
                            replaceSeriesView(absGridIndex, viewDescription, tmpDs, layoutOperationBuilder);
                            absGridIndex++;
                        } else {
                            // reformat returns how many cells it filled, 1 for a plain reformat or
                            // 4 for an MPR grid, so absGridIndex moves past all of them.
                            absGridIndex += reformat(absGridIndex, gridIndex, viewDescription, ds, foviaDatasets,
                                    layoutOperationBuilder, postLayoutActions);
                        }
                    } else {
                        SeriesViewDescription svDesc = replaceSeriesView(absGridIndex, viewDescription, ds,
                                layoutOperationBuilder);
                        if (svDesc != null) {
                            seriesViewDescs.add(svDesc);
                        }
                        // Copied into a final local because the lambda below captures the cell
                        // index after absGridIndex has moved on.
                        final int finalAbsGridIndex = absGridIndex;
                        // Deferred because the SeriesView at this index is only looked up once the
                        // composed operation has been applied; a missing view there is skipped.
                        postLayoutActions.add(() -> {
                            SeriesView newSeriesView = getViewingFrame().getViewingArea()
                                    .getSeriesView(finalAbsGridIndex);
                            if (newSeriesView != null) {
                                newSeriesView.getDisplayedDataset().setOverlayVisible(stepReadyToDisplay);
                                adjustSeriesView(viewDescription, newSeriesView);
                                addLayoutViewValueProvider(newSeriesView, createDatasetLabelSupplier(viewDescription));
                            }
                        });
                        absGridIndex++;
                    }

                }
            }
            // gridIndex counts monitor layouts and is the logical grid index that replaceGridAt
            // needs, while absGridIndex counts cells across all monitors.
            gridIndex++;
        }
        mVirtualMonitorsManager.applyOperation(layoutOperationBuilder.build());
        // Post-layout actions run only after the whole operation has been applied, in the order
        // they were added.
        postLayoutActions.forEach(Runnable::run);

        // Only series views from ordinary matched datasets are in seriesViewDescs; message cells
        // and reformatted cells are not added.
        AbstractLayoutStrategy.updateLinkedStacking(getViewingFrame(), seriesViewDescs);
        if (shouldRestoreMultipleSelection(shouldResetMultipleSelection)) {
            linkedModeController.restoreMultipleSelection();
        }
        // Step actions are enabled after every layout, which is also where the substep navigator
        // is first obtained.
        enableStepActions();
        mFirstLayout = false;
        // Timing and context are logged at trace level for every layout pass.
        Log.trace(MessageFormat.format(
                "DefaultStepController took {0} ms to layout step [logicalIdx={1}, datasetIdx={2}] stepReadyToDisplay={3} context={4}", //$NON-NLS-1$
                stopWatch.getElapsedTime(), mRealizedStep.getLogicalStepIndex(), datasetIdx, stepReadyToDisplay,
                mViewingFrame.getFrameState().getLoadContext()));
    }

    private List<MonitorLayout> getStepMonitorLayouts() {
        // The monitor layouts come from the match cache rather than straight from the realized
        // step, so cells line up with the cached match results.
        return mStepViewsMatchCache.getMatchResult().mStepMonitorLayouts;
    }

    private static Supplier<String> createDatasetLabelSupplier(ViewDescription viewDescription) {
        // The supplier is called when the overlay value is built in layoutViewValueProvider; "Any"
        // views show "Any" instead of a dataset type label.
        return () -> RealizedStepUtils.isAnyView(viewDescription) ? "Any"
                : viewDescription.getDatasetType().getLabel();
    }

    private boolean shouldRestoreMultipleSelection(boolean shouldResetMultipleSelection) {
        // shouldResetMultipleSelection is the result of applying the grid-reset operation in
        // setStepSeriesViewGridLayout.
        if (mFirstLayout) {
            // restore multiple selection if the step hasn't changed the grid layout and
            // the session settings ask for the selection to be restored
            if (!shouldResetMultipleSelection
                    && ViewerPreferences.getViewportMultiselectionPersistence(getViewingFrame().getSession().getPreferences().getPreferenceNode())) {
                return true;
            }
        } else {
            // restore multiple selection if we are moving back and forth in the steps
            return true;
        }
        return false;
    }

    /**
     * If there are 0 datasets that should be matched to all occurrences of the ViewDescription don't show anything in
     * that pane. If occurence of View Description is 1 it means that it is unique. Lastly if occurrence is > than 1 the
     * index mathematically would be current index. The occurrence of 2 maps to either dataset index 0 or 1. The
     * occurrence of 2 with occ 1 would map to index 1, and occ 0 to index 0
     * 
     * @param datasetsSize - size of matching datasets
     * @param occurrence - the number of occurrences of a viewdescription within the step
     * @param index - the current index of the step
     * @param currentViewDescOccurrence - the current view description occurrence
     */
    static int viewOccurenceDatasetIndex(int datasetsSize, int occurrence, int index, int currentViewDescOccurrence) {
        // Worked cases: occurrence 1 with 3 matches at index 5 gives min(2, 5) = 2, repeating the
        // last match. Occurrence 2 with 5 matches at index 2 gives 4 for occurrence 0, while
        // occurrence 1 computes 5 > 4 and falls back to index 1, giving 3. Occurrence 3 with 2
        // matches at index 0 and occurrence 2 computes 2 > 1, falls back to index -1 and returns
        // -1, an empty cell. The recursion stops because the index drops by one each time until it
        // goes negative.
        if (currentViewDescOccurrence >= occurrence) {
            // Asking for an occurrence at or beyond the total occurrence count is a caller error
            // and throws.
            throw new IndexOutOfBoundsException();
        } else if (datasetsSize < 1 || index < 0) {
            return -1; // no datasets exist for this occurrence -- don't show anything
        }
        if (occurrence == 1) {
            return Math.min(datasetsSize - 1, index);
        }
        int product = index * occurrence + currentViewDescOccurrence;
        if (product <= datasetsSize - 1) {
            return product;
        } else {
            // iterate backwards until there is an input that works
            return viewOccurenceDatasetIndex(datasetsSize, occurrence, index - 1, currentViewDescOccurrence);
        }
    }

    /**
     * Fills one cell with a reformatted volume view, or four cells when an MPR mode is set. It
     * returns the number of cells consumed so the caller can advance its absolute index; every
     * message-dataset path consumes exactly one cell.
     */
    private int reformat(int gridPosition, int logicalGridIndex, ViewDescription viewDescription, ImageDataset ds,
            List<FoviaVolumeDataset> foviaDatasets, LayoutOperationBuilder layoutOperationBuilder,
            List<Runnable> postLayoutActions) {
        // Requires the event dispatch thread, since it creates views and schedules view updates.
        EventQueueUtilities.ensureEventDispatcherThread();

        VolumeViewController reformatter = AdvancedVisualizationFeature.getReformatter(mViewingFrame);
        if (reformatter == null) {
            MessageDataset tmpDs = new MessageDataset(ADVIZ_FEATURE_UNAVAILABLE_DESC,
                    ds.getStudySeries().getStudy().getStudyInstanceUid());
            replaceSeriesView(gridPosition, viewDescription, tmpDs, layoutOperationBuilder);
            return 1;
        }

        FoviaVolumeDataset foviaDataset = null;
        boolean datasetCreated = false;
        try {
            // An existing volume dataset for the same series is reused and removed from the
            // candidate list, so each existing volume is handed to at most one view in this pass.
            foviaDataset = findFoviaDataset(foviaDatasets, ds.getStudySeries().getSeriesInstanceUid());
            if (foviaDataset == null) {
                foviaDataset = reformatDataset(ds, reformatter);
                if (foviaDataset == null) {
                    MessageDataset tmpDs = new MessageDataset(ADVIZ_ERROR_DESC,
                            ds.getStudySeries().getStudy().getStudyInstanceUid());
                    replaceSeriesView(gridPosition, viewDescription, tmpDs, layoutOperationBuilder);
                    return 1;
                }
                // Marks the volume as created by this call, so the finally block releases it once
                // on exit.
                datasetCreated = true;
            } else {
                foviaDatasets.remove(foviaDataset);
            }

            final FoviaVolumeDataset finalFoviaDataset = foviaDataset;
            // This acquire is paired with the release in the callback that runs once the dataset
            // has been set on the view.
            finalFoviaDataset.getRenderSession().acquire();
            replaceSeriesView(gridPosition, viewDescription, foviaDataset, layoutOperationBuilder,
                    () -> finalFoviaDataset.getRenderSession().release());

            ReformatData reformatData = viewDescription.getReformatData();
            postLayoutActions.add(() -> {
                ImageView primaryImageView = getViewingFrame().getViewingArea().getSeriesView(gridPosition)
                        .getImageView(0);
                // An explicit orientation from the protocol wins; otherwise it is derived from the
                // dataset's current image. Slab thickness and filter are applied only when a slice
                // thickness is given.
                reformatter.setOrientation(primaryImageView,
                        reformatData.getViewOrientation() != null ? reformatData.getViewOrientation()
                                : FoviaViewHelper.getOrientation(ds, ds.getCurrentImage()));
                if (reformatData.getSliceThickness() != null) {
                    reformatter.setSlabThickness(primaryImageView, reformatData.getSliceThickness().doubleValue());
                    reformatter.setFilterType(primaryImageView,
                            reformatData.getSlabbingAlgorithm().getFilterType());
                }
            });

            ReformatData.MprMode mm = reformatData.getMprMode();
            // Without an MPR mode the reformat fills only the single cell at gridPosition.
            if (mm == null) {
                return 1;
            }

            Grid mprGrid = mm.getGrid();
            // The MPR code addresses exactly four consecutive cells; this assert is checked only
            // when assertions are enabled.
            assert mprGrid.getNumberOfCells() == 4;

            // Replaces the monitor grid at the logical index, not the cell index, with the MPR
            // grid.
            layoutOperationBuilder.compose(LayoutOperations.replaceGridAt(logicalGridIndex, mprGrid));

            // A second acquire keeps the render session held until the MPR post-layout action has
            // run; its finally releases it even if layoutVolumeView throws.
            foviaDataset.getRenderSession().acquire();
            postLayoutActions.add(() -> {
                try {
                    int topLeft = gridPosition + 0;
                    int topRight = gridPosition + 1;
                    int bottomLeft = gridPosition + 2;
                    int bottomRight = gridPosition + 3;

                    // Cells are taken in reading order unless THREE_PLUS_ONE reverses them. For
                    // example, at gridPosition 8 the default maps topLeft to 8 and bottomRight to
                    // 11, while THREE_PLUS_ONE maps topLeft to 11, topRight to 10, bottomLeft to 9
                    // and bottomRight to 8.
                    if (mm == ReformatData.MprMode.THREE_PLUS_ONE) {
                        bottomRight = gridPosition + 0;
                        bottomLeft = gridPosition + 1;
                        topRight = gridPosition + 2;
                        topLeft = gridPosition + 3;
                    }

                    // Note the argument order: bottomLeft, topRight, bottomRight, topLeft.
                    reformatter.layoutVolumeView(getViewingFrame(), finalFoviaDataset, bottomLeft, topRight,
                            bottomRight, topLeft);
                } finally {
                    finalFoviaDataset.getRenderSession().release();
                }
            });
            return mprGrid.getNumberOfCells();
        } finally {
            // Release the fovia session resource
            if (datasetCreated && foviaDataset != null) {
                foviaDataset.getRenderSession().release();
            }
        }
    }

    /**
     * The volume is built from the largest image grouping, using the first image of that group as
     * reference. It returns null for an empty group or when creation throws; the exception is
     * logged, and the caller then shows ADVIZ_ERROR_DESC.
     */
    private FoviaVolumeDataset reformatDataset(ImageDataset dataset, VolumeViewController reformatter) {
        ImageGridGrouping imageGridGroupings = ImageGridGroupings.createGrouping(dataset);
        List<ImageId> largestGroup = imageGridGroupings.getLargestGroup();

        if (largestGroup.isEmpty()) {
            return null;
        }

        try {
            return reformatter.createVolumeView(dataset, largestGroup.get(0), mViewingFrame.getSession()
                    .getSeriesCollection(), "Reformat " + dataset.getStudySeries().getSeriesDescription());
        } catch (Exception e) {
            Log.logException("Failed to reformat dataset[" + dataset.getSeriesKey() + "]", e);
            return null;
        }
    }

    private static FoviaVolumeDataset findFoviaDataset(List<FoviaVolumeDataset> foviaDatasets, String seriesInstanceUid) {
        for (FoviaVolumeDataset foviaDataset : foviaDatasets) {
            // Matches on the source dataset's series UID and returns the first match, or null when
            // there is none.
            if (foviaDataset.getSourceDataset().getSeriesUid().equals(seriesInstanceUid)) {
                return foviaDataset;
            }
        }
        return null;
    }

    /**
     * @return The fovia datasets associated with this layout
     */
    private static List<FoviaVolumeDataset> getFoviaDatasets(ViewingFrame frame) {
        // Only series visible in the frame are scanned, and only datasets that FoviaViewHelper
        // recognises as volume datasets are kept.
        List<FoviaVolumeDataset> foviaDatasets = Lists.newArrayList();
        List<Series> studies = frame.getSession().getSeriesCollection().getSeriesList();
        for (ImageDataset dataset : RealizedStepUtils
                .getDatasetsFromAllSeries(SeriesGrouper.filterVisible(studies, Optional.empty()))) {
            if (FoviaViewHelper.isFoviaDataset(dataset)) {
                foviaDatasets.add((FoviaVolumeDataset) dataset);
            }
        }
        return foviaDatasets;
    }

    /**
     * Can easily be overridden to provide a more appropriate message dataset for each implementation of this class.
     *
     * @param viewDescription The description of the view
     * @return A suitable {@link MessageDataset} to return
     */
    protected MessageDataset noImageDataset(ViewDescription viewDescription) {
        // Checks run in this order: a deliberately empty view description, then no assigned study
        // for the view's chronology modality and tag, then a study still loading, then series in
        // the pending list (reported as offline), then failed series, and finally the generic
        // no-match message naming the view.
        if (viewDescription.getDatasetType() == EmptyDatasetType.INSTANCE) {
            return new MessageDataset(VIEWPORT_WAS_LEFT_INTENTIONALLY_EMPTY, ""); //$NON-NLS-1$
        }
        ChronologyTag tagLevel = viewDescription.getChronologyTag();
        LogicalModality modality = viewDescription.getChronologyModality();
        Optional<ViewAssignment> validMatchingAssignedStudy = getViewingFrame().getLayoutManager().getAppliedTimeline()
                .findAssignment(modality);
        Study selectedStudy = validMatchingAssignedStudy.isPresent()
                ? validMatchingAssignedStudy.get().findSeriesFor(tagLevel) : null;

        if (selectedStudy == null) {
            return new MessageDataset(NO_IMAGE_DATASET_DESC, ""); //$NON-NLS-1$
        } else if (!studyHasAllData(mViewingFrame, selectedStudy)) {
            return new MessageDataset(LOADING_DATASET_DESC, selectedStudy.getStudyInstanceUid());
        } else if (studyHasOfflineSeries(selectedStudy)) {
            return new MessageDataset(OFFLINE_DATASET_DESC, selectedStudy.getStudyInstanceUid());
        } else if (studyHasFailedSeries(selectedStudy)) {
            return new MessageDataset(FAILED_DATASET_DESC, selectedStudy.getStudyInstanceUid());
        } else {
            return new MessageDataset(getNoViewDescriptionMatchMessage(viewDescription),
                    selectedStudy.getStudyInstanceUid());
        }
    }

    private static String getNoViewDescriptionMatchMessage(ViewDescription viewDesc) {
        // Line breaks in the localized text or the view label become spaces so the message reads
        // as a single line.
        return StringUtils.replaceChars(LayoutProtocolLocalization
                .getString("DefaultStepController.MessageDataset.NoMatchingSeriesFound") //$NON-NLS-1$
                + viewDesc.getLabel(), '\n', ' ');
    }

    private boolean hasNextSubstep() {
        return mSubstepNavigator.hasNext();
    }

    private boolean hasPreviousSubstep() {
        return mSubstepNavigator.hasPrevious();
    }

    /**
     * Used by reformat, which needs the callback to release the render session once the dataset
     * has been set.
     */
    protected SeriesViewDescription replaceSeriesView(int seriesViewIndex, ViewDescription viewDesc, ImageDataset ds,
            LayoutOperationBuilder layoutOperationBuilder, Runnable onDatasetSetCallback) {
        return replaceSeriesViewInternal(seriesViewIndex, viewDesc, ds, layoutOperationBuilder,
                Optional.of(onDatasetSetCallback));
    }

    protected SeriesViewDescription replaceSeriesView(int seriesViewIndex, ViewDescription viewDesc, ImageDataset ds,
            LayoutOperationBuilder layoutOperationBuilder) {
        return replaceSeriesViewInternal(seriesViewIndex, viewDesc, ds, layoutOperationBuilder, Optional.empty());
    }

    /**
     * A MessageDataset is placed by index with a blank SeriesViewDescription. A real dataset is
     * placed by series UID and series number, with a description derived from the view description
     * and the dataset's modality and the optional callback. The returned description is what
     * layout collects for linked stacking.
     */
    private SeriesViewDescription replaceSeriesViewInternal(int seriesViewIndex, ViewDescription viewDesc,
            ImageDataset ds, LayoutOperationBuilder layoutOperationBuilder, Optional<Runnable> onDatasetSetCallback) {
        SeriesViewDescription seriesViewDescription;
        if (ds instanceof MessageDataset) {
            seriesViewDescription = new SeriesViewDescription();
            layoutOperationBuilder
                    .compose(LayoutOperations.setDatasetByIndex(seriesViewIndex, ds, seriesViewDescription));
        } else {
            seriesViewDescription = ViewDescriptionUtilities.getSeriesViewDescription(viewDesc,
                    getViewingFrame().getSession(), ModalityRegistry.forModality(ds.getModality()));
            layoutOperationBuilder.compose(LayoutOperations.setDatasetAt(seriesViewIndex,
                    ds.getSeriesKey().getSeriesUid(), ds.getSeriesKey().getSeriesNumber(), PersistentImageId.NOT_USED,
                    seriesViewDescription, ViewingGridElementContext.SYSTEM, onDatasetSetCallback));
        }
        return seriesViewDescription;
    }

    @Override
    public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView) {
        // Returns an empty set unless the series view still shows a dataset that matches the view
        // description of its cell.
        Optional<ViewDescription> viewDescription = getViewDescriptionForLaidOutSeries(seriesView);
        if (!viewDescription.isPresent()) {
            return ImmutableSet.of();
        }

        ImmutableSet.Builder<ImageDisplayOptions> builder = ImmutableSet.builder();

        // Window level counts as applied only when the view description defines one; the other
        // options are added together, and only when protocol display options are in use.
        if (viewDescription.get().getViewWindowLevel() != null) {
            builder.add(ImageDisplayOptions.WINDOW_LEVEL);
        }

        if (viewDescription.get().isUsingDisplayOptions()) {
            builder.add(ImageDisplayOptions.ZOOM, ImageDisplayOptions.PAN, ImageDisplayOptions.FLIP,
                    ImageDisplayOptions.ROTATION, ImageDisplayOptions.ANCHOR_POINT, ImageDisplayOptions.COLOR_MAP,
                    ImageDisplayOptions.INITIAL_CURSOR_LOCATION, ImageDisplayOptions.IMAGE_STACK_SORTING);
        }

        return builder.build();
    }

    private Optional<ViewDescription> getViewDescriptionForLaidOutSeries(SeriesView seriesView) {
        // A detached view has no grid position to map to a view description.
        if (!seriesView.isAttached()) {
            return Optional.empty();
        }

        Optional<ViewDescription> viewDescription = getOptionalViewDescription(seriesView.getAbsoluteGridIndex());
        if (!viewDescription.isPresent()) {
            return viewDescription;
        }

        // Matches are recomputed here through RealizedStep rather than taken from the cache, so a
        // dataset swapped in that no longer matches yields no view description.
        if (!getMatchingDatasets(viewDescription.get()).contains(seriesView.getDataset())) {
            return Optional.empty();
        }

        return viewDescription;
    }

    protected void addLayoutViewValueProvider(SeriesView seriesView, Supplier<String> layoutViewLabelSupplier) {
        // The matches are looked up by the view's absolute grid index in the list built during the
        // last layout, and the same value source is set on every image view of the series.
        List<ImageDataset> matchingDatasets = mDatasetsPerGridIndex.get(seriesView.getAbsoluteGridIndex());
        ValueSource<String> valueSource = layoutViewValueProvider(layoutViewLabelSupplier, seriesView.getDataset(),
                matchingDatasets);
        for (ImageView imageView : seriesView.getImageViews()) {
            imageView.getOverlay().putValueSource(OverlayElements.layoutViewElement, valueSource);
        }
    }

    public static ValueSource<String> layoutViewValueProvider(Supplier<String> layoutViewLabelSupplier,
            ImageDataset dataset, List<ImageDataset> matchingDatasets) {

        String description = layoutViewLabelSupplier.get();
        String repeatedViewString = getRepeatedViewString(dataset, matchingDatasets);
        // The text is computed once, when the value source is created, and never changes
        // afterwards. For example, label "Prior" with the dataset second of three matches gives
        // "Prior : 2/3"; with fewer than two matches it is just "Prior".
        String overlayValue = StringCheck.isStringBlank(repeatedViewString) ? description
                : MessageFormat.format("{0} : {1}", description, repeatedViewString); //$NON-NLS-1$
        return new ValueSource<String>() {
            @Override
            public String getValue() {
                return overlayValue;
            }

            @Override
            public boolean isValueAvailable() {
                return true;
            }
        };
    }

    private static String getRepeatedViewString(ImageDataset dataset, List<ImageDataset> matchingDatasets) {
        // Returns an empty string when there is nothing to cycle through or the dataset is not
        // among the matches; otherwise it gives a one-based position such as "1/2".
        if (matchingDatasets.size() < 2) {
            return ""; //$NON-NLS-1$
        }
        int index = matchingDatasets.indexOf(dataset);
        if (index == -1) {
            return ""; //$NON-NLS-1$
        }
        return MessageFormat.format("{0}/{1}", index + 1, matchingDatasets.size()); //$NON-NLS-1$
    }

    protected boolean setStepSeriesViewGridLayout() {
        // The grid is the concatenation of each monitor layout's grid, taken from the realized
        // step itself. Views are reset before the grid, and the change is marked intermediary. The
        // returned boolean feeds shouldRestoreMultipleSelection.
        Grid grid = new Grid(getMonitorGrids(getRealizedStep().getRealizedMonitorLayouts()));
        return mVirtualMonitorsManager
                .applyOperation(LayoutOperationBuilder.builder().compose(LayoutOperations.resetViews())
                        .compose(LayoutOperations.resetGrid(grid))
                        .setChangeType(LayoutOperationChangeType.INTERMEDIARY_CHANGE).build());
    }

    private static List<Grid> getMonitorGrids(List<MonitorLayout> layouts) {
        return layouts.stream().map(layout -> layout.getSeriesGrid()).collect(Collectors.toList());
    }

    protected boolean hasAnyViews() {
        // A step has views only if at least one transition exists and its step options allow it.
        return maxViewDatasetCount() > 0 && hasValidActions();
    }

    /**
     * Checks to see if there is data associated with the study. Data includes:
     * <ol>
     * <li>All pending series</li>
     * <li>All failed series</li>
     * <li>All series which have a series reader created for them.</li>
     * </ol>
     */
    protected static boolean studyHasAllData(ViewingFrame frame, Study study) {
        return studyHasAllData(frame.getFrameState(), study);
    }

    /**
     * Returns false as soon as an image-bearing series is neither pending, failed nor backed by a
     * series reader; a study without image series returns true.
     */
    protected static boolean studyHasAllData(LoadLifetimeManager loadLifetimeManager, Study study) {
        Set<String> pendingOrFailedSeriesUids = Sets.newHashSet(loadLifetimeManager.getFailedSeriesIds());
        pendingOrFailedSeriesUids.addAll(loadLifetimeManager.getPendingSeriesIds());
        for (Series series : getAllSeriesWithImages(study)) {
            if (!pendingOrFailedSeriesUids.contains(series.getSeriesInstanceUid()) && !series.hasSeriesReader()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports whether any image series of the study is listed as failed by the frame state.
     */
    boolean studyHasFailedSeries(Study study) {
        return studyContainsSeriesUids(study, getViewingFrame().getFrameState().getFailedSeriesIds());
    }

    boolean studyHasOfflineSeries(Study study) {
        // Pending series IDs are what noImageDataset reports as offline images.
        return studyContainsSeriesUids(study, getViewingFrame().getFrameState().getPendingSeriesIds());
    }

    private static boolean studyContainsSeriesUids(Study study, Set<String> seriesIds) {
        for (Series series : getAllSeriesWithImages(study)) {
            if (seriesIds.contains(series.getSeriesInstanceUid())) {
                return true;
            }
        }
        return false;
    }

    private static List<Series> getAllSeriesWithImages(Study study) {
        // Only series whose modality carries images are considered by these load-state checks.
        return study.getSeriesList().stream().filter(series -> series.getModality().isModalityWithImages())
                .collect(Collectors.toList());
    }

    /**
     * Calculates the number of dataset transitions of the step. A view description without matches is ignored, one
     * that passes the predicate counts as a single dataset, and matches of a view description occurring more than
     * once are divided among its occurrences. The largest result over all view descriptions is returned.
     */
    @VisibleForTesting
    static int maxViewDatasetCount(Collection<MonitorLayout> monitorLayouts, Predicate<ViewDescription> predicate,
            Function<ViewDescription, Integer> matchProvider) {
        // Worked example: a view failing the predicate with 5 matches over 2 occurrences counts
        // ceil(5 / 2) = 3; a view passing the predicate with 4 matches counts 1; a view with no
        // matches is skipped. The result is 3.
        int number = 0;
        Map<ViewDescription, Integer> occurrences = stepViewOccurrencesMap(monitorLayouts);
        for (ViewDescription curViewDescription : occurrences.keySet()) {
            int matchingDatasets = matchProvider.apply(curViewDescription);
            if (matchingDatasets <= 0) {
                continue;
            }

            if (predicate.test(curViewDescription)) {
                matchingDatasets = 1;
            }

            Integer occur = occurrences.get(curViewDescription);
            if (occur > 1) {
                matchingDatasets = (int) Math.ceil(matchingDatasets / (double) occur);
            }
            number = Math.max(number, matchingDatasets);
        }
        return number;
    }

    @VisibleForTesting
    static Map<ViewDescription, Integer> stepViewOccurrencesMap(Collection<MonitorLayout> monitorLayouts) {
        // Counts depend on ViewDescription equality, so equal descriptions on different monitors
        // add to the same count.
        Map<ViewDescription, Integer> occurrences = Maps.newHashMap();
        for (MonitorLayout monitorLayout : monitorLayouts) {
            for (ViewDescription curViewDesc : monitorLayout.getViewDescriptions()) {
                Integer count = occurrences.get(curViewDesc);
                if (count == null) {
                    count = 0;
                }
                occurrences.put(curViewDesc, count + 1);
            }
        }

        return occurrences;
    }

    protected LinkedHashMultimap<ViewDescription, ImageDataset> getMatchingDatasets() {
        // LinkedHashMultimap keeps insertion order, so each view description's matches are read in
        // the order they were added to the cached result.
        return mStepViewsMatchCache.getMatchResult().mMatchResults;
    }

    protected List<ViewDescription> getViewDescriptionsFromMatchResult() {
        return RealizedStepUtils.getViewDescriptions(mStepViewsMatchCache.getMatchResult().mStepMonitorLayouts);
    }

    private List<ImageDataset> getMatchingDatasets(ViewDescription viewDescription) {
        return RealizedStep.getMatchingDatasets(viewDescription,
                getViewingFrame().getLayoutManager().getAppliedTimeline(),
                new CachingInspectorSource(ScreenGridUtilities.viewableSeriesPredicate(mViewingFrame)),
                new ControlFileReader(getViewingFrame().getSession().getControlFileSource()));
    }

    private void enableStepActions() {
        for (StepOption stepOption : getRealizedStep().getStepOptions()) {
            // Every step option's action is enabled, but only the first non-null substep navigator
            // is adopted for the rest of this controller's life.
            SubstepNavigator substepNavigator = getStepAction(stepOption).enable(getViewingFrame(),
                    getRealizedStep());
            if (!mHasSubstepNavigator && substepNavigator != null) {
                mSubstepNavigator = substepNavigator;
                mHasSubstepNavigator = true;
            }
        }
    }

    private StepAction getStepAction(StepOption stepOption) {
        return getStepActionFactory().createStepAction(stepOption);
    }

    protected StepActionFactory getStepActionFactory() {
        // By default no step actions exist; subclasses supply a real factory.
        return StepActionFactory.NULL_STEP_ACTION_FACTORY;
    }

    private void disableStepActions() {
        for (StepOption stepOption : getRealizedStep().getStepOptions()) {
            getStepAction(stepOption).disable(getViewingFrame());
        }
    }

    /**
     * A step without step options is always valid; otherwise the action of at least one of its step options has to
     * apply to the viewing frame.
     */
    private boolean hasValidActions() {
        // The factory is asked for a fresh action per option each time this is called.
        Set<StepOption> stepOptions = getRealizedStep().getStepOptions();
        if (stepOptions.isEmpty()) {
            return true;
        }

        for (StepOption curStepOption : stepOptions) {
            StepAction action = getStepAction(curStepOption);
            if (action.applies(getViewingFrame())) {
                return true;
            }
        }
        return false;
    }

    public ViewingFrame getViewingFrame() {
        return mViewingFrame;
    }

    protected RealizedStep getRealizedStep() {
        return mRealizedStep;
    }

    protected boolean isStepReadyToDisplay() {
        // Hook for subclasses; its result decides whether overlays of laid-out datasets are
        // visible after layout.
        return true;
    }

    protected void adjustSeriesView(ViewDescription viewDescription, SeriesView seriesView) {
        // Protocol display options are skipped when the view description does not use them or the
        // dataset is read-only; only views actually changed are recorded for reset on close.
        if (!viewDescription.isUsingDisplayOptions()) {
            return;
        }

        if (seriesView.getDataset().isReadOnly()) {
            return;
        }

        mSeriesViewsToReset.add(seriesView);
        applyViewDisplayOptions(seriesView, viewDescription.getViewDisplayOptions());
    }

    private static void applyViewDisplayOptions(SeriesView seriesView, ViewDisplayOptions viewDisplayOptions) {
        // Display parameters are applied before stack sorting and the initial scroll position.
        adjustDisplayParameters(seriesView, viewDisplayOptions);
        adjustStackSortOrder(seriesView, viewDisplayOptions.getImageSortMode(),
                viewDisplayOptions.isReverseImageSort());
        adjustInitialDisplayLocation(seriesView, viewDisplayOptions.getInitialCursorLocation());
    }

    private void resetSeriesViewsToDefault() {
        for (SeriesView seriesView : mSeriesViewsToReset) {
            resetSeriesViewToDefault(getViewingFrame().getPreferences(), seriesView);
        }
    }

    private static void resetSeriesViewToDefault(SessionPreferences preferences, SeriesView seriesView) {
        // Defaults are chosen by the modality of the series the view currently shows.
        LogicalModality modality = ModalityRegistry.forModality(seriesView.getSeriesInfo().getModality());
        ViewDisplayOptions viewDisplayOptions = createDefaultViewDisplayOptions(modality, preferences);
        applyViewDisplayOptions(seriesView, viewDisplayOptions);
    }

    private static ViewDisplayOptions createDefaultViewDisplayOptions(LogicalModality modality,
            SessionPreferences preferences) {
        PreferenceNodeInterface modalityPreferences = getModalityPreferencesNode(preferences, modality);

        // Only colour map mode and initial cursor location come from the modality preferences;
        // every other option comes from the built-in default display options.
        return new ViewDisplayOptions.ViewDisplayOptionsBuilder(ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS)
                .setColourMapMode(getColourMapMode(modalityPreferences))
                .setInitialCursorLocation(getCursorLocation(modalityPreferences)).build();
    }

    public static PreferenceNodeInterface getModalityPreferencesNode(SessionPreferences preferences,
            LogicalModality modality) {
        return preferences.forModality(modality).getPreferences();
    }

    private static InitialCursorLocation getCursorLocation(PreferenceNodeInterface modPref) {
        // Falls back to the preset default when the preference key is absent.
        return InitialCursorLocation.getInstance(modPref.get("Initial Cursor Location", //$NON-NLS-1$
                WindowLevelPresetNodes.DEFAULT_CURSOR_LOCATION.getName()));
    }

    private static ColourMapMode getColourMapMode(PreferenceNodeInterface modPref) {
        return ColourMapMode.getInstance(modPref.get("Color Map Mode", //$NON-NLS-1$
                WindowLevelPresetNodes.DEFAULT_COLOUR_MAP_MODE.getName()));
    }

    private static void adjustInitialDisplayLocation(SeriesView seriesView,
            InitialCursorLocation initialCursorLocation) {
        // The initial cursor location is converted to an image index from the dataset's image
        // count, and the first image view is scrolled there as a system action.
        int initialImageIndex = InitialCursorLocation.getInitialImageIndex(initialCursorLocation,
                seriesView.getDataset().getImageCount());
        ImageNavigator.scrollToIndex(seriesView.getImageView(0), initialImageIndex, Originator.SYSTEM);
    }

    private static void adjustStackSortOrder(SeriesView seriesView, StackSorter imageSortMode,
            boolean reverseImageSort) {
        // Nothing happens when the displayed dataset cannot be sorted or the sorter does not apply
        // to it; a reversed sort wraps the chosen sorter.
        if (!seriesView.getDisplayedDataset().isSortable()
                || !imageSortMode.isApplicable(seriesView.getDataset())) {
            return;
        }

        StackSorter sorter = imageSortMode;
        if (reverseImageSort) {
            sorter = new ReversedStackSorter(sorter);
        }

        ImageNavigator.applyDatasetUpdate(seriesView.getImageView(0), sorter);
    }

    private static void adjustDisplayParameters(SeriesView seriesView, ViewDisplayOptions viewDisplayOptions) {
        DisplayParametersStore displayParametersStore = seriesView.getDisplayedDataset().getDisplayParameterStore();
        ImageId imageId = seriesView.getDataset().getCurrentImage();
        // Works on a copy of the current image's parameters: flips, rotation converted from
        // degrees to radians (90 becomes about 1.5708), zoom, zero pan and the default anchor are
        // set before storing.
        DisplayParameters newParams = new DisplayParameters(displayParametersStore.getParameters(imageId));

        newParams.setFlipX(viewDisplayOptions.isFlipHorizontal());
        newParams.setFlipY(viewDisplayOptions.isFlipVertical());
        newParams.setRotationAngle(viewDisplayOptions.getRotationAngle() * Math.PI / 180.0);
        newParams.setRelativeZoomFactor(viewDisplayOptions.getRelativeZoomFactor());
        newParams.setPan(0, 0);
        newParams.setAnchorPoint(DisplayParameters.DEFAULT_ANCHOR_POINT);
        // The invert flag is taken from the store's reset state so protocol options never carry
        // over a user inversion.
        DisplayParameters colourMapParam = resetColourmapParameters(seriesView, newParams);
        displayParametersStore.setParameters(imageId, colourMapParam);
        DisplayParameters cmParam = applyColourMapMode(seriesView, colourMapParam,
                viewDisplayOptions.getColorMapMode());
        // The colour-mapped result is copied into the stored parameter object in place, so the
        // store keeps the same instance.
        displayParametersStore.getParameters(imageId).copyState(cmParam);
    }

    private static DisplayParameters applyColourMapMode(SeriesView seriesView, DisplayParameters newParams,
            ColourMapMode colorMapMode) {
        return ColourMapApplier.applyColourMap(resetColourmapParameters(seriesView, newParams), colorMapMode);
    }

    /**
     * Finds the default invert flag by resetting a copy of the store, so the live store is
     * untouched, and returns a new parameter object with that flag applied.
     */
    private static DisplayParameters resetColourmapParameters(SeriesView seriesView, DisplayParameters newParams) {
        DisplayParametersStore baseDisplayParametersStore = seriesView.getDisplayedDataset().getDisplayParameterStore()
                .copy();
        baseDisplayParametersStore.reset();
        DisplayParameters colourMapParams = newParams;
        boolean invert = baseDisplayParametersStore.getParameters(seriesView.getDataset().getCurrentImage())
                .getColourmapParameters().isInverted();
        colourMapParams = new DisplayParameters(colourMapParams);
        colourMapParams.getColourmapParameters().setInvert(invert);
        return colourMapParams;
    }

    public static class DefaultStepControllerRefreshEvent extends EventObject {

        /**
         * Fired after every refresh, with the controller as its source.
         */
        public DefaultStepControllerRefreshEvent(Object source) {
            super(source);
        }
    }

    /**
     * Holds the transition index, which stays null until first set, and notifies the advanced
     * visualization feature whenever the value actually changes, including the first set.
     */
    static class StepDatasetIndex {
        private final ViewingFrame mViewingFrame;
        private Integer mIndex = null;

        public StepDatasetIndex(ViewingFrame viewingFrame) {
            mViewingFrame = viewingFrame;
        }

        public Integer get() {
            return mIndex;
        }

        public void set(int index) {
            if (isDifferent(index)) {
                AdvancedVisualizationFeature.updateFrame(mViewingFrame);
            }
            mIndex = index;
        }

        private boolean isDifferent(int index) {
            if (mIndex == null) {
                return true;
            }
            // mIndex is unboxed here, so the comparison is numeric rather than by identity.
            return mIndex != index;
        }
    }
}
