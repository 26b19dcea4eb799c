/*
 * Declares what a virtual-monitor layout exposes to its users. Through it they can read the
 * current monitor layout with its viewers, datasets and cell views, and change the layout by
 * inserting grids, applying operations, clearing or resetting. They can also register listeners
 * for layout changes and get the pair of functions that translates cell indices forwards and
 * backwards.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingAreaMarker;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;

import com.google.common.base.Function;

import java.util.List;

public interface VirtualMonitorLayoutApi {

  MonitorGridLayout getLayout();

  List<SeriesView> getViewers();

  List<SeriesView> getDisplayedViewers();

  List<ViewingGridElementState> getDatasets();

  List<GridSlot> getCellViews();

  int indexOfViewer(SeriesView viewer);

  int findViewerPosition(SeriesView viewer);

  void refresh();

  int insertGrid(int monitorIndex, Grid newGrid);

  boolean applyOperation(LayoutOperation layout);

  void addListener(LayoutChangeListener listener);

  void removeListener(LayoutChangeListener listener);

  ViewingAreaMarker createViewer(ImageDatasetBase series, SeriesViewDescription vp);

  ViewingAreaMarker getViewerAt(int cellIndex);

  void clearLayout();

  void reset();

  int getCellCount();

  Function<Integer, Integer> getForwardIndexFunction();

  Function<Integer, Integer> getReverseIndexFunction();
}
