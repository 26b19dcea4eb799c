package Viewer.Layout;

import java.awt.Graphics2D;
import java.awt.Rectangle;

final class GridUtils$1 implements CellBoundsSetter {
    final Graphics2D graphics;

    GridUtils$1(Graphics2D graphics) {
        this.graphics = graphics;
    }

    @Override
    public void setCellBounds(int depth, int nCell, Rectangle cellBounds) {
      // drawRect covers width+1 pixels, so subtracting 1 keeps each outline inside its own cell
      // and off its neighbour.
      graphics.drawRect(cellBounds.x, cellBounds.y, cellBounds.width - 1, cellBounds.height - 1);
    }
  }
