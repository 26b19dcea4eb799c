/*
 * Moves series views through their image stacks and moves grid cells through the studies of an
 * order. moveByOffset is the core step: it moves the slice stack's cursor, puts the crosshair back
 * at the same screen point, refreshes the view and fires navigation events if the position
 * changed. Stepping past either end of a super series falls over to the adjacent study. Order
 * navigation builds a StudySelection, a flat list of series keys with one key per frame, and opens
 * studies into grid cells through the layout strategy. The static fields (last navigation time,
 * pending view, Swing timer) are shared by every caller and track one paging session at a time, so
 * start and stop scrolling events bracket a burst of quick page steps.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.StackSorter;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Event.ImageNavigationEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.OrderGroup;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.worklist.integration.OrderId;

import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Timer;

public class ImageNavigator {

    /**
     * Passed along in ImageNavigationEvent so listeners can tell user scrolling from programmatic
     * moves.
     */
    public enum Originator {
        SYSTEM, USER
    }

    /**
     * Key of an ImageView property; only the Boolean.TRUE constant makes a view navigable
     * regardless of modality preferences and splitting policy.
     */
    public static final Object DATASET_PAGING_KEY = "DatasetPagingSupported";

    /**
     * Serves both as the gap between two page steps that starts a session and as the clearTimer
     * delay, so a session ends once no step has come for 100 ms.
     */
    private static final int MULTI_CLICK_WINDOW_MS = 100;

    /**
     * The last time we moved to a new image
     */
    private static long lastNavigationTime = 0;

    /**
     * The view that is currently involved in a scrolling session, used to fire the
     * "start scrolling" and "stop scrolling" events.
     */
    private static Optional<ImageView> pendingView = Optional.empty();

    /**
     * Each restart in recordNavigation pushes the deadline back; when it fires, clearPendingView
     * ends the session and sends the stop event.
     */
    private static final Timer clearTimer = new Timer(MULTI_CLICK_WINDOW_MS, event -> clearPendingView());

    /**
     * Steps the given {@link ImageView} one image forwards or backwards. If the step within
     * the same series goes beyond the start or the end of the stack, the view's series
     * moves to the adjacent series where possible.
     *
     * @param imageView The {@link ImageView} instance
     * @param forward   Whether to go forward or not
     * @param wrapping  Whether stepping may wrap around the stack
     * @param origin    Who asked for the step
     * @return false if a repaint is pending or the view lags too far behind
     */
    public static boolean tryStepInSeries(final ImageView imageView, final boolean forward,
                                           final boolean wrapping, final Originator origin) {
        // First make sure there's no render pending.
        if (imageView.isRepaintPending()) {
            // Returning false lets the caller drop this step rather than stack moves on an image
            // that has not been painted yet.
            return false;
        }

        int secondaryIndex = imageView.getSliceDisplay().getSecondarySliceLocation().getIndex();
        int currentIndex = imageView.getSliceDisplay().getCurrentSliceLocation().getIndex();
        int position = forward ? 1 : -1;

        // Refuses the step when the target would run more than two slices ahead of the displayed
        // one. Example: secondary index 5, current 3, forward gives |6 - 3| = 3, so the step is
        // refused. With current 5 it gives 1, which is accepted.
        if (Math.abs((secondaryIndex + position) - currentIndex) > 2) {
            return false;
        }

        // Move the image within the dataset; if it did not move, go to the adjacent series.
        if (!moveByOffset(imageView, position, wrapping, origin)) {
            // moveByOffset reports false when the position did not change, for example at the end
            // of a non-wrapping stack. Only then is the adjacent series tried.
            moveToAdjacentSeries(imageView.getViewingArea(), forward, origin);
        }

        // True even when neither the move nor the series change had any effect; false only means
        // the step was refused above.
        return true;
    }

    public static void scrollToPosition(ImageView imageView,
                                        StackPosition stackPosition,
                                        Originator origin) {
        // distanceTo gives the signed offset from the current selection to the target. Wrapping is
        // allowed because the target is an absolute position.
        moveByOffset(imageView, stackPosition.distanceTo(imageView.getImageSelection()), true, origin);
    }

    public static void scrollToIndex(ImageView imageView, int index, Originator origin) {
        // Move the image within the dataset.
        int currentIndex = imageView.getSliceDisplay().getSecondarySliceLocation().getIndex();
        // Example: secondary index 3 and target 0 give offset -3. If the move leaves the position
        // unchanged, the target index alone picks the direction: below 0 goes back, at or past the
        // image count goes forward, and any in-range index does nothing more.
        int indexOffset = index - currentIndex;
        if (!moveByOffset(imageView, indexOffset, true, origin)) {
            // When the target index is out of range, move to adjacent series
            if (index < 0) {
                moveToAdjacentSeries(imageView.getViewingArea(), false, origin);
            } else if (index >= imageView.getDataset().getImageCount()) {
                moveToAdjacentSeries(imageView.getViewingArea(), true, origin);
            }
        }
    }

    /**
     * Moves the current image of an offset in a series, setting everything up to display the new image.
     *
     * @param imageView The image that will be scrolled.
     * @param offset    The number of images to move.
     */
    public static boolean moveByOffset(final ImageView imageView, final double offset,
                                      final boolean wrapping, final Originator origin) {
        final SeriesView seriesView = imageView.getViewingArea();

        // An invisible view reports success so callers do not fall back to the adjacent series.
        if (!seriesView.isVisible()) return true;

        // Taken before the cursor moves, so the crosshair's screen point can be re-projected into
        // the new slice afterwards.
        final ViewCursor priorPosition = findViewAtLocation(seriesView);

        final SliceRenderer renderer = imageView.getSliceDisplay();
        // The prior position and normal vector are kept only to compare against after the move.
        final StackPosition priorSliceLocation = renderer.getSecondarySliceLocation();
        final Coordinate4D oldVector = renderer.getSecondaryImageParameters().getNormalVector();

        final SliceStack sliceState = imageView.getSliceState();
        sliceState.setScrollEnabled(true);
        // The requested move is applied first. The renderer's own stack offset is then applied
        // clamped, so the cursor cannot leave the dataset.
        sliceState.getImageCursor().moveBy(offset, wrapping);

        // Snap the offset back into our new dataset.
        sliceState.getImageCursor().moveByClamped(renderer.getStackPositionOffset());

        if (priorPosition != null) {
            // Converts the remembered screen point back to world space in the moved view, so the
            // shared location follows the scrolled slice at the same spot on screen.
            syncViewLocation(priorPosition);
        }

        imageView.refreshView();
        imageView.initializeFeatures();

        // Only an actual change of the secondary slice position logs, fires events and returns
        // true. A clamped or blocked move returns false.
        if (!renderer.getSecondarySliceLocation().equals(priorSliceLocation)) {
            String sourceSeriesUid;
            try {
                sourceSeriesUid = seriesView.getSeriesInfo().getSeriesInstanceUid();
            } catch (final NullPointerException exp) {
                // With no series info the trace line shows the text "null" instead of failing the
                // navigation.
                sourceSeriesUid = "null";
            }
            final int gridIndex = seriesView.getAbsoluteGridIndex();
            final int imageIndex = seriesView.getImageView(0).getImageIndex();
            final int newPosition = renderer.getSecondarySliceLocation().getIndex();
            StackingDebugLog.trace(MessageFormat.format("User stacked series uid {0} in viewport " +
                    "[{1},{2}] to new position: {3}", sourceSeriesUid, gridIndex, imageIndex, newPosition));

            // comparing both normal unit vector to infer that series changed
            // to be in the same negative or positive plane
            final Coordinate4D newVector = renderer.getSecondaryImageParameters().getNormalVector();
            // Listeners learn whether the new image lies in a plane parallel to the old one,
            // within the aligner's cosine tolerance.
            boolean parallel = VectorOrientation.isParallel(SeriesStackAligner.ANGLE_TOLERANCE_COS, oldVector, newVector);

            // The navigation event goes to the main frame first; the series view's own image
            // events follow.
            seriesView.getViewingArea().getMainFrame().fireEvent(new ImageNavigationEvent(imageView, origin, parallel));

            seriesView.fireImageEvents();
            return true;
        }
        return false;
    }

    private static ViewCursor findViewAtLocation(SeriesView seriesView) {
        // Null means there is no crosshair point to preserve, and moveByOffset then skips
        // syncViewLocation.
        if (seriesView.getImageViewCount() <= 0) {
            return null;
        }

        // The crosshair is looked up in the frame of reference of the first image view. The first
        // view whose secondary image contains it is returned with the matching screen point.
        final AbsoluteLocation priorCrosshair = seriesView.getViewingArea().getLocation(
                seriesView.getImageView(0).getSliceDisplay().getImageParameters().getFrameOfReference());
        for (int i = 0; i < seriesView.getImageViewCount(); ++i) {
            final ImageView curView = seriesView.getImageView(i);
            final SliceRenderer curRenderer = curView.getSliceDisplay();
            if (curRenderer.getSecondaryImageParameters().isInSliceWorld(priorCrosshair)) {
                return new ViewCursor(curView, curRenderer.getSecondaryScreenMapper()
                        .worldToScreen(priorCrosshair.getCoordinate4D()));
            }
        }
        return null;
    }

    private static void syncViewLocation(ViewCursor priorPosition) {

        final ImageView viewAtPriorLocation = priorPosition.getView();

        final SliceRenderer viewRenderer = viewAtPriorLocation.getSliceDisplay();

        final ImageParameters ip = viewRenderer.getImageParameters();
        // Uses the primary image parameters' frame of reference but the secondary screen mapper,
        // which by now reflects the slice after the move.
        final AbsoluteLocation location = new AbsoluteLocation(ip.getFrameOfReference(),
                viewRenderer.getSecondaryScreenMapper().screenToWorld(priorPosition.getCursorPosition()));
        viewAtPriorLocation.getViewingArea().getViewingArea().setLocationFromView(viewAtPriorLocation, location);
    }

    public static void stepBackOnePage(final SeriesView seriesView, final Originator origin) {
        final int gridCellCount = seriesView.getSeriesSource().getGrid().getNumberOfCells();
        // Paging back is measured from the view in the last grid cell. Example: 4 cells and last
        // index 2 give 2 - 4 < 0, so the previous series is tried. Last index 9 moves that view by
        // -4 to index 5.
        final ImageView leastView = seriesView.getImageView(gridCellCount - 1);

        // No full page left before this one: move to the previous series
        if (leastView.getSliceDisplay().getSecondarySliceLocation().getIndex() -
                gridCellCount < 0) {
            moveToAdjacentSeries(seriesView, false, origin);
        } else {
            // Recorded before moving so that two quick page steps open a scrolling session around
            // the move.
            recordNavigation(leastView);

            moveByOffset(leastView, -gridCellCount, true, origin);

            seriesView.reloadAll();
        }
    }

    public static void stepForwardOnePage(final SeriesView seriesView, final Originator origin) {
        final int gridCellCount = seriesView.getSeriesSource().getGrid().getNumberOfCells();
        // Paging forward is measured from the first cell. Example: 4 cells, first index 6, 10
        // images gives 6 + 4 = 10 >= 10, so the next series is tried. First index 5 moves to 9.
        final ImageView leastView = seriesView.getImageView(0);

        // No full page left after this one: move to the next series
        if (leastView.getSliceDisplay().getSecondarySliceLocation().getIndex() +
                gridCellCount >= seriesView.getDataset().getImageCount()) {
            moveToAdjacentSeries(seriesView, true, origin);
        } else {
            recordNavigation(leastView);

            moveByOffset(leastView, gridCellCount, true, origin);

            seriesView.reloadAll();
        }
    }

    /**
     * Registers a navigation by the given view. Two navigations within
     * {@link #MULTI_CLICK_WINDOW_MS} start a scrolling session; a navigation by another view
     * ends the current session.
     *
     * @param baseView the view that made the navigation.
     */
    private static void recordNavigation(ImageView baseView) {
        // A step from a different view ends the running session before this one is judged.
        pendingView.ifPresent(view -> {
            if (pendingView.get() != baseView) {
                clearPendingView();
            }
        });
        final int countLimit = MULTI_CLICK_WINDOW_MS;
        long timestamp = System.currentTimeMillis();
        // A session starts only on the second step within the window. Example: steps at 0 ms and
        // 60 ms start one, while steps at 0 ms and 150 ms do not.
        if (!pendingView.isPresent() && (timestamp - lastNavigationTime) < countLimit) {
            startPendingNavigation(baseView);
        }
        // Updated on every call, so each step is measured against the one just before it.
        lastNavigationTime = timestamp;
        if (pendingView.isPresent()) {
            // The timer runs only while a session is open; isolated steps never arm it.
            clearTimer.restart();
        }
    }

    /**
     * Start a scrolling session and fire "start scrolling" event
     *
     * @param baseView the view that made the navigation
     */
    private static void startPendingNavigation(ImageView baseView) {
        // The start event fires before pendingView is set.
        baseView.getViewingArea().getMainframe().fireEvent(new StackingSessionEvent(baseView, true));
        pendingView = Optional.of(baseView);
    }

    /**
     * Ends the current scrolling session, if any, and fires the "stop scrolling" event
     */
    private static void clearPendingView() {
        pendingView.ifPresent(view -> {
            final AbstractMainframe mainframe = view.getViewingArea().getMainframe();
            // Without a main frame no stop event is sent, but the session is still cleared.
            if (mainframe != null) {
                mainframe.fireEvent(new StackingSessionEvent(view, false));
            }
            pendingView = Optional.empty();
        });
    }

    /**
     * Moves a super series view to the adjacent series, forwards or backwards, and scrolls
     * it to its first or last frame. Does nothing unless the view is a super series and an
     * adjacent study exists.
     */
    private static void moveToAdjacentSeries(final SeriesView seriesView, final boolean forward, final Originator origin) {
        if (!SuperSeriesController.isSuperSeries(seriesView)) {
            return;
        }

        if (!hasAdjacentStudy(seriesView, forward)) {
            return;
        }

        // Super series mode is switched off before the study changes. It is switched on again for
        // the view looked up afresh at the same grid index, not the one passed in.
        SuperSeriesController.toggleSuperSeries(seriesView);
        final ViewingArea viewingArea = seriesView.getViewingArea();
        final int priorGridIndex = seriesView.getAbsoluteGridIndex();
        if (forward) {
            stepToNextStudy(seriesView);
        } else {
            stepToPreviousStudy(seriesView);
        }
        final SeriesView targetView = viewingArea.getSeriesViewAt(priorGridIndex);
        SuperSeriesController.toggleSuperSeries(targetView);
        if (forward) {
            // Forward lands on the first slice and backward on the last, so scrolling continues in
            // the same direction.
            scrollToFirstSlice(targetView, origin);
        } else {
            scrollToLastSlice(targetView, origin);
        }
    }

    /**
     * Scrolls the series to its first slice.
     *
     * @param seriesView The series to scroll.
     */
    public static void scrollToFirstSlice(final SeriesView seriesView, final Originator origin) {
        ImageView imageView = seriesView.getImageView(0);
        scrollToIndex(imageView, 0, origin);

        seriesView.reloadAll();
    }

    public static void scrollToLastSlice(final SeriesView seriesView, final Originator origin) {
        // The last slice is reached through the view in the last grid cell, mirroring the forward
        // case that uses cell 0.
        ImageView imageView = seriesView.getImageView(seriesView.getSeriesSource().getGrid().getNumberOfCells() - 1);
        scrollToIndex(imageView, imageView.getDataset().getImageCount() - 1, origin);

        seriesView.reloadAll();
    }

    /**
     * Performs the action to load the previous study
     *
     * @param seriesView The series being viewed
     */
    public static void stepToPreviousStudy(SeriesView seriesView) {
        StudySelection order = currentOrderOf(seriesView);
        // A null or empty order means there is nothing to step through.
        if (order == null || order.getStudyCount() == 0) {
            return;
        }
        SeriesKey key = new SeriesKey(seriesView.getDataset());
        int index = order.indexOfStudy(key);
        AbstractMainframe mainframe = seriesView.getViewingArea().getMainFrame();
        // If the cell's order lacks the series, the order built from the dataset is used. If that
        // lacks it too, an IllegalStateException is thrown.
        if (index < 0) {
            Log.warning("Could not find " + key + " in SeriesView order " + order + ": using Dataset order instead");
            order = orderForDataset(mainframe, seriesView.getDataset());
            index = order.indexOfStudy(key);
            if (index < 0) {
                throw new IllegalStateException("Could not find " + key + " in Dataset order");
            }
        }

        index--;

        // Clamped rather than wrapped: at the first study, index 0 becomes -1 and then 0, so the
        // same study is opened again.
        if (index < 0) {
            index = 0;
        }

        // The cast needs a ViewingFrame main frame; any other frame type throws ClassCastException
        // here.
        showStudyAt((ViewingFrame) mainframe, seriesView.getAbsoluteGridIndex(), order.getStudy(index));
    }

    /**
     * Performs the action to load the next study
     *
     * @param seriesView The series being viewed
     */
    public static void stepToNextStudy(SeriesView seriesView) {
        StudySelection order = currentOrderOf(seriesView);
        if (order == null || order.getStudyCount() == 0) {
            return;
        }

        SeriesKey key = seriesView.getDataset().getSeriesKey();
        int index = order.indexOfStudy(key);
        AbstractMainframe mainframe = seriesView.getViewingArea().getMainFrame();
        if (index < 0) {
            Log.warning("Could not find " + key + " in SeriesView order " + order + ": using Dataset order instead");
            order = orderForDataset(mainframe, seriesView.getDataset());
            index = order.indexOfStudy(key);
            if (index < 0) {
                throw new IllegalStateException("Could not find " + key + " in Dataset order");
            }
        }

        index++;

        // Clamped at the end: with 5 studies, index 4 becomes 5 and then 4 again.
        if (index >= order.getStudyCount()) {
            index = order.getStudyCount() - 1;
        }

        showStudyAt((ViewingFrame) mainframe, seriesView.getAbsoluteGridIndex(), order.getStudy(index));
    }

    /**
     * Whether a next (previous) study exists in the current order.
     *
     * @param seriesView the series being viewed.
     * @param forward    whether to test forward or not.
     */
    private static boolean hasAdjacentStudy(final SeriesView seriesView, final boolean forward) {

        StudySelection order = currentOrderOf(seriesView);
        if (order == null || order.getStudyCount() == 0) {
            return false;
        }

        int index = order.indexOfStudy(seriesView.getDataset().getSeriesKey());
        if (index < 0) {
            // A series missing from the order counts as having no neighbour; the step methods fall
            // back to the dataset order instead.
            return false;
        }

        int nextIndex = index + (forward ? 1 : -1);
        // Example: 3 studies at index 2 going forward give 3, which is not below 3, so false.
        return 0 <= nextIndex && nextIndex < order.getStudyCount();
    }

    /**
     * The studies of the order shown in the series view's cell. A cell showing
     * {@link StudyMatcher#CURRENT_ORDER} uses the layout's current order.
     *
     * @return <code>null</code> if there is no series view, viewing area or order
     */
    private static StudySelection currentOrderOf(SeriesView seriesView) {
        if (seriesView == null) return null;
        int seriesIndex = seriesView.getAbsoluteGridIndex();
        if (seriesIndex == -1) return null;
        ViewingArea va = seriesView.getViewingArea();
        if (va == null) return null;
        AbstractMainframe mainframe = va.getMainFrame();
        OrderId order = va.getCellAt(seriesIndex).getOrderId();
        // A cell bound to CURRENT_ORDER follows the layout's current order. Only a ViewingFrame
        // can resolve it, so otherwise the result is null.
        if (mainframe instanceof ViewingFrame && order == StudyMatcher.CURRENT_ORDER) {
            order = ((ViewingFrame) mainframe).getLayoutManager().getCurrentOrderId();
        }
        if (order == StudyMatcher.CURRENT_ORDER) {
            return null;
        }
        return orderForId(mainframe, order);
    }

    private static StudySelection orderForDataset(AbstractMainframe mainframe, ImageDataset dataset) {
        // Without study series the order id comes from the series header; otherwise the study
        // series builds it.
        return orderForId(mainframe, dataset.getStudySeries() == null
                ? new StudyOrderId(dataset.getSeriesHeader())
                : dataset.getStudySeries().createLayout());
    }

    private static StudySelection orderForId(AbstractMainframe mainframe, OrderId order) {
        // With an active workflow, the order is shown together with the other orders of the workflow item
        if (mainframe instanceof ViewingFrame && ClosingOrderUtilities.isOrderItemValid(((ViewingFrame) mainframe).getFrameState().getWorkflowItemId())) {
            ViewingFrame frame = (ViewingFrame) mainframe;
            ImmutableSet<OrderId> ids = StudyListBuilder.orderIdsFor(frame.getFrameState().getWorkflowItemId());
            if (ids.contains(order)) {
                return selectionForOrders(frame, ids);
            }
        }
        return new StudySelection(Sets.newHashSet(order), mainframe.getDataFilterHandler().getSeriesForOrder(order));
    }

    private static StudySelection selectionForOrders(ViewingFrame frame, ImmutableSet<OrderId> orderIds) {
        // Series follow the group order from buildPriorsForView. Orders in the set that have no
        // group contribute nothing.
        ImmutableList<OrderGroup> groups = StudyListBuilder.buildPriorsForView(frame).getAll();
        List<Series> series = Lists.newArrayList();
        for (OrderGroup group : groups) {
            if (orderIds.contains(group.getOrderId())) {
                series.addAll(frame.getDataFilterHandler().getSeriesForOrder(group.getOrderId()));
            }
        }
        return new StudySelection(orderIds, series);
    }

    private static ImmutableSet<OrderId> orderIdsOf(ViewingFrame frame) {
        OrderId current = frame.getLayoutManager().getCurrentOrderId();
        ImmutableSet<OrderId> ids = StudyListBuilder.orderIdsFor(frame.getFrameState().getWorkflowItemId());
        return orderForStudySet(current, ids);
    }

    /**
     * Returns the whole set if it contains the current order, otherwise just the current order.
     */
    static ImmutableSet<OrderId> orderForStudySet(OrderId current, ImmutableSet<OrderId> ids) {
        if (ids.contains(current)) {
            return ids;
        }
        return ImmutableSet.of(current);
    }

    public static void jumpWithinOrder(ViewingFrame frame, SeriesView seriesView) {
        StudySelection order = currentOrderOf(seriesView);
        if (order == null || order.getStudyCount() == 0) {
            return;
        }
        int current = order.findFirstIndex(frame.getViewingArea().getCellArray());
        // Goes back one page of cells from the first shown study. Example: 4 cells and first shown
        // index 6 give 2. Index 1, or -1 when no cell shows a study of the order, clamps to 0.
        int nextIndex = current - order.getCellCount(frame);
        if (nextIndex < 0) {
            nextIndex = 0;
        }
        showStudiesAt(frame, nextIndex, order);
    }

    public static void refreshOrder(ViewingFrame frame) {
        jumpWithinOrder(frame, frame.getViewingArea().getSelectedSeriesView());
    }

    public static void advanceWithinOrder(ViewingFrame frame, SeriesView seriesView) {
        StudySelection order = currentOrderOf(seriesView);
        if (order == null || order.getStudyCount() == 0) {
            return;
        }
        int last = order.findLastIndex(frame.getViewingArea().getCellArray());
        // Continues after the highest study shown. If none is shown, -1 + 1 starts at study 0.
        // Past the end nothing changes.
        int nextIndex = last + 1;
        if (nextIndex >= order.getStudyCount()) {
            return;
        }
        showStudiesAt(frame, nextIndex, order);
    }

    public static void advanceOrder(ViewingFrame frame) {
        advanceWithinOrder(frame, frame.getViewingArea().getSelectedSeriesView());
    }

    public static boolean navigateBySeriesOrder(SeriesView view, Originator origin) {
        // Order navigation here moves back a page of studies; otherwise the series pages back. The
        // result tells the caller which kind ran.
        boolean canOrderNavigate = hasOrderNavigation(view);
        if (canOrderNavigate) {
            jumpWithinOrder((ViewingFrame) view.getViewingArea().getMainFrame(), view);
        } else {
            stepBackOnePage(view, origin);
        }
        return canOrderNavigate;
    }

    /**
     * Checks if the series is currently displayed within a navigable order.
     */
    public static boolean hasOrderNavigation(SeriesView ctx) {
        // Super series are left out because they change studies through the step-based adjacent
        // series path instead.
        return canNavigateInSeries(ctx) && !SuperSeriesController.isSuperSeries(ctx);
    }

    public static boolean navigateBackBySeriesOrder(SeriesView view, Originator origin) {
        // The forward counterpart: it advances through the order, or pages forward within the
        // series.
        boolean canOrderNavigate = hasOrderNavigation(view);
        if (canOrderNavigate) {
            advanceWithinOrder((ViewingFrame) view.getViewingArea().getMainFrame(), view);
        } else {
            stepForwardOnePage(view, origin);
        }
        return canOrderNavigate;
    }

    private static boolean canNavigateInSeries(SeriesView view) {
        final AbstractMainframe mainframe = view.getViewingArea().getMainFrame();
        if (!(mainframe instanceof ViewingFrame)) {
            return false;
        }
        // If the series has no images, test all series
        if (view.getDataset().isEmpty()) {
            // An empty dataset is judged by the other series: any series view whose current image
            // view is navigable is enough.
            return anySeriesNavigable(mainframe.getViewingArea());
        }
        return seriesHasNavigableView(view);
    }

    private static boolean anySeriesNavigable(ViewingArea currentArea) {
        for (SeriesView series : currentArea.getSeriesViews()) {
            if (seriesHasNavigableView(series)) {
                return true;
            }
        }
        return false;
    }

    private static boolean seriesHasNavigableView(SeriesView view) {
        return isNavigable(view.getCurrentImageView());
    }

    /**
     * Tells whether the view can switch series with repeated nav commands
     */
    public static boolean isNavigable(ImageView view) {
        // An empty dataset is never navigable. The paging property overrides everything else, and
        // otherwise modality settings decide.
        if (view.getDataset().isEmpty()) return false;
        // check for specific dataset property
        if (hasDatasetPagingFlag(view)) {
            return true;
        }
        final ViewerSession session = view.getViewingArea().getViewingArea().getMainFrame().getSession();
        return splitsIntoSingleImages(view.getDataset(),
                view.getViewingArea().getSeriesInfo().getSplittingPolicy(),
                session.getPreferences());
    }

    private static boolean hasDatasetPagingFlag(ImageView imageView) {
        return imageView.getProperty(DATASET_PAGING_KEY) == Boolean.TRUE;
    }

    private static boolean splitsIntoSingleImages(ImageDataset dataSet,
            SeriesSplittingPolicy policy,
            SessionPreferences pref) {
        // The per-modality mouse wheel preference alone is enough; otherwise the splitting rules
        // decide.
        if (isSplitPreferred(dataSet, pref)) {
            return true;
        }

        Modality modality = DatasetUtils.getFirstModality(dataSet);
        return requiresSplit(dataSet, policy, modality);
    }

    private static boolean isSplitPreferred(ImageDataset dataset, SessionPreferences pref) {
        return pref.getSettingsFor(
                ModalityRegistry.forModality(dataset.getModality())).isMouseWheelNavigates();
    }

    protected static boolean requiresSplit(ImageDataset dataset,
            SeriesSplittingPolicy policy,
            Modality modality) {
        boolean isSecondaryModality = Modality.isSecondaryModality(dataset.getModality());
        boolean isSingleSliceStack;
        // If the modality is passed in we use it to determine if it is single-image stack.
        if ((modality != null) && (dataset.isProjectionRadiography() || isSecondaryModality)) {
            isSingleSliceStack = (Modality.wantsSingleImageDatasets(modality, policy) ||
                    Modality.isSecondaryModality(modality));
        } else {
            isSingleSliceStack = Modality.wantsSingleImageDatasets(
                    DatasetUtils.getEffectiveModality(dataset, true), policy);
        }

        // Only a single-image dataset can qualify. A dataset with three images returns false
        // whatever the modality says.
        return isSingleSliceDataset(dataset, isSingleSliceStack);
    }

    private static boolean isSingleSliceDataset(ImageDataset dataset, boolean isSingleSliceStack) {
        boolean isSingleImage = dataset.getImageCount() == 1;
        return isSingleImage && isSingleSliceStack;
    }

    private static void showStudiesAt(ViewingFrame viewer, int position, StudySelection studies) {
        ViewingArea viewingArea = viewer.getViewingArea();
        ViewingGridElementState[] grid = viewingArea.getCellArray();
        int studyIndex = position;
        // The virtual monitor's mapping decides the order in which cells take the next study.
        Function<Integer, Integer> mapping = viewingArea.getVirtualMonitor().getForwardIndexFunction();
        for (int i = 0; i < grid.length; i++) {
            int start = mapping.apply(i);
            ViewingGridElementState cellState = grid[start];
            // Cells not bound to one of the selection's orders are skipped and keep what they
            // show.
            if (!StudyMatcher.collectionMatchesOrder(viewer.getLayoutManager().getCurrentOrderId(),
                    studies.getOrderIds(), cellState.getOrderId())) {
                continue;
            }
            // Each matching cell takes the next study in list order, starting at position.
            if (studyIndex < studies.getStudyCount()) {
                showStudyAt(viewer, start, studies.getStudy(studyIndex));
                studyIndex++;
            } else {
                // Cells left over once all studies are shown are emptied, keeping their layout
                viewingArea.setDatasetAt(start, DatasetDefaults.getInstance(), cellState.getLayout());
            }
        }
        // One event is fired after all cells are filled, not one per cell.
        viewer.fireEvent(new ViewingAreaEvent(viewer));
    }

    private static void showStudyAt(ViewingFrame viewer, int position, SeriesKey studyKey) {
        // A study the session cannot find is skipped, leaving the cell unchanged.
        if (viewer.getViewerSession().findSeries(studyKey.getSeriesUid()) != null) {
            viewer.getLayoutManager().getLayoutStrategy().openSeries(
                    position, studyKey, ViewingGridElementContext.USER);
        }
    }

    /**
     * The studies of a set of orders, in display order.
     */
    private static class StudySelection {

        /**
         * One entry per frame of each series, in series order. Every index used by navigation
         * counts positions in this list.
         */
        private final ImmutableList<SeriesKey> studyList;
        private final Set<OrderId> orderIds;

        private StudySelection(Set<OrderId> orderIds, List<Series> data) {
            this.orderIds = orderIds;
            this.studyList = buildStudyList(data);
        }

        public ImmutableList<SeriesKey> getStudyList() {
            return studyList;
        }

        public Set<OrderId> getOrderIds() {
            return orderIds;
        }

        public int getStudyCount() {
            return studyList.size();
        }

        public int indexOfStudy(SeriesKey study) {
            // Relies on SeriesKey equality and returns -1 when the key is absent.
            return studyList.indexOf(study);
        }

        private SeriesKey getStudy(int index) {
            return studyList.get(index);
        }

        public int findLastIndex(ViewingGridElementState[] cells) {
            // Cells of other orders are ignored. Studies not in the list give -1, which never
            // beats the start value, so -1 means nothing is shown.
            int mostRecent = -1;
            for (ViewingGridElementState cell : cells) {
                if (!orderIds.contains(cell.getOrderId())) {
                    continue;
                }
                int index = indexOfStudy(cell.getStudy());
                if (index > mostRecent) {
                    mostRecent = index;
                }
            }
            return mostRecent;
        }

        private int findFirstIndex(ViewingGridElementState[] cells) {
            int first = -1;
            for (ViewingGridElementState cell : cells) {
                if (!orderIds.contains(cell.getOrderId())) {
                    continue;
                }
                int index = indexOfStudy(cell.getStudy());
                // The lowest non-negative index among matching cells, or -1 if no matching cell
                // shows a listed study.
                if (index >= 0 && (first < 0 || index < first)) {
                    first = index;
                }
            }
            return first;
        }

        private int getCellCount(ViewingFrame frame) {
            return frame.getViewingArea().getCellCount();
        }

    }

    static ImmutableList<SeriesKey> buildStudyList(List<Series> dataSet) {
        // Example: series A with 3 frames and B with 1 give (A,0), (A,1), (A,2), (B,0). A series
        // with no frames adds nothing.
        ImmutableList.Builder<SeriesKey> builder = ImmutableList.builder();
        for (Series info : dataSet) {
            String uid = info.getHeader().getSeriesInstanceUid();
            for (int i = 0; i < info.getFrameCount(); i++) {
                builder.add(new SeriesKey(uid, i));
            }
        }
        return builder.build();
    }

    /**
     * Lists the series keys of the studies in the current orders.
     */
    public static ImmutableList<SeriesKey> listStudySlices(ViewingArea viewingArea) {
        AbstractMainframe mainframe = viewingArea.getMainFrame();
        if (!(mainframe instanceof ViewingFrame)) {
            // Only a ViewingFrame has orders, so any other frame yields an empty list.
            return ImmutableList.of();
        }
        ViewingFrame viewer = (ViewingFrame) mainframe;
        return selectionForOrders(viewer, orderIdsOf(viewer)).getStudyList();
    }

    /**
     * Applies a new sort order to the view's stack and scrolls back to the image shown
     * before, if the stack still contains it.
     */
    public static void applyDatasetUpdate(ImageView imageView, StackSorter newSorter) {
        SliceRenderer sliceRenderer = imageView.getSliceDisplay();
        SliceStack stack = sliceRenderer.getDataset();
        // The shown image's id is read before resorting, since the new sort order can change every
        // position.
        ImageId currentId = sliceRenderer.hasValidImage() ? sliceRenderer.getCurrentImageId() : null;

        stack.setSortOrder(newSorter);

        StackPosition position = null;
        if (currentId != null) {
            position = stack.getSortedImages().getPosition(currentId);
        }
        // Scrolls only if the image is still in the sorted stack. The repaint happens in every
        // case.
        if (position != null && stack.getSortedImages().isValidPosition(position)) {
            scrollToPosition(imageView, position, ImageNavigator.Originator.SYSTEM);
        }

        imageView.getViewingArea().repaint();
    }
}
