/*
 * Draws the dark gray lines of a fixed grid across the cell's full size, for cells that have image
 * views. Only a line painter is passed to the traversal, with no adjuster or border painter; reset
 * does nothing.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class GridOutlinePainter
    implements ViewPainter {
    final Grid grid;
    final CellComponent owner;

    GridOutlinePainter(final CellComponent owner, final Grid grid) {
        this.owner = owner;
        this.grid = grid;
    }

    @Override
    public void paintContent(final Graphics2D g, final Dimension size) {
        final Rectangle r = new Rectangle(0, 0, size.width, size.height);
        GridUtils.traverse(this.grid, r, null, null, CellGridPanel.createLinePainter(g, Color.DARK_GRAY));
    }

    @Override
    public void reset() {
    }
}
