/*
 * Draws a two-pixel outline around each cell rectangle handed to it during a grid traversal, in
 * the color fixed at construction.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellBoundsSetter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class BorderPainter
    implements CellBoundsSetter {
    final Graphics2D graphics;
    final Color color;

    BorderPainter(final Graphics2D g, final Color color) {
        this.graphics = g;
        this.color = color;
    }

    @Override
    public void setCellBounds(final int count, final int row, final Rectangle rectangle) {
        this.graphics.setColor(this.color);
        // The outer rectangle sits one pixel outside the cell on every side. For a cell at x=10
        // with width 10, the outer rectangle spans x 9 to 21 and the inner one spans 10 to 20.
        this.graphics.drawRect(rectangle.x - 1, rectangle.y - 1, rectangle.width + 2, rectangle.height + 2);
        this.graphics.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
}
