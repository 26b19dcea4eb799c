/*
 * Saves the series view states of one monitor and, in restoreLayout, applies a second list of
 * states onto the viewing area's current grid. If the two lists differ in length it falls back to
 * ZoomedLayoutState.resetZoomedLayout. Otherwise it walks both lists together: each passed state
 * supplies the grid position and image grid, and the saved state at the same position decides only
 * whether the selection is restored. It finishes by saving the multiple selection.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import Viewer.Layout.Grid;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.List;

/**
 * Allows to persist and restore the state of a zoom grid layout.
 *
 */
public class GridLayoutState implements LayoutState {

    private final ViewingArea viewingArea;
    private final int monitorIndex;
    /**
     * Copied into an immutable list and checked non-empty in the constructor, so later changes to
     * the caller's list have no effect here.
     */
    private final ImmutableList<SeriesViewState> seriesStates;

    /**
     * Creates a zoom grid layout state.
     * @param viewingArea not {@code null}.
     * @param monitorIndex zoomed layout state monitor index.
     * @param states non-empty list of zoomed series state.
     */
    public GridLayoutState(ViewingArea viewingArea, int monitorIndex, List<SeriesViewState> states) {
        checkArgument(!states.isEmpty());
        checkArgument(monitorIndex >= 0);
        this.viewingArea = checkNotNull(viewingArea);
        this.monitorIndex = monitorIndex;
        this.seriesStates = ImmutableList.copyOf(states);
    }

    @Override
    public void restoreLayout(List<SeriesViewState> zoomedSeriesStates) {
        checkArgument(!zoomedSeriesStates.isEmpty());

        // The lists are paired by position, so a length mismatch makes pairing impossible and the
        // layout is reset instead.
        if (zoomedSeriesStates.size() != seriesStates.size()) {
            ZoomedLayoutState.resetZoomedLayout(viewingArea, getMonitorIndex());
            return;
        }

        final Grid zoomGrid = viewingArea.getLayout().getGrid();
        int i = 0;
        for (SeriesViewState zoomedSeriesState: zoomedSeriesStates) {
            // Turns the state's monitor index and relative index back into an absolute cell index
            // in the current grid.
            int index =  ZoomedLayoutState.computeAbsoluteIndex(zoomGrid, zoomedSeriesState);
            final SeriesView seriesView = viewingArea.getSeriesViewAt(index);
            ZoomedLayoutState.restoreSeriesState(zoomedSeriesState, seriesView);
            // The i-th saved state is paired with the i-th passed state, and only its selected
            // flag is used.
            SeriesViewState state = seriesStates.get(i++);
            if (state.isSelected()) {
                // Throws IllegalStateException unless the view found at the computed index reports
                // that same absolute index.
                checkState(seriesView.getAbsoluteGridIndex() == index);
                viewingArea.setSelection(index, zoomedSeriesState.getSelectedIndex());
            }
        }
        SynchronizedToolFeature.getLinkedModeController(viewingArea.getMainFrame()).saveMultipleSelection();
    }

    @Override
    public int getMonitorIndex() {
        return monitorIndex;
    }
}
