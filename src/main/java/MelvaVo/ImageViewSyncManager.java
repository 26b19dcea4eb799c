/*
 * Keeps a SyncControl under the current image view of each series cell whose view passes the
 * multi-slice test and the caller's filter, and passes playback state between these controls.
 * Source and image-view events run refreshAll at once, which attaches controls to newly shown cine
 * views (or all views while sync is enabled), hands state to the control of the frame's current
 * view, and detaches controls of views no longer shown. Layout, default and viewing-area events
 * instead queue applySelection on the Swing event queue, where only the latest queued run acts; it
 * applies the per-modality "None", "First" and "All" playback preferences. Four fields remember
 * the last still control, non-key cine control, key cine control and series view, and state is
 * copied from them when the current view changes. dispose removes every listener the constructor
 * registered.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.LayoutChangeEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Event.ViewingAreaSourceEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.Util.ModalityRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;

/**
 * Attaches a control component below each eligible ImageView and keeps the controls' state in sync.
 */
public class ImageViewSyncManager {

    final AbstractMainframe frame;
    private final EventListener refreshListener;
    private final EventListener deferredListener;
    private final EventListener selectionListener;
    private WorkflowEventListener layoutListener;
    /**
     * The keys are exactly the views this manager owns; attachControl adds entries, detachControl
     * removes them, and selection and workflow handling iterate over them.
     */
    final Map<ImageView, SyncControl> controllers = new HashMap<ImageView, SyncControl>();
    /**
     * multiSliceFilter runs first, so the caller's filter is only asked about views with at least
     * two scrollable, non-animated images.
     */
    private final Predicate<ImageView> viewFilter;

    /**
     * While false, refreshAll attaches controls only to cine views; setSyncEnabled also attaches
     * or detaches the non-cine ones immediately.
     */
    private boolean syncEnabled = false;
    private SyncControl stillControl = null;
    private SyncControl otherControl = null;
    private SyncControl keyControl = null;
    /**
     * Series view of the view last handled by updateControl; transferState compares it with the
     * new view's series view to tell a change within one cell from a move to another cell.
     */
    private SeriesView currentArea = null;

    private final static Predicate<ImageView> keyViewFilter = new Predicate<ImageView>() {
        @Override
        public boolean test(ImageView input) {
            return isKeyView(input);
        }
    };

    private final static Predicate<ImageView> nonKeyViewFilter = keyViewFilter.negate();

    private final static Predicate<ImageView> multiSliceFilter = new Predicate<ImageView>() {
        @Override
        public boolean test(ImageView input) {
            return hasMultipleSlices(input.getSliceState());
        }
    };

    private final static Predicate<ImageView> cineFilter = new Predicate<ImageView>() {
        @Override
        public boolean test(ImageView input) {
            return SeriesHeaderUtils.isCine(input.getDataset().getSeriesHeader(), input.getDataset().getCurrentImage());
        }
    };

    private final static Predicate<ImageView> nonCineFilter = cineFilter.negate();
    /**
     * Workflow item last handled by the layout listener; repeated events for it are skipped until
     * onOpen for that item clears it.
     */
    UniversalWorkflowItemId activeItemId = null;
    /**
     * Most recently queued refresh; older queued runnables compare themselves with it and do
     * nothing, so a burst of events yields one applySelection.
     */
    Runnable pendingRefresh;

