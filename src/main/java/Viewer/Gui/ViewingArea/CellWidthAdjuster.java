/*
 * Shrinks each cell whose count is 0 by the owning panel's gap and leaves other cells alone: with
 * a gap of 9, a width of 120 becomes 111.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellBoundsSetter;

import java.awt.Rectangle;

class CellWidthAdjuster
    implements CellBoundsSetter {
    final CellGridPanel owner;

    CellWidthAdjuster(final CellGridPanel owner) {
        this.owner = owner;
    }

    @Override
    public void setCellBounds(final int count, final int row, final Rectangle rectangle) {
        if (count == 0) {
            rectangle.width -= this.owner.gap;
        }
    }
}
