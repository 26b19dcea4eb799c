/*
 * Provides static helpers that build and query a MonitorGridLayout, whose elements are
 * MonitorCellGrid monitors that each hold GridViewHolder cells. Factory methods create a layout
 * from one grid, from a grid of sub-grids or from a monitor count. Query methods flatten all
 * monitors' cells into one global order, monitor by monitor, and map each cell through its slot to
 * a dataset and a viewer. locateCellIndex turns a global index back into a monitor and a local
 * index. The index-function pair converts between that monitor-major order and a row-major order
 * across monitors placed side by side.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.VirtualMonitorProvider;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;

public final class VirtualMonitorUtils {

  /**
   * Same value List.indexOf returns for an absent element; findMonitorIndex passes it straight
   * through.
   */
  static final int NO_INDEX = -1;

  /**
   * The returned function gives -1 for a value that is not in the mapping.
   */
  public static Function<Integer, Integer> reverseIndexFunction(List<Grid> monitors) {
    List<Integer> indexList = buildIndexMapping(monitors);
    return new ReverseIndexFunction(indexList);
  }

  public static Function<Integer, Integer> forwardIndexFunction(List<Grid> monitors) {
    List<Integer> indexList = buildIndexMapping(monitors);
    return new ForwardIndexFunction(indexList);
  }

  // Lays the monitors side by side and lists their monitor-ordered cell indices row by row.
  private static List<Integer> buildIndexMapping(List<Grid> monitors) {
    // Takes the first monitor's size for every monitor, so all monitors must share one row and
    // column count; an empty list fails on get(0).
    int numMonitors = monitors.size();
    GridSize grid = monitors.get(0).getGridSize();
    int cellCountShouldBe = grid.getRows() * grid.getColumns();
    int numRows = grid.getRows();
    int numColumns = numMonitors * grid.getColumns();

    int[][] matrix = new int[numRows][numColumns];
    for (int currMonitorIndex = 0; currMonitorIndex < numMonitors; currMonitorIndex++) {
      for (int row = 0; row < grid.getRows(); row++) {
        for (int col = 0; col < grid.getColumns(); col++) {
          // Monitor-ordered index: each monitor's cells come after all earlier monitors' cells,
          // row by row within the monitor.
          int index = currMonitorIndex * cellCountShouldBe + (row * grid.getColumns()) + col;
          int column = col + (grid.getColumns() * currMonitorIndex);
          matrix[row][column] = index;
        }
      }
    }
    // Reading the matrix row by row gives, for two 2x2 monitors, [0, 1, 4, 5, 2, 3, 6, 7]: forward
    // maps position 2 to cell 4, and reverse maps cell 4 back to position 2.
    List<Integer> indexList = Lists.newArrayList();
    for (int j = 0; j < numRows; j++) {
      for (int k = 0; k < numColumns; k++) {
        indexList.add(matrix[j][k]);
      }
    }
    return indexList;
  }

  public static List<Grid> getGrids(List<MonitorCellGrid> monitors) {
    return CollectionUtilities.collect(monitors, new MonitorGridFunction());
  }

  /**
   * Finds the viewer's position in the flattened viewer list and converts that global index into
   * its monitor; the state check throws if the position lies beyond the monitors' summed grid cell
   * counts.
   */
  public static int findMonitorIndex(SeriesView viewer, MonitorGridLayout layout) {
    Preconditions.checkNotNull(viewer);
    int indexOf = getViewers(layout).indexOf(viewer);
    if (indexOf == NO_INDEX) {
      return NO_INDEX;
    }
    Optional<Pair<Integer, Integer>> location = locateCell(indexOf, layout);
    Preconditions.checkState(location.isPresent());
    return location.get().getFirst();
  }

  /**
   * Follows each cell in global order through holder, slot, dataset and viewer; slots without a
   * dataset give null entries, so positions stay aligned with cell indices.
   */
  public static List<SeriesView> getViewers(MonitorGridLayout layout) {
    return toViewers(toDatasets(flattenViews(layout.getElements())));
  }

  /**
   * Turns each sub-grid of the outer grid into one monitor, in row-major order of the outer grid.
   */
  public static MonitorGridLayout fromGrid(Grid grid, VirtualMonitorProvider cellSource) {
    Grid internalGrid = grid.copy();
    GridSize layout = internalGrid.getGridSize();
    List<MonitorCellGrid> monitors = Lists.newArrayList();
    for (int i = 0; i < layout.getRows(); i++) {
      for (int j = 0; j < layout.getColumns(); j++) {
        Grid subGrid = internalGrid.getSubGrid(i, j);
        // Leaves the layout copy holding only the monitor arrangement; MonitorGridLayout fills
        // the sub-grids back in from the monitors.
        internalGrid.setSubGrid(i, j, null);
        // A position without a sub-grid becomes a single-cell monitor.
        subGrid = (subGrid == null) ? new Grid(1, 1) : subGrid;
        monitors.add(new MonitorCellGrid(subGrid, cellSource));
      }
    }
    return new MonitorGridLayout(internalGrid, monitors);
  }

  /**
   * Treats the whole grid as one monitor inside a 1x1 monitor arrangement.
   */
  public static MonitorGridLayout singleMonitor(final Grid newLayout,
      VirtualMonitorProvider cellSource) {
    return new MonitorGridLayout(new Grid(1, 1), Lists
        .newArrayList(new MonitorCellGrid(newLayout, cellSource)));
  }

  public static MonitorGridLayout createMonitors(int monitorCount,
      VirtualMonitorProvider cellSource) {
    return createMonitorsWithGrid(monitorCount, new Grid(1, 1), cellSource);
  }

  /**
   * Places monitorCount monitors in one row, all built from the same Grid instance; each monitor
   * requests its own holders from the provider, starting at index 0.
   */
  public static MonitorGridLayout createMonitorsWithGrid(int monitorCount, Grid monitorGrid,
      VirtualMonitorProvider cellSource) {
    List<MonitorCellGrid> monitors = Lists.newArrayList();
    for (int i = 0; i < monitorCount; i++) {
      monitors.add(new MonitorCellGrid(monitorGrid, cellSource));
    }
    return new MonitorGridLayout(new Grid(1, monitorCount), monitors);
  }

  public static Optional<Pair<Integer, Integer>> locateCell(int index, MonitorGridLayout layout) {
    return locateCellIndex(layout.getElements(), index);
  }

  // Returns the monitor index and the cell index within that monitor for a global cell index.
  @VisibleForTesting
  static Optional<Pair<Integer, Integer>> locateCellIndex(List<MonitorCellGrid> monitors, int index) {
    // remainingCount is the number of cells still to pass, plus one. Example: for monitors of 4
    // and 6 cells and index 5, monitor 0 leaves 6-4=2, monitor 1 starts at 2 and leaves -4, so the
    // result is (1, 1). Indices past the last cell give absent.
    int monitorIndex = 0;
    int remainingCount = index + 1;
    for (MonitorCellGrid monitor : monitors) {
      int startOfMonitor = remainingCount;
      remainingCount = remainingCount - monitor.getGrid().getNumberOfCells();
      if (remainingCount <= 0) {
        return Optional.of(new Pair<Integer, Integer>(monitorIndex, startOfMonitor - 1));
      }
      monitorIndex++;
    }
    return Optional.absent();
  }

  /**
   * Keeps a monitor's existing holders when its grid changes. An equal grid returns the same
   * layout. Shrinking keeps the first requiredCellCount holders and resets the slots of the
   * dropped ones. Growing appends holders from the provider.
   */
  @VisibleForTesting
  static MonitorGridLayout withResizedMonitor(MonitorGridLayout layout, int monitorIndex,
      final Grid newGrid, VirtualMonitorProvider cellSrc) {
    MonitorCellGrid monitor = layout.getElement(monitorIndex);
    Grid grid = monitor.getGrid();
    if (grid.equals(newGrid)) {
      return layout;
    }
    List<GridViewHolder> cells = monitor.getElements();
    int requiredCellCount = newGrid.getNumberOfCells();
    int cellDiff = requiredCellCount - grid.getNumberOfCells();
    List<GridViewHolder> newCells = null;
    if (cellDiff == 0) {
      newCells = cells;
    } else if (cellDiff < 0) {
      // subList is a view backed by the monitor's element list.
      newCells = cells.subList(0, requiredCellCount);
      List<GridViewHolder> clearedCells = cells.subList(requiredCellCount, cells.size());
      for (GridViewHolder holder : clearedCells) {
        holder.getGridSlot().reset();
      }
    } else {
      newCells = cells;
      // New holders are requested with indices 0 to cellDiff-1 and appended to the list returned
      // by getElements; for example, growing from 2 to 4 cells asks the provider for holders 0 and
      // 1.
      for (int i = 0; i < cellDiff; i++) {
        newCells.add(cellSrc.getGridViewHolder(i));
      }
    }
    return layout.withElement(monitorIndex, new MonitorCellGrid(newGrid, newCells, cellSrc));
  }

  @VisibleForTesting
  public static List<ViewingGridElementState> getDatasets(MonitorGridLayout layout) {
    return toDatasets(flattenViews(layout.getElements()));
  }

  /**
   * Adds one entry per slot in slot order, including null series, so the list stays index-aligned
   * with cells.
   */
  @VisibleForTesting()
  static List<ViewingGridElementState> toDatasets(List<GridSlot> grids) {
    List<ViewingGridElementState> datasets = new ArrayList<ViewingGridElementState>();
    for (GridSlot gridElement : grids) {
      datasets.add(gridElement.getSeries());
    }
    return datasets;
  }

  @VisibleForTesting
  static List<GridViewHolder> flattenCells(List<MonitorCellGrid> monitors) {
    List<GridViewHolder> cells = new ArrayList<GridViewHolder>();
    for (MonitorCellGrid monitor : monitors) {
      cells.addAll(monitor.getElements());
    }
    return cells;
  }

  @VisibleForTesting
  static List<GridSlot> flattenViews(List<MonitorCellGrid> monitors) {
    List<GridSlot> views = new ArrayList<GridSlot>();
    List<GridViewHolder> cells = flattenCells(monitors);
    for (GridViewHolder cell : cells) {
      views.add(cell.getGridSlot());
    }
    return views;
  }

  @VisibleForTesting
  public static List<SeriesView> toViewers(List<ViewingGridElementState> datasets) {
    List<SeriesView> viewers = new ArrayList<>();
    for (ViewingGridElementState dataset : datasets) {
      // Null datasets become null viewers instead of being skipped, so positions still match cell
      // indices.
      if (dataset != null) {
        viewers.add(dataset.getSeriesView());
      } else {
        viewers.add(null);
      }
    }
    return viewers;
  }

  /**
   * Moves non-empty holders before empty ones and keeps input order within each group; for
   * example, [empty A, full B, empty C] becomes [B, A, C].
   */
  @VisibleForTesting
  static List<GridViewHolder> partitionCells(List<GridViewHolder> holders) {
    List<GridViewHolder> emptyCells = new ArrayList<GridViewHolder>();
    List<GridViewHolder> fullCells = new ArrayList<GridViewHolder>();
    for (GridViewHolder holder : holders) {
      if (holder.isEmpty()) {
        emptyCells.add(holder);
      } else {
        fullCells.add(holder);
      }
    }
    fullCells.addAll(emptyCells);
    return fullCells;
  }

  /**
   * Out-of-range indices and empty positions both fall back to StudyMatcher.CURRENT_ORDER.
   */
  static OrderId orderIdAt(int index, List<ViewingGridElementState> datasets) {
    if (index < 0 || index >= datasets.size()) {
      return StudyMatcher.CURRENT_ORDER;
    }
    ViewingGridElementState gridElement = datasets.get(index);
    return (gridElement == null) ? StudyMatcher.CURRENT_ORDER : gridElement.getOrderId();
  }

  /**
   * An empty or animated series takes the order of whatever already occupies the position; any
   * other series builds its order from its own series header.
   */
  static OrderId orderIdFor(ImageDataset series, int index, List<ViewingGridElementState> datasets) {
    boolean isMultiframeOrEmpty = series.isEmpty() || series.isAnimated();
    return isMultiframeOrEmpty ? orderIdAt(index, datasets) : new StudyOrderId(
        series.getSeriesHeader());
  }

  /**
   * Rethrows the IllegalArgumentException with a message naming setDatasetIdAtGridIndex and keeps
   * the original exception as its cause.
   */
  static ViewingGridElementState createDataset(ImageDataset series, SeriesViewDescription sliceParams,
      OrderId orderId) {
    try {
      return ViewingGridElementState.createForDatasetOrKeyImage(series, sliceParams, orderId);
    } catch (IllegalArgumentException missingKeyImage) {
      throw new IllegalArgumentException("Use setDatasetIdAtGridIndex", missingKeyImage);
    }
  }

  /**
   * Accepts only an index that clampIndex leaves unchanged; otherwise it returns absent without
   * creating a dataset.
   */
  static Optional<ViewingGridElementState> createDatasetAt(int index, ImageDataset series,
      SeriesViewDescription sliceParams, List<ViewingGridElementState> datasets) {
    boolean validIndex = isIndexClamped(index, datasets.size());
    if (!validIndex) {
      return Optional.absent();
    }
    OrderId order = orderIdFor(series, index, datasets);
    return Optional.of(createDataset(series, sliceParams, order));
  }

  /**
   * Worked examples: clampIndex(7, 5) = 4, clampIndex(-3, 5) = 0, and an in-range index passes
   * through unchanged; with size 0 the result is -1.
   */
  public static int clampIndex(int index, int size) {
    return Math.min(size - 1, Math.max(0, index));
  }

  private static boolean isIndexClamped(int index, int size) {
    int clampedIndex = clampIndex(index, size);
    return clampedIndex == index;
  }

  private VirtualMonitorUtils() {}
}
