/*
 * Extracts the Grid from a MonitorCellGrid, as a Guava Function that can map a list of monitors to
 * their grids.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

import com.google.common.base.Function;

final class MonitorGridFunction implements Function<MonitorCellGrid, Grid> {
  
  @Override
  public Grid apply(MonitorCellGrid input) {
    return getGrid(input);
  }

  public Grid getGrid(MonitorCellGrid monitor) {
    return monitor.getGrid();
  }
}
