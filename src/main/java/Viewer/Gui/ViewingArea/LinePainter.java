/*
 * Draws only the left and top edges of each cell rectangle it receives, in a fixed color. For a
 * cell at 10,20 sized 30x40, it draws from 10,60 up to 10,20, then across to 40,20.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellBoundsSetter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class LinePainter
    implements CellBoundsSetter {
    final Graphics2D graphics;
    final Color color;

    LinePainter(final Graphics2D graphics, final Color color) {
        this.graphics = graphics;
        this.color = color;
    }

    @Override
    public void setCellBounds(final int count, final int row, final Rectangle rectangle) {
        this.graphics.setColor(this.color);
        this.graphics.drawLine(rectangle.x, rectangle.y + rectangle.height, rectangle.x, rectangle.y);
        this.graphics.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
    }
}
