/*
 * Remembers, per series-view index, the layout that was in place when a view was zoomed, and
 * rebuilds a layout state when that view is restored. onViewZoomed maps layout cells to views
 * through mapCellsToViews and stores a SingleMonitorLayoutState under the view's index.
 * onViewRestored removes that entry and gives its listener a new GridLayoutState or
 * ZoomedLayoutState, chosen by the unzoom restoration preference. onAreaChanged restores each
 * attached view, and onLayoutReset drops everything saved. mapCellsToViews also writes a subgrid
 * into the grid it is given, so zooming changes the layout's root grid.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Preferences.SeriesUnzoomRestorationPolicy;
import Viewer.Preferences.ViewerPreferences;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Associate info about the layout using the view index as a key.
 */
public class LayoutStateStore implements LayoutCallback {

    /**
     * At most one saved state per series-view index; a later zoom of the same index replaces the
     * earlier one.
     */
    private final Map<Integer, ViewportListener> savedStates = Maps.newHashMap();
    private final PreferenceNodeInterface preferences;

    public LayoutStateStore(PreferenceNodeInterface preferences) {
        // checkNotNull makes a null preference node fail with NullPointerException here rather
        // than at restore time.
        this.preferences = checkNotNull(preferences);
    }

    @Override
    public void onViewZoomed(ImageView view) {
        SeriesView seriesView = checkNotNull(view.getViewingArea());
        ViewingArea viewingArea = checkNotNull(seriesView.getViewingArea());
        // The root grid of the live layout is passed in, so its subgrid at this view's index is
        // overwritten as a side effect.
        Map<Integer, List<Integer>> seriesCellMap = mapCellsToViews(viewingArea, seriesView, viewingArea.getLayout().getGrid());
        int viewIndex = CellLayoutUtils.getSeriesViewIndex(seriesView);
        List<Integer> cells = seriesCellMap.get(viewIndex);
        SingleMonitorLayoutState layoutState = new SingleMonitorLayoutState(view, cells);
        // A duplicate only produces a trace line; the old state is dropped.
        if (savedStates.containsKey(viewIndex)) {
            DebugUtilities.printTrace("Monitor[" + viewIndex + "] layout state exist and will be replaced.");
        }
        savedStates.put(viewIndex, layoutState);
        DebugUtilities.printTrace("Save layout state<" + layoutState +
                      "> layoutStateCount=" + savedStates.size());
    }

    @Override
    public void onViewRestored(ImageView view) {
        // With nothing saved, this returns before the checkNotNull calls, so a view without a
        // viewing area does not throw here.
        if (savedStates.isEmpty()) {
            return;
        }
        SeriesView seriesView = checkNotNull(view.getViewingArea());
        ViewingArea viewingArea = checkNotNull(seriesView.getViewingArea());
        int viewIndex = CellLayoutUtils.getSeriesViewIndex(seriesView);
        // checkState throws IllegalStateException if the view has no index.
        checkState(viewIndex >= 0);

        // Removing the entry means each saved state is applied once; a second restore of the same
        // index returns at the null check.
        ViewportListener listener = savedStates.remove(viewIndex);
        if (listener == null) {
            return;
        }

        // Recreate the layout state of this viewport according to the restoration policy.
        LayoutState state = createLayoutState(viewingArea, viewIndex, preferences);
        listener.setHandler(state);
    }

    private static LayoutState createLayoutState(
            ViewingArea viewingArea, int monitorIndex, PreferenceNodeInterface preferences) {
        Grid rootGrid = viewingArea.getLayout().getGrid();
        List<SeriesViewState> views = buildCells(rootGrid, monitorIndex, viewingArea);

        SeriesUnzoomRestorationPolicy option = ViewerPreferences.getSeriesUnzoomRestorationPolicy(preferences);
        // The default branch covers PRESERVE_ZOOMED_SERIES and any other value; a null option
        // would throw NullPointerException in the switch.
        switch (option) {
        case PRESERVE_ORIGINAL_SERIES:
            return new GridLayoutState(viewingArea, monitorIndex, views);
        case PRESERVE_ZOOMED_SERIES:
        default:
            return new ZoomedLayoutState(viewingArea, monitorIndex, views);
        }
    }

    private static List<SeriesViewState> buildCells(Grid rootGrid, int monitorIndex, ViewingArea viewingArea) {
        Grid subGrid = CellLayoutUtils.getSeriesGrid(viewingArea, monitorIndex);
        // "width" is the cell count of the monitor's subgrid, used as the span of cell indices to
        // capture.
        int width = subGrid.getNumberOfCells();
        int offset = CellLayoutUtils.getMonitorCellOffset(rootGrid, monitorIndex);
        // Save every viewport inside the monitor.  This list is used on
        // getting restored.
        List<SeriesViewState> cells = Lists.newArrayList();
        // Example: offset 4 and width 2 capture the views at cells 4 and 5; checkNotNull makes a
        // missing view at any of them throw NullPointerException.
        for (int cellIndex = offset; cellIndex < offset + width; ++cellIndex) {
            SeriesViewState seriesViewState = new SeriesViewState(checkNotNull(viewingArea.getSeriesViewAt(cellIndex)));
            cells.add(seriesViewState);
        }
        return cells;
    }

