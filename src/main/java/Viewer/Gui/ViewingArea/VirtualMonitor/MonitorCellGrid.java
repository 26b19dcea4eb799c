/*
 * Represents the cells of a single monitor by wrapping a GridContainerImpl of GridViewHolder cells
 * and keeping the provider used to create them. Every read forwards to the delegate. Every change
 * (withElement, withSwap) returns a new MonitorCellGrid around the delegate's result, carrying the
 * same provider, so callers must use the returned grid. The grid-only constructor fills each cell
 * position by asking the provider for holder i.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.VirtualMonitorProvider;
import Viewer.Layout.Grid;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A {@link GridLayout} of {@link GridViewHolder} cells for a single monitor.
 */
public class MonitorCellGrid implements GridLayout<GridViewHolder, MonitorCellGrid> {
  /**
   * Equality and hash code depend only on this delegate and ignore the provider, so two grids
   * holding equal cells compare equal whatever their source.
   */
  private final GridLayout<GridViewHolder, MonitorCellGrid> delegate;
  private final VirtualMonitorProvider cellSource;

  private MonitorCellGrid(
      GridLayout<GridViewHolder, MonitorCellGrid> delegate, VirtualMonitorProvider cellSrc) {
    this.delegate = delegate;
    this.cellSource = cellSrc;
  }

  public MonitorCellGrid(Grid grid, VirtualMonitorProvider cellSource) {
    // Asks the provider for one holder per cell index, from 0 up to the grid's cell count minus
    // one.
    this(grid, createCells(grid.getNumberOfCells(), cellSource), cellSource);
  }

  public MonitorCellGrid(Grid grid, List<GridViewHolder> cells, VirtualMonitorProvider cellSource) {
    this(new GridContainerImpl(grid, cells), cellSource);
  }

  /**
   * Reads the count from the grid rather than from the element list, so it reflects the grid's
   * size even if the list length differs.
   */
  public int getCellCount() {
    return delegate.getGrid().getNumberOfCells();
  }

  @Override
  public Grid getGrid() {
    return delegate.getGrid();
  }

  @Override
  public MonitorCellGrid withElement(int index, GridViewHolder cell) {
    return new MonitorCellGrid(delegate.withElement(index, cell), cellSource);
  }

  @Override
  public GridViewHolder getElement(int index) {
    return delegate.getElement(index);
  }

  @Override
  public List<GridViewHolder> getElements() {
    return delegate.getElements();
  }

  @Override
  public MonitorCellGrid withSwap(int index1, int index2) {
    return new MonitorCellGrid(delegate.withSwap(index1, index2), cellSource);
  }

  @Override
  public int indexOfElement(GridViewHolder cell) {
    return delegate.indexOfElement(cell);
  }

  @Override
  public String toString() {
    return "Monitor " + delegate.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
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
    MonitorCellGrid other = (MonitorCellGrid) obj;
    if (delegate == null) {
      if (other.delegate != null) {
        return false;
      }
    } else if (!delegate.equals(other.delegate)) {
      return false;
    }
    return true;
  }

  private static List<GridViewHolder> createCells(
      int cellCount, VirtualMonitorProvider cellSource) {
    List<GridViewHolder> cells = Lists.newArrayList();
    for (int i = 0; i < cellCount; i++) {
      cells.add(cellSource.getGridViewHolder(i));
    }
    return cells;
  }
}
