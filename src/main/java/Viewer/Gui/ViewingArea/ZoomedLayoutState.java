/*
 * Saves the series view states of one monitor's zoomed layout and, in restoreLayout, writes them
 * back into the viewing area. Each incoming state is paired by position with a saved state. The
 * incoming state gives the cell, the image grid and the selected image index. The saved state
 * gives the series to load if it differs, the selection flag, the stack position and the
 * super-series flag. A length mismatch resets the selection instead. The static helpers are shared
 * with GridLayoutState.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.List;

/**
 * Allows to persist and restore the state of a zoom grid layout.
 *
 */
public class ZoomedLayoutState implements LayoutState {

    private final ViewingArea viewingArea;
    private final int monitorIndex;
    private final ImmutableList<SeriesViewState> seriesStates;

    /**
     * Creates a zoom grid layout state.
     * @param viewingArea not {@code null}.
     * @param monitorIndex zoomed layout state monitor index.
     * @param states non-empty list of zoomed series state.
     */
    public ZoomedLayoutState(ViewingArea viewingArea, int monitorIndex, List<SeriesViewState> states) {
        checkArgument(!states.isEmpty());
        checkArgument(monitorIndex >= 0);
        this.viewingArea = checkNotNull(viewingArea);
        this.monitorIndex = monitorIndex;
        this.seriesStates = ImmutableList.copyOf(states);
    }

    @Override
    public void restoreLayout(List<SeriesViewState> zoomedSeriesStates) {
        checkArgument(!zoomedSeriesStates.isEmpty());

        // Pairing is by position, so differing counts cannot be matched and only a reset is done.
        if (zoomedSeriesStates.size() != seriesStates.size()) {
            resetZoomedLayout(viewingArea, getMonitorIndex());
            return;
        }

        final Grid zoomGrid = viewingArea.getLayout().getGrid();
        int i = 0;
        for (SeriesViewState zoomedSeriesState: zoomedSeriesStates) {
            final SeriesViewState state = seriesStates.get(i++);

            int index = computeAbsoluteIndex(zoomGrid, zoomedSeriesState);
            // Must run before the view is fetched, since loading a different series at this index
            // can change the view that getSeriesViewAt returns.
            restoreSeriesAt(zoomedSeriesState, state, index);
            final SeriesView seriesView = viewingArea.getSeriesViewAt(index);
            // Applies the image-view grid first, so selectedIndex below refers to an image view in
            // the restored grid.
            restoreSeriesState(zoomedSeriesState, seriesView);

            int selectedIndex = zoomedSeriesState.getSelectedIndex();
            restoreSelectedImage(state, index, seriesView, selectedIndex);
            showImageAt(state, seriesView, selectedIndex);
            syncSuperSeries(state, seriesView);
        }
        // Saving here lets SingleMonitorLayoutState.setHandler restore this multiple selection
        // right after restoreLayout returns.
        SynchronizedToolFeature.getLinkedModeController(viewingArea.getMainFrame()).saveMultipleSelection();
    }

    @Override
    public int getMonitorIndex() {
         return monitorIndex;
    }

    private static void syncSuperSeries(final SeriesViewState zoomedSeriesState, final SeriesView otherSeriesView) {
        // Toggles only when the flags differ, since toggling a view that already matches would
        // invert it.
        if (SuperSeriesController.isSuperSeries(otherSeriesView) != zoomedSeriesState.isSuperSeries()) {
            SuperSeriesController.toggleSuperSeries(otherSeriesView);
        }
    }

    private static void showImageAt(SeriesViewState zoomedSeriesState, SeriesView otherSeriesView, int selectedIndex) {
        StackPosition stackPosition = zoomedSeriesState.getImageStackPosition();
        ImageView selectedImageView = otherSeriesView.getImageView(selectedIndex);
        // Scrolls the chosen image view to the saved stack position, marked as originating from
        // the system.
        ImageNavigator.scrollToPosition(selectedImageView, stackPosition, ImageNavigator.Originator.SYSTEM);
    }

    private void restoreSelectedImage(SeriesViewState zoomedSeriesState, int index, SeriesView otherSeriesView, int selectedIndex) {
        if (zoomedSeriesState.isSelected()) {
            // Only the saved state marked selected restores the selection, after checking that the
            // view really sits at the computed cell.
            checkState(otherSeriesView.getAbsoluteGridIndex() == index,
                    "Expected series views absolute grid index[" +index + "] but got["+ otherSeriesView.getAbsoluteGridIndex() +"]" );
            viewingArea.setSelection(index, selectedIndex);
        }
    }

    static void restoreSeriesState(final SeriesViewState zoomedSeriesState, final SeriesView otherSeriesView) {
        otherSeriesView.setGrid(zoomedSeriesState.getImageViewGrid());
    }

    private void restoreSeriesAt(SeriesViewState zoomedSeriesState, SeriesViewState seriesState, int index) {
        // Loads the saved series at this cell only when its key differs from the key already
        // recorded there, with no persistent image and the saved layout.
        if (!zoomedSeriesState.getStudyKey().equals(seriesState.getStudyKey())) {
            viewingArea.setImageAt(index,
                                   seriesState.getStudyKey().getSeriesUid(),
                                   seriesState.getStudyKey().getSeriesNumber(),
                                   PersistentImageId.NOT_USED,
                                   seriesState.getLayout(),
                                   ViewingGridElementContext.SYSTEM);
        }
    }

    /**
     * Rebuilds the absolute cell index by adding the cell counts of every group before the state's
     * group to its offset within the group. For example, with groups of 4 and 2 cells, group 1 and
     * offset 1 give 1 + 4 = 5.
     */
    static int computeAbsoluteIndex(final Grid zoomGrid, final SeriesViewState zoomedSeriesState) {
        int monitorAbsoluteIndex = zoomedSeriesState.getSeriesViewIndex();
        final int monitorIndex = zoomedSeriesState.getMonitorIndex();
        for (int i = 0; i < monitorIndex; i++) {
            monitorAbsoluteIndex += GridUtils.getCellCountByIndex(zoomGrid, i);
        }
        return monitorAbsoluteIndex;
    }

    /**
     * Selects cell 0, image 0, then saves the multiple selection, so a later restore starts from a
     * defined state.
     */
    static void resetZoomedLayout(ViewingArea viewingArea, final int monitorIndex) {
        DebugUtilities.printTrace("Monitor["+ monitorIndex
                + "] Zoomed series views states won't be restored: the grid cell number is different between the zoomed and original grids.");

        // Setup single selection state
        viewingArea.setSelection(0, 0);

        // Setup multi selection state
        MultipleSelectionHandler multipleSelectionHandler = SynchronizedToolFeature.getLinkedModeController(viewingArea.getMainFrame());
        multipleSelectionHandler.saveMultipleSelection();
    }
}