    @Override
    public void onAreaChanged(ViewingArea viewingArea) {
        // Only attached views are restored, each through its first image view.
        for (SeriesView seriesView : viewingArea.getSeriesViews()) {
            if (!seriesView.isAttached()) {
                continue;
            }
            // Restore the saved layout state of each attached series view.
            onViewRestored(seriesView.getImageView(0));
        }
    }

    @Override
    public void onLayoutReset() {
        savedStates.clear();
    }

    @Override
    public Map<Integer, List<Integer>> mapCellsToViews(ViewingArea seriesViews, SeriesView seriesView, Grid grid) {
        int viewIndex = CellLayoutUtils.getSeriesViewIndex(seriesView);
        checkState(viewIndex >= 0);
        // Both indices must be non-negative, or checkState throws IllegalStateException.
        int monitorIndex = CellLayoutUtils.getMonitorIndex(seriesView);
        checkState(monitorIndex >= 0);

        // Compute the cells where viewport cells are inserted.
        Map<Integer, List<Integer>> seriesCellMap = CellLayoutUtils.computeMonitorViewMap(
                CellLayoutUtils.getAspectRectangle(seriesViews.getPanel()),
                seriesViews.getLayout().getGrid(),
                seriesViews.getLayout().getLayoutGrid());

        // Expand the subgrid inside the cell where the series view is appended.
        Grid subGrid = new Grid(1, 1);
        List<Integer> viewCells = seriesCellMap.get(viewIndex);
        // A view occupying a single cell keeps the 1x1 subgrid and its cell list unchanged; only
        // multi-cell views get a derived subgrid and a refilled list.
        if (viewCells.size() > 1) {
            subGrid = CellLayoutUtils.getGridForRegion(seriesViews, viewIndex);
            // The arguments are passed in this order: monitorIndex into fillCellIndices'
            // viewIndex, the view's cells, the subgrid cell count, and cellIndexOf's result into
            // its monitorIndex.
            viewCells = fillCellIndices(monitorIndex,
                                        seriesCellMap.get(viewIndex),
                                        subGrid.getNumberOfCells(),
                                        cellIndexOf(seriesViews, monitorIndex));
            seriesCellMap.put(viewIndex, viewCells);
        }

        // Modifies the caller's grid in place before the map is returned.
        GridUtils.setSubGridByIndex(grid, viewIndex, subGrid);
        return seriesCellMap;
    }

    private static int cellIndexOf(ViewingArea seriesViews, int seriesViewIndex) {
        // Compute the cells where viewport cells are inserted.
        Map<Integer, List<Integer>> seriesCellMap = CellLayoutUtils.computeMonitorViewMap(
                CellLayoutUtils.getAspectRectangle(seriesViews.getPanel()),
                seriesViews.getLayout().getGrid(),
                CellLayoutUtils.getGridForComponent(seriesViews.getPanel()));
        return CellLayoutUtils.findMonitorForSeriesView(seriesCellMap, seriesViewIndex);
    }

    /**
     * Example: viewIndex 3, indices [3,4,5], gridSize 4, monitorIndex 1. The leading loop runs
     * twice, inserting 3 and then 2 at the front, giving [2,3]. The trailing loop adds 4 and 5,
     * since both are at most peekLast, which is 5. The result is [2,3,4,5].
     */
    private static List<Integer> fillCellIndices(int viewIndex, List<Integer> indices, int gridSize, int monitorIndex) {
        LinkedList<Integer> sorted = Lists.newLinkedList(indices);
        List<Integer> cellIndices = Lists.newArrayList();

        // Fill the leading cells with cells located in the series view.
        int predecessor = viewIndex;
        // Runs monitorIndex + 1 times but stops adding once gridSize is reached; inserting at the
        // front keeps the list ascending.
        for (int step = monitorIndex; step >= 0; --step) {
            if (cellIndices.size() < gridSize) {
                // Positions before index 0 are filled with -1.
                cellIndices.add(0, predecessor >= 0 ? predecessor : -1);
                --predecessor;
            }
        }

        // Fill the following cells with cells located in the series view.
        int successor = viewIndex + 1;
        while (cellIndices.size() < gridSize) {
            // Positions past the last given index get -1; if indices is empty, peekLast returns
            // null and unboxing it throws NullPointerException.
            cellIndices.add(successor <= sorted.peekLast() ? successor : -1);
            ++successor;
        }

        return cellIndices;
    }

}