    public ImageViewSyncManager(AbstractMainframe frame, Predicate<ImageView> imageViewFilter) {
        this.frame = frame;
        this.viewFilter = multiSliceFilter.and(imageViewFilter);
        this.refreshListener = createRefreshListener();
        this.frame.addListener(ViewingAreaSourceEvent.class, refreshListener);
        this.frame.addListener(ImageViewChangeEvent.class, refreshListener);
        this.deferredListener = createDeferredListener();
        // These events only defer, so the selection is applied after the Swing event queue has
        // processed the change.
        this.frame.addListener(ViewingAreaDefaultEvent.class, deferredListener);
        this.frame.addListener(LayoutChangeEvent.class, deferredListener);
        this.frame.addListener(ViewingAreaEvent.class, deferredListener);
        this.selectionListener = createSelectionListener();
        this.frame.addListener(StackingSessionEvent.class, selectionListener);

        FrameType frameType = this.frame.getFrameType();
        // Only viewer and extension frames are cast to ViewingFrame and get a workflow listener;
        // otherwise layoutListener stays null, which dispose checks.
        if (frameType == FrameType.VIEWER || frameType == FrameType.EXTENSION_WINDOW) {
            this.layoutListener = createLayoutListener((ViewingFrame) this.frame);
            this.frame.getSession().getWorkflowEvents().addWorkflowListener(this.layoutListener);
        }
    }

