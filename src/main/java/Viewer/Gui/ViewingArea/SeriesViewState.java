/*
 * Captures an immutable snapshot of one series view: its series key, a copy of its layout
 * description, its image-view grid, its stack position, its super-series and selected flags, and
 * its cell position. The cell position is split into a group index and an offset within that
 * group, measured against the viewing area's grid at capture time.
 * ZoomedLayoutState.computeAbsoluteIndex reverses that split to find the cell again in the current
 * grid.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.SeriesKey;

import com.syrobex.viewer.superseries.SuperSeriesController;

/**
 * Encapsulates the state of a {@code SeriesView}.
 */
public class SeriesViewState implements ViewingAreaMarker {

    private final SeriesKey studyKey;
    private final SeriesViewDescription layout;
    /**
     * Group index from CellLayoutUtils.getSeriesViewIndex; getMonitorIndex returns it.
     */
    private final int seriesViewIndex;
    /**
     * Offset of the view within its group; getSeriesViewIndex returns it.
     */
    private final int selectedIndex;
    private final Grid imageViewGrid;
    /**
     * Holds seriesView.getSelectedIndex(); getSelectedIndex returns it.
     */
    private final int monitorIndex;
    private final StackPosition imageStackPosition;
    private final boolean superSeries;
    private final boolean selected;

    /**
     * Creates a new series view state.
     *
     * @param seriesView the series view.
     */
    public SeriesViewState(SeriesView seriesView) {
        final ViewingArea viewingArea = seriesView.getViewingArea();
        final Grid zoomedLayoutGrid = viewingArea.getLayout().getGrid();

        int monitorAbsoluteIndex = seriesView.getAbsoluteGridIndex();
        this.seriesViewIndex = CellLayoutUtils.getSeriesViewIndex(seriesView);

        // Adds up the cell counts of all groups before this view's group. For example, with groups
        // of 4 and 2 cells and a view at absolute index 5 in group 1, the offset is 4 and the
        // stored offset within the group is 1.
        int monitorCellOffset = 0;
        for (int i = 0; i < seriesViewIndex; i++) {
            monitorCellOffset += GridUtils.getCellCountByIndex(zoomedLayoutGrid, i);
        }
        this.selectedIndex = monitorAbsoluteIndex - monitorCellOffset;

        this.studyKey = seriesView.getDataset().getSeriesKey();
        this.imageViewGrid = seriesView.getSeriesSource().getGrid();
        this.monitorIndex = seriesView.getSelectedIndex();
        this.layout = new SeriesViewDescription(seriesView.getSeriesSource().getLayoutPosition());
        this.imageStackPosition = seriesView.getCurrentImageView().getImageSelection();
        this.superSeries = SuperSeriesController.isSuperSeries(seriesView);
        SeriesView selectedSeries = viewingArea.getSelectedSeriesView();
        // True only when the viewing area has a selected view and it is this same instance.
        this.selected = selectedSeries != null && seriesView == selectedSeries;
    }

    public SeriesKey getStudyKey() {
        return studyKey;
    }

    public Grid getImageViewGrid() {
        // Returns a copy, so callers can set the grid on a view without sharing the stored one.
        return imageViewGrid.copy();
    }

    /**
     * Gets the {@link SeriesView#getAbsoluteGridIndex()} relative to its monitor start
     * index or offset.
     */
    public int getSeriesViewIndex() {
        return selectedIndex;
    }

    public int getSelectedIndex() {
        return monitorIndex;
    }

    public int getMonitorIndex() {
        return seriesViewIndex;
    }

    public SeriesViewDescription getLayout() {
        // Returns a copy for the same reason as getImageViewGrid.
        return new SeriesViewDescription(layout);
    }

    public StackPosition getImageStackPosition() {
        return imageStackPosition;
    }

    public boolean isSuperSeries() {
        return superSeries;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "SeriesViewState [" + studyKey.toString() + "] monitorIndex=" + getMonitorIndex() + " seriesViewIndexRelativeToMonitor=" + getSeriesViewIndex() + " imageViewGrid="
                + getImageViewGrid() + " selectedImageViewIndex=" + getSelectedIndex() + " ImageViewStackPosition=" + getImageStackPosition()  + " superSeries=" + isSuperSeries()
                + " selected=" + isSelected();
    }
}
