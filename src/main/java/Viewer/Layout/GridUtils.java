/*
 * Lays out a possibly nested Grid inside a pixel rectangle and reports each cell's bounds to
 * CellBoundsSetter callbacks. The public traverse overloads all lead to one recursive traverse,
 * which splits its rectangle with distributeSizes and recurses into sub-grids, sharing one running
 * counter for cell numbers. renderGrid draws the cells of that walk as outlines, and the icon
 * helpers and ScaledGridPreview build on it. The rest are preset uneven layouts, helpers that turn
 * a row-major index into a row and column, and checks on whether grids are filled or match.
 */
package Viewer.Layout;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class GridUtils {
  /**
   * Visits each terminal cell in the hierarchical <code>Grid</code> in row-major order - first
   * cell being visited first, then all cells in first row (left to right), then all cells in second
   * row, etc.
   */
  public static void traverse(Grid grid, CellBoundsSetter visitCell) {
    // An empty Rectangle has zero width and height, so every reported bounds is zero-sized; only
    // the order and numbering of the calls carry information.
    traverse(grid, new Rectangle(), null, null, visitCell);
  }

  public static void traverse(Grid grid, CellBoundsSetter visitCell, Rectangle frame) {
    // The frame sets the origin and size that the top-level cells split between them; no enter or
    // exit callbacks are made.
    traverse(grid, frame, null, null, visitCell);
  }

  /**
   * Notifies for each nested <code>Grid</code> on exit with the terminal cell number -1, and for
   * each terminal cell with its number. Terminal cells are numbered from 0 to N from the top left
   * corner to bottom right corner, left to right.
   */
  public static void traverse(Grid grid, CellBoundsSetter exitGrid, CellBoundsSetter visitCell) {
    traverse(grid, new Rectangle(), null, exitGrid, visitCell);
  }
  
  public static void traverse(Grid grid, Rectangle frame, CellBoundsSetter enterGrid, CellBoundsSetter exitGrid, CellBoundsSetter visitTerminalCell) {
    // Depth starts at 0 and numbering at 0; the AtomicReference is a mutable box passed down the
    // recursion, so numbering continues across sub-grids instead of restarting in each one.
    traverse(grid, frame, 0, new AtomicReference<Integer>(0), enterGrid, exitGrid, visitTerminalCell);
  }

  /**
   * Notifies for each terminal cell - grid depth is 0 for first grid and increased by one for each
   * nested grid. For each grid notifies first with number -1 (and the cell's bounds), then with
   * terminal cells numbers obtained by adding terminal cells of all grids preceding current one in
   * row-major traversal - so, it starts with 0 for first grid, and then for the second in the first
   * row has the total number of terminal cells of first grid, etc.
   */
  private static void traverse(Grid grid, Rectangle bounds, int depth, AtomicReference<Integer> counter, CellBoundsSetter enterGrid, CellBoundsSetter exitGrid, CellBoundsSetter visitCell) {
    int rows = grid.getRows();
    int columns = grid.getColumns();
    // Pixel widths come from the column fractions, with rounding carried over; for example, width
    // 10 and three fractions of 1/3 give 3, 4, 3.
    List<Integer> columnWidths = distributeSizes(bounds.width, grid.getColumnFractions());
    List<Integer> rowHeights = distributeSizes(bounds.height, grid.getRowFractions());
    Rectangle currentBounds;
    for (int row = 0, y = bounds.y; row < rows; ++row) {
      for (int column = 0, x = bounds.x; column < columns; ++column) {
        // x and y are running sums of the earlier columns' and rows' sizes, so adjacent cells
        // touch with no gaps; x starts again at bounds.x on each row.
        currentBounds = new Rectangle(x, y, columnWidths.get(column), rowHeights.get(row));
        Grid subGrid = grid.getSubGrid(row, column);
        if (subGrid == null) {
          if (visitCell != null) {
            visitCell.setCellBounds(depth, counter.get(), currentBounds);
          }
          // Only terminal cells advance the counter; a sub-grid's cells advance it inside the
          // recursive call.
          counter.set(counter.get() + 1);
        } else {
          if (enterGrid != null) {
            // enterGrid fires before the sub-grid's cells and exitGrid after them; both get the
            // parent's depth and -1 instead of a cell number.
            enterGrid.setCellBounds(depth, -1, currentBounds);
          }
          // The sub-grid's cell rectangle becomes the frame it splits, one level deeper.
          traverse(subGrid, currentBounds, depth + 1, counter, enterGrid, exitGrid, visitCell);
          if (exitGrid != null) {
            exitGrid.setCellBounds(depth, -1, currentBounds);
          }
        }
        x += columnWidths.get(column);
      }
      y += rowHeights.get(row);
    }
  }

  /**
   * Rounds each share to whole pixels, carrying the rounding error into the next share so errors
   * do not pile up. An empty fractions array fails at index -1.
   */
  private static List<Integer> distributeSizes(int totalSize, double[] fractions) {
    List<Integer> sizes = Lists.newArrayList();
    double spillOver = 0;
    int spillOverSum = 0;
    for (int i = 0; i < fractions.length; i++) {
      double size = totalSize * fractions[i] + spillOver;
      int iSize = (int) Math.round(size);
      spillOver = size - iSize;
      sizes.add(iSize);
      spillOverSum += iSize;
    }
    // to ensure the whole frame is filled we correct the last value by the appropriate amount ...
    sizes.set(fractions.length - 1, sizes.get(fractions.length - 1) + totalSize - spillOverSum);
    return Collections.unmodifiableList(sizes);
  }

  static Grid createLandscape3Plus1() {
    // The outer grid has two columns, since the 1+3 variant below places its sub-grid at (0, 1);
    // the sub-grid in one column supplies the several cells and the other column stays a single
    // cell.
    Grid res = new Grid(new int[]{1}, new int[]{1, 2});
    Grid mainGrid = new Grid(3, 1);
    res.setSubGrid(0, 0, mainGrid);
    return res;
  }

  static Grid createLandscape1Plus3() {
    Grid res = new Grid(new int[]{1}, new int[]{2, 1});
    Grid mainGrid = new Grid(3, 1);
    res.setSubGrid(0, 1, mainGrid);
    return res;
  }

  static Grid createPortrait3Plus1() {
    // Portrait variants use two rows instead, with the sub-grid at (0, 0) or (1, 0).
    Grid res = new Grid(new int[]{1, 2}, new int[]{1});
    Grid mainGrid = new Grid(1, 3);
    res.setSubGrid(0, 0, mainGrid);
    return res;
  }

  static Grid createPortrait1Plus3() {
    Grid res = new Grid(new int[]{2, 1}, new int[]{1});
    Grid mainGrid = new Grid(1, 3);
    res.setSubGrid(1, 0, mainGrid);
    return res;
  }

  static Grid createLandscape2Plus1() {
    Grid res = new Grid(new int[]{1}, new int[]{1, 2});
    Grid mainGrid = new Grid(2, 1);
    res.setSubGrid(0, 0, mainGrid);
    return res;
  }

  static Grid createLandscape1Plus2() {
    Grid res = new Grid(new int[]{1}, new int[]{2, 1});
    Grid mainGrid = new Grid(2, 1);
    res.setSubGrid(0, 1, mainGrid);
    return res;
  }

  static Grid createPortrait2Plus1() {
    Grid res = new Grid(new int[]{1, 2}, new int[]{1});
    Grid mainGrid = new Grid(1, 2);
    res.setSubGrid(0, 0, mainGrid);
    return res;
  }

  static Grid createPortrait1Plus2() {
    Grid res = new Grid(new int[]{2, 1}, new int[]{1});
    Grid mainGrid = new Grid(1, 2);
    res.setSubGrid(1, 0, mainGrid);
    return res;
  }

  public static ImageIcon createBlackIcon(Grid grid) {
    // Icons are a fixed 64 by 48 pixels; the white variant below only swaps the two colours.
    return new ImageIcon(renderGrid(grid, 64, 48, Color.BLACK, Color.WHITE));
  }

  public static ImageIcon createWhiteIcon(Grid grid) {
    return new ImageIcon(renderGrid(grid, 64, 48, Color.WHITE, Color.BLACK));
  }

  public static BufferedImage renderGrid(Grid grid, int width, int height, Color gridColor, Color backgroundColor) {
    BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = buffer.createGraphics();
    graphics.setColor(backgroundColor);
    // The background is filled first so the outlines drawn during the walk stay on top of it.
    graphics.fillRect(0, 0, width, height);
    graphics.setColor(gridColor);
    // Only terminal cells are outlined, since this overload passes no enter or exit callback;
    // nested grids show through the outlines of their cells.
    GridUtils.traverse(grid, outlineRenderer(graphics), new Rectangle(width, height));
    graphics.dispose();
    return buffer;
  }

  private static CellBoundsSetter outlineRenderer(final Graphics2D graphics) {
    return new CellOutlineDrawer(graphics);
  }

  /*
   * I.e. row major order, starting with zero, first row and then second, etc.. Each sub-grid leads
   * to one "cell".
   */
  public static void setSubGridByIndex(Grid grid, int cellIndex, Grid subGrid) {
    // Row-major mapping, for example 3 columns and index 7 give row 2, column 1.
    int cellGridColumnCount = grid.getGridSize().getColumns();
    grid.setSubGrid(cellIndex / cellGridColumnCount, cellIndex % cellGridColumnCount, subGrid);
  }

  /**
   * Return null or the grid at the index place, also in row major order.
   */
  public static Grid getSubGridByIndex(Grid grid, int cellIndex) {
    int cellGridColumnCount = grid.getGridSize().getColumns();
    return grid.getSubGrid(cellIndex / cellGridColumnCount, cellIndex % cellGridColumnCount);
  }

  /**
   * If there is no sub-grid it returns 1, else the count of terminal cells.
   */
  public static int getCellCount(Grid grid, int row, int column) {
    Grid subGrid = grid.getSubGrid(row, column);
    // A slot with no sub-grid counts as one cell.
    return (subGrid != null ? subGrid.getNumberOfCells() : 1);
  }

  public static int getCellCountByIndex(Grid grid, int cellIndex) {
    Grid subGrid = getSubGridByIndex(grid, cellIndex);
    return (subGrid != null ? subGrid.getNumberOfCells() : 1);
  }

  public static Dimension2D getCellSize(Grid grid, int cellIndex) {
    int width = grid.getGridSize().getColumns();
    final int column = cellIndex % width;
    final int row = cellIndex / width;
    // The returned size reads the grid's fractions on every call rather than storing numbers, so
    // it shows later changes to those fractions. The constructor takes the column before the row.
    return new CellFractionSize(grid, column, row);
  }

  public static Grid clearSubGrids(Grid originalDataGrid) {
    // Works on copy() and returns it, with every slot's sub-grid set to null.
    Grid grid = originalDataGrid.copy();
    int rows = grid.getGridSize().getRows();
    int columns = grid.getGridSize().getColumns();
    for (int row = 0; row < rows; ++row) {
      for (int column = 0; column < columns; ++column) {
        grid.setSubGrid(row, column, null);
      }
    }
    return grid;
  }
  
  /**
   * Checks whether the grid has a cell in each grid space (otherwise it is not filled).
   */
  public static boolean isFilled(Grid grid) {
    GridSize gridSize = grid.getGridSize();
    // True only when rows times columns equals getNumberOfCells.
    return gridSize.getRows() * gridSize.getColumns() == grid.getNumberOfCells();
  }

  public static boolean allGridsMatch(Collection<Grid> grids) {
    // An empty collection throws IllegalArgumentException rather than returning true.
    Preconditions.checkArgument(!grids.isEmpty(), "Cannot verify that grids are same for an empty list.");
    for (Grid grid : grids) {
      if (!isFilled(grid)) {
        return false;
      }
    }
    // The grids go into a new list, so removing the first element leaves the caller's collection
    // as it was.
    List<Grid> gridList = Lists.newArrayList(grids);
    Grid first = gridList.remove(0);
    for (Grid other : gridList) {
      // Each grid is compared only against the first one, ignoring fractions.
      if (!first.equalsIgnoreFractions(other)) {
        return false;
      }
    }
    return true;
  }

  public static void main(String[] args) {
    // Demo entry point: shows a 10 by 10 grid at ten scales inside a scroll pane.
    Grid grid = new Grid(10, 10);

    JFrame frame = new JFrame();
    frame.setSize(1000, 700);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    ScaledGridPreview component = new ScaledGridPreview(grid);
    frame.setContentPane(new JScrollPane(component));

    frame.setVisible(true);
  }

  static final class CellOutlineDrawer implements CellBoundsSetter {
    final Graphics2D graphics;

    CellOutlineDrawer(Graphics2D graphics) {
        this.graphics = graphics;
    }

    @Override
    public void setCellBounds(int depth, int nCell, Rectangle cellBounds) {
      // drawRect covers width + 1 by height + 1 pixels, so subtracting one keeps the outline
      // inside the cell's own bounds.
      graphics.drawRect(cellBounds.x, cellBounds.y, cellBounds.width - 1, cellBounds.height - 1);
    }
  }

  /**
   * Width and height hold the cell's row and column fractions, not pixels, and setSize has no
   * effect.
   */
  static final class CellFractionSize extends Dimension2D {
    final Grid grid;
    final int column;
    final int row;

    CellFractionSize(Grid grid, int column, int row) {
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

  static final class ScaledGridPreview extends JComponent {
    /**
     * Starts at 0 by 0 and is only replaced at the end of paint, so the size reported before the
     * first paint is empty.
     */
    private Dimension preferredSize = new Dimension();
    private static final int ROWS = 10;
    private static final int COLUMNS = 10;
    final Grid grid;

    ScaledGridPreview(Grid grid) {
      this.grid = grid;
    }

    @Override
    public void paint(Graphics graphics) {
      super.paint(graphics);
      Rectangle clipBounds = graphics.getClipBounds();
      graphics.setColor(Color.DARK_GRAY);
      // Only the clip area is cleared, which is the region this paint call can change.
      graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
      graphics.setColor(Color.LIGHT_GRAY);

      int textX = 10;
      int textY = 20;
      double fraction = 1;
      int height = 0;
      int width = 0;
      for (int i = 0; i < ROWS; ++i) {
        // fraction rises from 1 to 10, giving images from 64 by 48 up to 640 by 480.
        BufferedImage img = GridUtils.renderGrid(grid, (int) (64 * fraction), (int) (48 * fraction), Color.BLACK, Color.LIGHT_GRAY);
        ++fraction;
        String text = img.getWidth() + " X " + img.getHeight();
        graphics.drawString(text, textX, textY);

        textY += 5;
        graphics.drawImage(img, textX, textY, img.getWidth(), img.getHeight(), null);

        textY += img.getHeight() + 20;

        width = Math.max(width, img.getWidth() + 20);
        // Adds the same 5 + image height + 20 that textY advances by, so height matches the space
        // actually drawn.
        height += img.getHeight() + 20 + 5;
      }

      // The extra 20 covers the text baseline offset that textY starts at.
      preferredSize = new Dimension(width, height + 20);
    }

    @Override
    public Dimension getPreferredSize() {
      return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
      return preferredSize;
    }
  }

  public enum NonUniformGrid {
    /**
     * Labels repeat between landscape and portrait constants, so a label alone does not identify a
     * constant.
     */
    LANDSCAPE_1_PLUS_2 ("1+2", GridUtils.createLandscape1Plus2()),
    LANDSCAPE_2_PLUS_1 ("2+1", GridUtils.createLandscape2Plus1()),
    PORTRAIT_1_PLUS_2 ("1+2", GridUtils.createPortrait1Plus2()),
    PORTRAIT_2_PLUS_1 ("2+1", GridUtils.createPortrait2Plus1()),

    LANDSCAPE_1_PLUS_3 ("1+3", GridUtils.createLandscape1Plus3()),
    LANDSCAPE_3_PLUS_1 ("3+1", GridUtils.createLandscape3Plus1()),
    PORTRAIT_1_PLUS_3 ("1+3", GridUtils.createPortrait1Plus3()),
    PORTRAIT_3_PLUS_1 ("3+1", GridUtils.createPortrait3Plus1());
    private final Grid grid;
    private final String label;

    private NonUniformGrid(String label, Grid grid) {
      // Keeps its own copy() of the factory grid, and getGrid returns a fresh copy() on each call.
      this.grid = grid.copy();
      this.label = label;
    }

    public Grid getGrid() {
      return grid.copy();
    }

    public String getName() {
      return label;
    }
  }
}
