/*
 * Callbacks used by the one-up zoom: told when a view is zoomed or restored, and asked to map grid
 * cells to image-view indices.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

import java.util.List;
import java.util.Map;

public interface LayoutCallback {
    void onViewZoomed(ImageView imageView);

    void onViewRestored(ImageView imageView);

    void onAreaChanged(ViewingArea va);

    void onLayoutReset();

    Map<Integer, List<Integer>> mapCellsToViews(ViewingArea va, SeriesView sw, Grid layoutGrid);
}