    private EventListener createRefreshListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                if (frame.getViewingArea() == null) {
                    return ;
                }
                refreshAll();
            }
        };
    }

    private EventListener createDeferredListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                if (frame.getViewingArea() == null) {
                    return ;
                }
                scheduleRefresh();
            }
        };
    }

    private EventListener createSelectionListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                StackingSessionEvent selection = (StackingSessionEvent) event;
                SyncControl control = controllers.get(selection.getView());
                if (control == null) {
                    return;
                }
                // A new stacking session pauses a playing control; any other stacking event
                // resumes a paused one through setActive(true). Views without a control are
                // ignored.
                if (selection.isNewSession()) {
                    if (control.isFirstActive()) {
                        control.activateLast();
                    }
                } else {
                    if (control.isLastActive()) {
                        control.setActive(true);
                    }
                }
            }
        };
    }

    private WorkflowEventListener createLayoutListener(final ViewingFrame viewingFrame) {
        return new WorkflowEventListener() {
            @Override
            public void onActivate(WorkflowItemEvent event) {
                updateActiveItem(event);
            }

            @Override
            public void onClose(WorkflowItemEvent event) {
                updateActiveItem(event);
            }

            @Override
            public void onPresent(WorkflowItemEvent event) {
                updateActiveItem(event);
            }

            @Override
            public void onOpen(WorkflowItemEvent event) {
                // Clearing the current item lets the next activate, present or close event for the
                // same item be handled instead of skipped as a repeat.
                if (!isCurrentItem(event.getWorkflowItemId())) {
                    return;
                }
                activeItemId = null;
            }

            private void updateActiveItem(WorkflowItemEvent event) {
                UniversalWorkflowItemId newItemId = event.getWorkflowItemId();
                if (isCurrentItem(newItemId)) {
                    return;
                }
                // For the item this frame shows, the selection is re-applied later; for any other
                // item every owned control gets setDeselected(true), which for AbstractSyncControl
                // stops playback even when locked.
                if (isActiveItem(newItemId, viewingFrame)) {
                    scheduleRefresh();
                } else {
                    activateControls(controllers.keySet());
                }
                activeItemId = newItemId;
            }

            private boolean isCurrentItem(UniversalWorkflowItemId itemId) {
                return activeItemId != null && activeItemId.equals(itemId);
            }
        };
    }

    private void attachControl(ImageView view) {
        SyncControl control = CineControllerSelector.createController(view);
        // The control's component becomes the view's bottom component, and assignControl may
        // record it as a tracked control before it is stored in the map.
        view.setBottomComponent(control.createComponent());
        assignControl(view, control);
        controllers.put(view, control);
    }

    private void assignControl(ImageView view, SyncControl control) {
        // Only fills empty slots and returns once both the still and the non-key cine slot are
        // set, even if the key slot is still empty. The control must belong to the primary view
        // and have several slices; a cine series then goes to otherControl or keyControl by kind,
        // any other series to stillControl.
        if (stillControl != null && otherControl != null) {
            return;
        }
        if (!isPrimaryView(view)) {
            return;
        }
        if (!hasMultipleSlices(view.getSliceState())) {
            return;
        }
        Series series = view.getViewingArea().getSeriesInfo();
        ImageDataset dataset = view.getDataset();
        if (SeriesHeaderUtils.isCine(series.getHeader(), dataset.getCurrentImage())) {
            if (!isKeyView(view)) {
                if (otherControl == null) {
                    otherControl = control;
                }
            } else {
                if (keyControl == null) {
                    keyControl = control;
                }
            }
        } else {
            if (stillControl == null) {
                stillControl = control;
            }
        }
    }

    private static boolean isPrimaryView(final ImageView view) {
        // Primary means the view's series view is the one selected in the viewing area and the
        // view is that series view's current image view.
        SeriesView seriesView = view.getViewingArea().getViewingArea().getSelectedSeriesView();
        if (seriesView != view.getViewingArea()) {
            return false;
        }
        return seriesView.getCurrentImageView() == view;
    }

    private void detachControl(ImageView view) {
        // The bottom component is cleared even for a view that owns no control; release is only
        // called when one was removed.
        view.setBottomComponent((JComponent) null);
        SyncControl control = controllers.remove(view);
        if (control != null) {
            control.release();
        }
    }

    public void detachAll() {
        // Iterates over a copy because detachControl removes entries from the map during the loop.
        // The still and non-key slots and currentArea are reset afterwards, since their controls
        // are gone.
        Set<ImageView> imageViews = new HashSet<ImageView>(controllers.keySet());
        for (ImageView imageView : imageViews) {
            detachControl(imageView);
        }
        stillControl = null;
        otherControl = null;
        currentArea = null;
    }

    final void refreshAll() {
        // Both lists are snapshots taken before any change. Example: owned views A and B, now
        // shown B and C: C gets a control if it is cine or sync is on, B keeps its control, A is
        // detached. Detaching runs after updateControl so a departing control is not yet released
        // and stopped while its state is copied to the current view's control.
        Collection<ImageView> views = streamViews().collect(Collectors.toList());
        Collection<ImageView> oldViews = new HashSet<ImageView>(controllers.keySet());
        views.stream()
             .filter(view -> !oldViews.contains(view))
             .filter(cineFilter.or(view -> syncEnabled))
             .forEach(view -> attachControl(view));
        updateControl(frame.getCurrentImageView());
        oldViews.stream()
                .filter(view -> !views.contains(view))
                .forEach(view -> detachControl(view));
    }

    final void scheduleRefresh() {
        // Example: three events in one burst queue three runnables; the first two find that
        // pendingRefresh now points to a later one and return, and only the third calls
        // applySelection.
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                if (this == pendingRefresh) {
                    applySelection();
                }
            }
        };
        pendingRefresh = refresh;
        EventQueue.invokeLater(refresh);
    }

    final void applySelection() {
        FrameType frameType = frame.getFrameType();
        // Returns without change for other frame types, without a current series view or series
        // info, or when no owned view is cine.
        if (frameType != FrameType.VIEWER && frameType != FrameType.EXTENSION_WINDOW) {
            return;
        }
        SeriesView currentSeries = frame.getCurrentHandle();
        if (currentSeries == null) {
            return;
        }
        Series current = currentSeries.getSeriesInfo();
        if (current == null) {
            return;
        }
        Collection<ImageView> currentViews = getSelectableViews();
        if (currentViews.isEmpty()) {
            return;
        }
        // Options come from the preferences for the modality of the frame's current series and are
        // applied to every owned cine view.
        SyncOptions options = createSyncOptions(current, frame.getPreferences());
        Set<ImageView> inactive = pickByNoneOption(currentViews, options);
        Set<ImageView> active = pickByAllOption(currentViews, options);
        Set<ImageView> pickedViews = pickViews(currentViews, options);
        SetView<ImageView> selectedViews = Sets.union(active, pickedViews);
        // Views whose kind is not set to "None" are candidates for stopping unless picked or
        // covered by "All". Example: primary "First", key "None", primary views P1, P2, P3 at grid
        // indices 0, 1, 2 and key view K: inactive is P1, P2, P3, active is empty, picked is P1,
        // so P2 and P3 are deselected, P1 plays and K is left alone.
        Set<ImageView> deactivateViews = Sets.difference(inactive, selectedViews);
        updateKeyControls(pickedViews);
        if (!pickedViews.isEmpty()) {
            // When both a primary and a key view are picked, which one is used depends on the
            // HashSet's iteration order.
            syncSliceIndex(pickedViews.iterator().next());
        }
        // Deactivation uses setDeselected(false), so locked views keep their state; afterwards
        // every view covered by "All" is left with its selection flag set.
        deactivateViews(deactivateViews);
        setControlsSelected(active, false);
        activateViews(selectedViews);
        setControlsSelected(active, true);
    }

    private void updateKeyControls(Set<ImageView> pickedViews) {
        // With no picks the tracked key and non-key controls are kept; otherwise both are reset
        // and set to the picked controls, so a kind without a pick ends up null.
        if (pickedViews.isEmpty()) {
            return;
        }
        keyControl = null;
        otherControl = null;
        for (ImageView view : pickedViews) {
            if (isKeyView(view)) {
                keyControl = controllers.get(view);
            } else {
                otherControl = controllers.get(view);
            }
        }
    }

    private static void syncSliceIndex(final ImageView view) {
        // Selects, in the viewing area, the series at the monitor index computed for the view's
        // cell.
        int monitorIndex = CellLayoutUtils.getMonitorIndex(view.getViewingArea());
        ViewingArea viewingArea = view.getViewingArea().getViewingArea();
        if (viewingArea != null) {
            viewingArea.selectSeriesAt(monitorIndex);
        }
    }

    private void setControlsSelected(Set<ImageView> active, boolean selected) {
        for (ImageView imageView : active) {
            // Every view passed in must own a control; the sets passed here come from
            // getSelectableViews, so they do.
            controllers.get(imageView).setSelected(selected);
        }
    }

    private Collection<ImageView> getSelectableViews() {
        // Only cine views take part in playback selection; controls added for still views by sync
        // mode are excluded.
        return controllers.keySet().stream().filter(cineFilter).collect(Collectors.toList());
    }

    private void activateViews(SetView<ImageView> selectedViews) {
        for (ImageView view : selectedViews) {
            SyncControl control = controllers.get(view);
            // Controls that are already playing are left untouched.
            if (!control.isFirstActive()) {
                control.setActive(true);
            }
        }
    }

    private void deactivateViews(Set<ImageView> views) {
        for (ImageView view : views) {
            SyncControl control = controllers.get(view);
            control.setDeselected(false);
        }
    }

    private static Set<ImageView> pickViews(Collection<ImageView> views, SyncOptions options) {
        // With "First", the earliest primary and the earliest key view are picked, so the result
        // holds at most two views; a kind with no views adds nothing.
        Set<ImageView> picks = Sets.newHashSet();
        if (options.isFirstPrimary()) {
            ImageView firstView = earliestView(pickNonKeyViews(views));
            if (firstView != null) {
                picks.add(firstView);
            }
        }
        if (options.isFirstSecondary()) {
            ImageView firstView = earliestView(pickKeyViews(views));
            if (firstView != null) {
                picks.add(firstView);
            }
        }
        return picks;
    }

    private static Set<ImageView> pickNonKeyViews(Collection<ImageView> views) {
        return filterViews(views, nonKeyViewFilter);
    }

    private static Set<ImageView> pickKeyViews(Collection<ImageView> views) {
        return filterViews(views, keyViewFilter);
    }

    private static Set<ImageView> filterViews(Collection<ImageView> views, Predicate<ImageView> currentFilter) {
        return views.stream().filter(currentFilter).collect(Collectors.toSet());
    }

    private static ImageView earliestView(Collection<ImageView> views) {
        // Picks the smallest absolute grid index; on a tie the first one iterated stays, which for
        // a set is not a fixed order. An empty collection yields null.
        ImageView firstView = null;
        for (ImageView imageView : views) {
            if (firstView == null) {
                firstView = imageView;
                continue;
            }
            SeriesView seriesArea = imageView.getViewingArea();
            SeriesView firstArea = firstView.getViewingArea();
            if (seriesArea.getAbsoluteGridIndex() < firstArea.getAbsoluteGridIndex()) {
                firstView = imageView;
            }
        }
        return firstView;
    }

    private static Set<ImageView> pickByAllOption(Collection<ImageView> views, SyncOptions options) {
        Set<ImageView> active = Sets.newHashSet();
        for (ImageView imageView : views) {
            // With "All", every view of that kind is added; the two kinds are checked
            // independently.
            if (options.isAllPrimary() && !isKeyView(imageView)) {
                active.add(imageView);
            }
            if (options.isAllSecondary() && isKeyView(imageView)) {
                active.add(imageView);
            }
        }
        return active;
    }

    private static boolean isKeyView(ImageView imageView) {
        // A view is a key view when its study is shown as a secondary study of the layout; this
        // needs its main frame to be a ViewingFrame.
        return ((ViewingFrame) imageView.getMainframe()).getLayoutManager().isStudyDisplayed(imageView.getViewingArea().getSeriesInfo().getStudy());
    }

    private void activateControls(Collection<ImageView> views) {
        for (ImageView imageView : views) {
            SyncControl control = controllers.get(imageView);
            // Applies setDeselected(true) to each view given; every view must own a control.
            control.setDeselected(true);
        }
    }

    private static Set<ImageView> pickByNoneOption(Collection<ImageView> views, SyncOptions options) {
        Set<ImageView> inactive = Sets.newHashSet();
        for (ImageView imageView : views) {
            // A kind whose setting is not "None" (including any unknown value) contributes all its
            // views; with "None" its views are not deactivated.
            if (!options.isNonePrimary() && !isKeyView(imageView)) {
                inactive.add(imageView);
            }
            if (!options.isNoneSecondary() && isKeyView(imageView)) {
                inactive.add(imageView);
            }
        }
        return inactive;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        // The flag is stored before applyToAll, so it also governs later refreshes even when no
        // viewing area exists yet.
        this.syncEnabled = syncEnabled;
        applyToAll(this.syncEnabled);
    }

    /**
     * Attaches or detaches the controls of all non-cine views.
     */
    private void applyToAll(boolean enable) {
        if (frame.getViewingArea() == null) {
            return;
        }
        // Enabling calls attachControl for every non-cine view passing viewFilter; disabling
        // detaches those views and clears the still slot, whose control belonged to one of them.
        Consumer<ImageView> applyFunction = enable ? view -> attachControl(view) : view -> detachControl(view);
        Stream<ImageView> allViews = streamViews();
        allViews.filter(nonCineFilter).forEach(applyFunction);
        if (!enable) {
            stillControl = null;
        }
    }

    private Stream<ImageView> streamViews() {
        // Needs a non-null viewing area, which every caller checks first; null series views are
        // skipped and each remaining one contributes its current image view if it passes
        // viewFilter.
        return frame.getViewingArea().getSeriesViews().stream()
                    .filter(Objects::nonNull)
                    .map(SeriesView::getCurrentImageView)
                    .filter(viewFilter);
    }

    /** Returns true if 2 or more slices are available, and false if there are no slices, a single slice, or animated slices. */
    private static boolean hasMultipleSlices(SliceStack sliceStack) {
        ImageDataset series = sliceStack.getSeries();
        // Also false when scrolling is disabled on the stack, so ten still images with scrolling
        // off give false.
        return !series.isEmpty() && !series.isAnimated() && series.getImageCount() > 1 && sliceStack.isScrollEnabled();
    }

    public void dispose() {
        // Detaches all controls before removing listeners, and clears keyControl as well, which
        // detachAll leaves set.
        detachAll();
        frame.removeListener(ViewingAreaSourceEvent.class, refreshListener);
        frame.removeListener(ImageViewChangeEvent.class, refreshListener);
        frame.removeListener(ViewingAreaDefaultEvent.class, deferredListener);
        frame.removeListener(LayoutChangeEvent.class, deferredListener);
        frame.removeListener(ViewingAreaEvent.class, deferredListener);
        frame.removeListener(StackingSessionEvent.class, selectionListener);
        if (layoutListener != null) {
            frame.getSession().getWorkflowEvents().removeWorkflowListener(layoutListener);
        }
        stillControl = null;
        otherControl = null;
        keyControl = null;
        currentArea = null;
    }

    private void updateControl(ImageView view) {
        // Views without a control are ignored. The slot is chosen from the view's own dataset:
        // cine non-key, cine key, or still; state moves from the slot's previous control, then the
        // slot and currentArea point to this view.
        if (view == null) {
            return;
        }
        SyncControl control = controllers.get(view);
        if (control == null) {
            return;
        }
        ImageDataset dataset = view.getDataset();
        if (SeriesHeaderUtils.isCine(dataset.getSeriesHeader(), dataset.getCurrentImage())) {
            if (!isKeyView(view)) {
                transferState(otherControl, control, currentArea, view);
                otherControl = control;
            } else {
                transferState(keyControl, control, currentArea, view);
                keyControl = control;
            }
        } else {
            transferState(stillControl, control, currentArea, view);
            stillControl = control;
        }
        currentArea = view.getViewingArea();
    }

    private static void transferState(SyncControl current, SyncControl taker, SeriesView previousArea, ImageView takerView) {
        if (current == null) {
            return;
        }
        // Same cell: binding, level and lock selection are always copied. Different cell: nothing
        // is copied unless the previous control is playing, and selection is never copied.
        boolean noChange = previousArea == takerView.getViewingArea();
        if (!noChange && !current.isFirstActive()) {
            return;
        }
        taker.setBinding(current.getBinding());
        taker.setLevel(current.getLevel());
        if (noChange) {
            taker.setSelected(current.isSelected());
        }
        // The previous control is deselected first, so isLocked is read in the state that call
        // leaves; the new control is then started with that value.
        if (current.isFirstActive()) {
            current.setDeselected(false);
            taker.setActive(current.isLocked());
        }
    }

    @VisibleForTesting
    Optional<SyncControl> getControl(ImageView imageView) {
        // Absent when the view owns no control.
        return Optional.fromNullable(controllers.get(imageView));
    }

    private static SyncOptions createSyncOptions(final Series seriesInfo, final SessionPreferences preferences) {
        // Primary flags come from the default cine playback setting, key flags from the prior
        // setting; each method reads the setting anew on every call.
        final ProtocolLayoutStore settings = preferences.getDisplayPreferences(
            ModalityRegistry.forModality(Modality.getInstance(seriesInfo.getHeader().getSeriesModality())));
        return new SyncOptions() {
            @Override
            public boolean isAllPrimary() {
                // A value other than "All", "None" or "First" makes all three flags of that kind
                // false.
                return settings.getDefaultCinePlayback().equals("All");
            }

            @Override
            public boolean isAllSecondary() {
                return settings.getDefaultCinePlaybackPrior().equals("All");
            }

            @Override
            public boolean isNonePrimary() {
                return settings.getDefaultCinePlayback().equals("None");
            }

            @Override
            public boolean isNoneSecondary() {
                return settings.getDefaultCinePlaybackPrior().equals("None");
            }

            @Override
            public boolean isFirstPrimary() {
                return settings.getDefaultCinePlayback().equals("First");
            }

            @Override
            public boolean isFirstSecondary() {
                return settings.getDefaultCinePlaybackPrior().equals("First");
            }
        };
    }

    static boolean isActiveItem(UniversalWorkflowItemId itemId, ViewingFrame frame) {
        return matchesItem(itemId, frame);
    }

    private static boolean matchesItem(UniversalWorkflowItemId itemId, ViewingFrame frame) {
        // True only when the frame's workflow item id is a valid order item and equals the given
        // id.
        UniversalWorkflowItemId currentItemId = frame.getFrameState().getWorkflowItemId();
        if (!ClosingOrderUtilities.isOrderItemValid(currentItemId)) {
            return false;
        }
        return currentItemId.equals(itemId);
    }
}
