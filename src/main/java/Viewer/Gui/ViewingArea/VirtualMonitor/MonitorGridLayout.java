/*
 * Wraps a GridLayout of monitors and derives, once per instance, a combined Grid in which each
 * monitor's grid is set as a sub-grid of the monitor layout. Every with-method delegates to the
 * wrapped layout and wraps the result in a new instance, so the combined grid is rebuilt and never
 * out of date. Reads of the combined grid return copies, while monitor lookups, element lists and
 * indices go straight to the delegate.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.VirtualMonitorProvider;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents a 2d grid of {@link Grid grids}. Internally maintains a single {@link GridLayout} of
 * the monitors and a combined {@link Grid} built from their sub-grids.
 */
public class MonitorGridLayout implements GridLayout<MonitorCellGrid, MonitorGridLayout> {
  /**
   * The combined grid is computed once in the constructor from the delegate's monitors. Every
   * change therefore builds a new instance instead of updating it.
   */
  private final GridLayout<MonitorCellGrid, MonitorGridLayout> delegate;
  private final Grid gridLayout;

  public MonitorGridLayout(GridLayout<MonitorCellGrid, MonitorGridLayout> delegate) {
    // A null delegate throws here instead of failing later inside rebuildGrid.
    this.delegate = Preconditions.checkNotNull(delegate);
    // rebuildGrid reads the delegate, so the delegate must be assigned first.
    this.gridLayout = rebuildGrid();
  }

  public MonitorGridLayout(VirtualMonitorProvider cellSource) {
    // The default is one monitor in a 1x1 layout, with a single cell.
    this(new Grid(1, 1), Lists.newArrayList(new MonitorCellGrid(new Grid(1, 1), cellSource)));
  }

  public MonitorGridLayout(Grid layout, List<MonitorCellGrid> monitors) {
    this(new GridContainerImpl<MonitorCellGrid, MonitorGridLayout>(layout, monitors));
  }

  /**
   * Counts layout slots, not element entries; a 1x3 layout gives 3.
   */
  public int getMonitorCount() {
    GridSize layout = delegate.getGrid().getGridSize();
    return layout.getRows() * layout.getColumns();
  }

  public int getTotalCellCount() {
    // Read from the combined grid, which is fixed when this instance is built.
    return gridLayout.getNumberOfCells();
  }

  /**
   * Returns the same copy as getGrid, under a second name.
   */
  public Grid getGridSnapshot() {
    return getGrid();
  }

  public Grid getLayoutGrid() {
    // The delegate's grid as the delegate returns it, not the copied combined grid.
    return delegate.getGrid();
  }

  @Override
  public Grid getGrid() {
    // A copy, so callers cannot change the combined grid that equals and getTotalCellCount read.
    return gridLayout.copy();
  }

  @Override
  public MonitorGridLayout withElement(int index, MonitorCellGrid monitor) {
    return new MonitorGridLayout(delegate.withElement(index, monitor));
  }

  @Override
  public MonitorCellGrid getElement(int index) {
    return delegate.getElement(index);
  }

  @Override
  public List<MonitorCellGrid> getElements() {
    return delegate.getElements();
  }

  @Override
  public MonitorGridLayout withSwap(int monitorIndex1, int monitorIndex2) {
    return new MonitorGridLayout(delegate.withSwap(monitorIndex1, monitorIndex2));
  }

  @Override
  public int indexOfElement(MonitorCellGrid monitor) {
    return delegate.indexOfElement(monitor);
  }

  /**
   * Builds a new monitor with the cell replaced, then a new layout around it, which recomputes the
   * combined grid.
   */
  public MonitorGridLayout withCellReplaced(int monitorIndex, int cellIndex,
      GridViewHolder holder) {
    // Both steps go through with-methods, so this layout and its monitor stay as they were.
    return withElement(monitorIndex, getElement(monitorIndex).withElement(cellIndex, holder));
  }

  @Override
  public String toString() {
    return "VirtualMonitors [TotalCellCount=" + getGrid().getNumberOfCells() + "] " + delegate;
  }

  public MonitorGridLayout withMonitorGrid(int monitorIndex, Grid newGrid,
      VirtualMonitorProvider cellSource) {
    // How cells are added or dropped when the monitor is resized is decided by
    // VirtualMonitorUtils, using cellSource.
    return VirtualMonitorUtils.withResizedMonitor(this, monitorIndex, newGrid, cellSource);

  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
    result = prime * result + ((gridLayout == null) ? 0 : gridLayout.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Two layouts are equal when their delegates are equal and their combined grids match while
    // fractions are ignored.
    MonitorGridLayout other = (MonitorGridLayout) obj;
    if (delegate == null) {
      if (other.delegate != null) {
        return false;
      }
    } else if (!delegate.equals(other.delegate)) {
      return false;
    }
    if (gridLayout == null) {
      if (other.gridLayout != null) {
        return false;
      }
    } else if (!gridLayout.equalsIgnoreFractions(other.gridLayout)) {
      return false;
    }
    return true;
  }

  private Grid rebuildGrid() {
    return fillGrid(
        delegate.getGrid(),
        getElements().stream().map(mon -> mon.getGrid()).collect(Collectors.toList()));
  }

  /**
   * Assigns grids row by row: in a 2x2 layout, grids 0..3 go to (0,0), (0,1), (1,0) and (1,1).
   * Needs at least rows*columns grids or get throws, and extra grids are ignored. Sets the
   * sub-grids on layoutGrid itself and returns that same object.
   */
  public static Grid fillGrid(Grid layoutGrid, List<Grid> grids) {
    GridSize layout = layoutGrid.getGridSize();
    int count = 0;
    for (int i = 0; i < layout.getRows(); i++) {
      for (int j = 0; j < layout.getColumns(); j++) {
        // count runs on across rows, so in a 1x3 layout grid 2 lands at (0,2).
        layoutGrid.setSubGrid(i, j, grids.get(count));
        count++;
      }
    }
    return layoutGrid;
  }
}
