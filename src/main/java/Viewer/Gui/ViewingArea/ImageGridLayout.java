/*
 * Lays out the panel's cells by traversing the grid with the panel's width adjuster alongside the
 * given setter. Laid-out cells are therefore narrowed by the same gap the panel's painting uses.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellBoundsSetter;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;

import java.awt.Rectangle;

class ImageGridLayout
    extends GridLayoutManager {
    final CellGridPanel owner;

    ImageGridLayout(final CellGridPanel owner, final Grid grid) {
        super(grid);
        this.owner = owner;
    }

    @Override
    public void layoutCells(final Grid grid, final CellBoundsSetter cellBoundsSetter, final Rectangle view) {
        GridUtils.traverse(grid, view, this.owner.createCellAdjuster(), null, cellBoundsSetter);
    }
}
