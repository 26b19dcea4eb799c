/*
 * Declares what a series view exposes about its layout position, slice stack, image-view grid and
 * selected flag.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;

public interface SeriesViewProperties {

    SeriesViewDescription getLayoutPosition();

    SliceStack getSliceDisplay();

    void setGrid(Grid newGrid);

    Grid getGrid();

    boolean isSelected();

    void setSelected(boolean selected);
}
