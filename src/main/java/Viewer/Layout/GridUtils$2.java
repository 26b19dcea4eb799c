package Viewer.Layout;

import java.awt.geom.Dimension2D;

/**
 * Reports the column fraction as width and the row fraction as height, read from the grid on every
 * call. setSize has no effect.
 */
final class GridUtils$2 extends Dimension2D {
    final Grid grid;
    final int column;
    final int row;

    GridUtils$2(Grid grid, int column, int row) {
      this.grid = grid;
      this.column = column;
      this.row = row;
    }

    @Override
    public void setSize(double width, double height) {
      // NO-OP
    }

    @Override
    public double getWidth() {
      return grid.getColumnFraction(column);
    }

    @Override
    public double getHeight() {
      return grid.getRowFraction(row);
    }
  }
