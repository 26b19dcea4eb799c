/*
 * Deprecated contract for a grid layout with view index lookup and disposal, plus NONE.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

@Deprecated
public interface ViewingAreaLayout {
    ViewingAreaLayout NONE = new NullViewingAreaLayout();

    Grid getGrid();

    int indexOfSeriesView(SeriesView view);

    void dispose();
}
