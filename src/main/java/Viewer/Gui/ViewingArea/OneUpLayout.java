/*
 * Toggles one-up display for the current image view of the selected series view, between zoom
 * STARTED and DONE events. A zoom happens only when a layout differs from what is shown; otherwise
 * the callback restores the view. Zooming first restores the monitor layout from the callback's
 * cell-to-view map and finds the series view again, or the one at its old position. It then shows
 * that series view's views in a single row, selects and scrolls to the remembered stack position,
 * and re-adds dropped entries to the multiple selection recorded at the start.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Event.LayoutZoomEvent;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class OneUpLayout {
    public static void applyOneUp(SeriesView sw, LayoutCallback callback) {
        // Only the viewing area is taken from the argument; the rest works on that area's selected
        // series view.
        ViewingArea va = Preconditions.checkNotNull(sw).getViewingArea();
        SeriesView oldSw = va.getSelectedSeriesView();
        // With no selection nothing happens, and no events are fired.
        if (oldSw == null) return;
        va.getMainFrame().fireEvent(new LayoutZoomEvent(va.getMainFrame(), LayoutZoomEvent.EventState.STARTED));
        ImageView iv = Preconditions.checkNotNull(oldSw.getCurrentImageView());
        // The check runs on the series view that holds the current image view.
        if (needsOneUp(iv.getViewingArea())) {
            DebugUtilities.printTrace("Do 1-Up on " + iv + " datasetId=" + (iv.getDataset() != null ? iv.getDataset().getSeriesKey() : "unknown"));
            callback.onViewZoomed(iv);
            applyOneUpToView(iv, callback);
        } else {
            // When the grids already match the layout, the callback restores the view instead of
            // zooming.
            callback.onViewRestored(iv);
        }
        va.getMainFrame().fireEvent(new LayoutZoomEvent(va.getMainFrame(), LayoutZoomEvent.EventState.DONE));
    }

    private static void applyOneUpToView(ImageView viewToZoom, LayoutCallback callback) {
        // The stack position is captured before the layout is restored, so the zoomed view can be
        // scrolled back to it.
        StackPosition stackPosition = Preconditions.checkNotNull(viewToZoom.getImageSelection());
        SeriesView seriesViewToZoom = Preconditions.checkNotNull(viewToZoom.getViewingArea());
        ViewingArea va = Preconditions.checkNotNull(seriesViewToZoom.getViewingArea());
        MultipleSelectionHandler mcsHandler = SynchronizedToolFeature.getLinkedModeController(va.getMainFrame());
        // The linked-mode selection is remembered before restoreLayout runs, so it can be put back
        // afterwards.
        ImmutableSet<SeriesView> inMCS = mcsHandler.getSelectedSeriesViews();
        Grid grid = va.getLayout().getGrid();
        List restoreMap = CellLayoutUtils.getMonitorViews(va, grid, callback.mapCellsToViews(va, seriesViewToZoom, grid));
        // The cell and the original index are computed before restoreLayout, while the view still
        // sits in its current series view.
        int gridCellToZoomIn = findCellIndexOfView(viewToZoom);
        int swOriginalIndex = CellLayoutUtils.getSeriesViewIndex(seriesViewToZoom);
        CellLayoutUtils.restoreLayout(va, grid, restoreMap);
        int swToZoomIndex = va.indexOfSeriesView(seriesViewToZoom);
        if (swToZoomIndex < 0) {
            // The series view is no longer in the layout; use the one now at its original position.
            swToZoomIndex = CellLayoutUtils.getMonitorCellOffset(grid, swOriginalIndex);
            seriesViewToZoom = va.getSeriesViews().get(swToZoomIndex);
            // The cell is reset to 0 for the replacement series view.
            gridCellToZoomIn = 0;
        }
        Grid layoutGrid = CellLayoutUtils.getGridForComponent(seriesViewToZoom);
        int columns = layoutGrid.getColumns();
        // The series view gets one row with as many columns as its layout grid, so a 2x3 layout
        // becomes 1x3.
        seriesViewToZoom.setGrid(new Grid(1, columns));
        // With a single column, cell 0 is the only one to select.
        if (columns == 1) {
            gridCellToZoomIn = 0;
        }
        va.setSelection(swToZoomIndex, gridCellToZoomIn);
        // Scrolls the series view's now-current image view to the stack position captured before
        // the change.
        ImageNavigator.scrollToPosition(seriesViewToZoom.getCurrentImageView(), stackPosition, ImageNavigator.Originator.SYSTEM);
        restoreSelection(mcsHandler, inMCS);
    }

    // Re-adds series views that dropped out of the multiple selection.
    private static void restoreSelection(MultipleSelectionHandler mcsHandler, ImmutableSet<SeriesView> inMCS) {
        // Filtering first means each remembered series view is toggled only when it is missing
        // from the selection.
        inMCS.stream()
            .filter(e -> !mcsHandler.isPartOfMultipleSelection(e))
            .forEach(e -> mcsHandler.toggleMultipleSelection(e));
    }

    private static int findCellIndexOfView(ImageView imageViewToZoom) {
        SeriesView sw = Preconditions.checkNotNull(imageViewToZoom.getViewingArea());
        Grid grid = sw.getSeriesSource().getGrid();
        // A one-cell series source grid maps straight to the monitor's series index, and no view
        // lookup is needed.
        if (grid.getNumberOfCells() == 1) {
            return CellLayoutUtils.getSeriesIndexOfMonitor(sw);
        }
        // ArrayUtils.indexOf gives -1 when the view is absent. In that case no entry matches and
        // the method throws.
        int viewIndex = ArrayUtils.indexOf(sw.getImageViews(), imageViewToZoom);
        Rectangle ar = CellLayoutUtils.getAspectRectangle(sw);
        // Returns the key of the first entry, in the map's iteration order, whose view list holds
        // the index.
        for (Map.Entry<Integer, List<Integer>> integerListEntry : CellLayoutUtils.computeMonitorViewMap(ar, grid, CellLayoutUtils.getGridForComponent(sw.getViewingArea().getPanel())).entrySet()) {
            if (integerListEntry.getValue().contains(viewIndex)) return integerListEntry.getKey();
        }
        throw new IllegalStateException();
    }

    private static boolean hasPendingLayoutChange(SeriesView sw) {
        Grid monitorGrid = CellLayoutUtils.getMonitorGrid(sw);
        // A one-cell monitor grid never counts as a pending change.
        if (monitorGrid.getNumberOfCells() == 1) return false;
        Grid monitorLayoutGrid = CellLayoutUtils.getGridForRegion(sw.getViewingArea(), CellLayoutUtils.getSeriesViewIndex(sw));
        // A pending change means the region's layout grid and the monitor grid differ under
        // equalsIgnoreFractions.
        return !monitorLayoutGrid.equalsIgnoreFractions(monitorGrid);
    }

    private static boolean hasGridDifference(SeriesView sw) {
        Grid displayedGrid = sw.getSeriesSource().getGrid();
        // Likewise, a one-cell displayed grid never counts as a difference.
        if (displayedGrid.getNumberOfCells() == 1) return false;
        Grid layoutGrid = CellLayoutUtils.getGridForComponent(sw);
        return !layoutGrid.equalsIgnoreFractions(displayedGrid);
    }

    private static boolean needsOneUp(SeriesView sw) {
        // Either check being true triggers a zoom; if both are false, applyOneUp restores the
        // view.
        return hasPendingLayoutChange(sw) || hasGridDifference(sw);
    }
}
