package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

/**
 * A layout of one 1x1 cell: every view maps to index 0, and dispose does nothing.
 */
final class NullViewingAreaLayout implements ViewingAreaLayout {

    @Override
    public int indexOfSeriesView(final SeriesView view) {
        return 0;
    }

    @Override
    public Grid getGrid() {
        return new Grid(1, 1);
    }

    @Override
    public void dispose() {

    }

}
