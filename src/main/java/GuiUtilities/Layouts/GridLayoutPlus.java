/*
 * Lays children out in a row-major grid whose column widths and row heights are taken per column
 * and per row from the children's sizes. cellSizes is the shared step: preferred size, minimum
 * size and layoutContainer all use its per-column and per-row maxima. Gaps go between cells, and
 * the parent's insets go around them.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid like GridLayout, filled row by row, except that each column is as wide as its widest child and each
 * row as high as its highest child, so that small cells do not take the size of the largest one.
 */
public class GridLayoutPlus implements LayoutManager {

  private final int mRows;
  private final int mColumns;
  private final int mHGap;
  private final int mVGap;

  public GridLayoutPlus(int rows, int columns) {
    this(rows, columns, 0, 0);
  }

  public GridLayoutPlus(int rows, int columns, int hGap, int vGap) {
    mRows = rows;
    mColumns = columns;
    mHGap = hGap;
    mVGap = vGap;
  }

  /**
   * Children are read from the parent at each call, so nothing is tracked per component.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  private int columnCount(int count) {
    if (mColumns > 0) {
      return mColumns;
    }
    // A set column count wins and the row count is ignored. Otherwise columns come from the rows,
    // rounded up; e.g. 7 children in 3 rows give 3 columns. With neither set, all children go in
    // one row.
    return mRows > 0 ? Math.max((count + mRows - 1) / mRows, 1) : Math.max(count, 1);
  }

  /** Column widths then row heights, from the children's preferred or minimum sizes. */
  private int[][] cellSizes(Container parent, boolean preferred) {
    Component[] children = parent.getComponents();
    int columns = columnCount(children.length);
    // Rounded up and at least 1; e.g. 7 children in 3 columns make 3 rows, the last holding one
    // child.
    int rows = Math.max((children.length + columns - 1) / columns, 1);
    int[] widths = new int[columns];
    int[] heights = new int[rows];
    for (int i = 0; i < children.length; i++) {
      Dimension size = preferred ? children[i].getPreferredSize() : children[i].getMinimumSize();
      // Child i sits in column i % columns and row i / columns; each cell keeps the largest size
      // seen so far.
      widths[i % columns] = Math.max(widths[i % columns], size.width);
      heights[i / columns] = Math.max(heights[i / columns], size.height);
    }
    return new int[][] { widths, heights };
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      int[][] sizes = cellSizes(parent, preferred);
      Insets insets = parent.getInsets();
      return new Dimension(sum(sizes[0], mHGap) + insets.left + insets.right,
          sum(sizes[1], mVGap) + insets.top + insets.bottom);
    }
  }

  private static int sum(int[] values, int gap) {
    // Gaps go only between cells: n values get n−1 gaps, and an empty array gets none.
    int total = gap * Math.max(values.length - 1, 0);
    for (int value : values) {
      total += value;
    }
    return total;
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Component[] children = parent.getComponents();
      // Always uses preferred sizes and never fits cells to the parent's actual size; spare space
      // stays at the right and bottom.
      int[][] sizes = cellSizes(parent, true);
      int[] widths = sizes[0];
      Insets insets = parent.getInsets();
      int y = insets.top;
      for (int row = 0; row < sizes[1].length; row++) {
        int x = insets.left;
        for (int column = 0; column < widths.length; column++) {
          int index = row * widths.length + column;
          if (index < children.length) {
            children[index].setBounds(x, y, widths[column], sizes[1][row]);
          }
          x += widths[column] + mHGap;
        }
        y += sizes[1][row] + mVGap;
      }
    }
  }
}
