/*
 * Fills the whole cell black for a series view without image views. It keeps its owning cell but
 * does not use it when painting, and reset does nothing.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

class EmptyCellPainter
    implements ViewPainter {
    final CellComponent owner;

    EmptyCellPainter(final CellComponent cellComponent) {
        this.owner = cellComponent;
    }

    @Override
    public void paintContent(final Graphics2D g, final Dimension size) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
    }

    @Override
    public void reset() {
    }

}
