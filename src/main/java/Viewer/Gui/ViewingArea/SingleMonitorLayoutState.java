/*
 * Saves the layout of one monitor when constructed: the monitor's grid, the cell elements in that
 * monitor's range of the viewing area, and states for the series views at the given grid indices.
 * When setHandler is called with a LayoutState, it puts the saved cells back, passes the saved
 * series states to the handler's restoreLayout, and then restores the linked-mode multiple
 * selection. The constructor sets the monitor index before the grid, and the grid before the
 * cells, because collectCells reads both.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;

import Viewer.Layout.Grid;
import Viewer.Util.Log;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.List;

public class SingleMonitorLayoutState implements ViewportListener {

    private final List<SeriesViewState> seriesStates;
    private final Grid monitorGrid;
    private final int monitorIndex;
    private final List<ViewingAreaMarker> cells;
    private final ViewingArea viewingArea;

    /**
     * Creates a save state with out any image added to seriesStates.
     *
     * @param view an image view on the monitor whose state is saved
     */
    public SingleMonitorLayoutState(final ImageView view) {
        // With no active indices the saved state list is empty, and handlers such as
        // ZoomedLayoutState reject an empty list.
        this(view, newArrayList());
    }

    /**
     * Saves the state.
     *
     * @param view an image view on the monitor whose state is saved
     * @param listOfActiveMonitors grid indices of the series views whose state is saved.
     */
    public SingleMonitorLayoutState(final ImageView view, List<Integer> listOfActiveMonitors) {
        checkNotNull(listOfActiveMonitors);
        // The view's getViewingArea result is a SeriesView, whose own viewing area is then taken;
        // a null at either step throws NullPointerException.
        SeriesView seriesView = checkNotNull(view.getViewingArea());
        this.viewingArea = checkNotNull(seriesView.getViewingArea());

        this.monitorIndex = CellLayoutUtils.getSeriesViewIndex(seriesView);
        // Throws IllegalStateException if the series view maps to no monitor index.
        checkState(getIndex() >= 0);

        this.monitorGrid = CellLayoutUtils.getSeriesGrid(viewingArea, getIndex());

        this.cells = collectCells();

        this.seriesStates = buildSeriesStates(listOfActiveMonitors);
    }

    @Override
    public void setHandler(LayoutState handler) {

        Log.trace("Restore layout state on monitor(" + getIndex() +") grid[" + monitorGrid + " cellCount=" + monitorGrid.getNumberOfCells()+"]");
        // In both branches the value equals the handler's monitor index, so the cells are restored
        // into the monitor the handler targets.
        int monitorLayoutIndex = ((getIndex() == handler.getMonitorIndex()) ? getIndex() : handler.getMonitorIndex());
        CellLayoutUtils.restoreGridLocations(viewingArea, monitorLayoutIndex, monitorGrid, cells);

        // Runs after the cell locations are restored, so the handler resolves indices against the
        // restored grid.
        handler.restoreLayout(seriesStates);

        // Restores the multiple selection that the handler's restoreLayout has just saved.
        SynchronizedToolFeature.getLinkedModeController(viewingArea.getMainFrame()).restoreMultipleSelection();
    }

    @Override
    public int getIndex() {
        return monitorIndex;
    }

    @Override
    public String toString() {
        return "SingleMonitorLayoutState [monitorGrid=" + monitorGrid + ", monitorIndex=" + getIndex() + "]";
    }

    private List<SeriesViewState> buildSeriesStates(final List<Integer> activeViewports) {
        List<SeriesViewState> states = newArrayList();
        for (Integer index: activeViewports) {
            SeriesView seriesView = viewingArea.getSeriesViewAt(index);
            // Indices with no series view are skipped, so the list can be shorter than the input.
            if (seriesView == null) {
                continue;
            }
            SeriesViewState state = new SeriesViewState(seriesView);
            states.add(state);
        }
        return states;
    }

    private List<ViewingAreaMarker> collectCells() {
        final Grid grid = viewingArea.getLayout().getGrid();
        final int numberOfCells = monitorGrid.getNumberOfCells();
        // The monitor's cells sit contiguously in the full grid, starting at this offset and
        // running for the monitor grid's cell count.
        final int start = CellLayoutUtils.getMonitorCellOffset(grid, getIndex());
        List<ViewingAreaMarker> cells = newArrayList();
        for (int index = start; index < (start + numberOfCells); ++index) {
            cells.add(viewingArea.getCellElementAt(index));
        }
        return cells;
    }

}
