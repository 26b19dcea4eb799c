/*
 * Relates a viewing area's series-view cells to the physical screens it covers and rebuilds its
 * nested layout grid from that relation. Screen bounds from ScreenGridUtilities.screenProvider are
 * intersected with a region to derive a one-row grid whose columns follow the screens.
 * computeMonitorViewMap assigns every cell of one grid to the cell of another grid that it
 * overlaps most. That map then drives lookups of a view's containing cell, subdivision of cells
 * into balanced subgrids, and collection of cell markers. Layout changes are composed into a
 * LayoutOperation and applied through the viewing area's virtual monitor.
 */
package Viewer.Gui.ViewingArea;

import DataStructures.Pair;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.CellBoundsSetter;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public class CellLayoutUtils {
   static final double MIN_OVERLAP_RATIO = 0.5;

   private CellLayoutUtils() {
   }

   /**
    * If the screen-derived grid for the component has the same outer size as newGrid but different
    * column fractions, newGrid's subgrids are copied into the screen grid so the screens' column
    * widths are kept. Otherwise newGrid is returned unchanged.
    */
   public static Grid adaptGrid(Component activeScreen, Grid newGrid) {
      Grid gridToMerge = getGridForComponent(activeScreen);
      if (gridToMerge != null && !CellLayoutUtils.hasDifferentGridSize(gridToMerge, newGrid)) {
         if (Arrays.equals(newGrid.getColumnFractions(), gridToMerge.getColumnFractions())) {
            return newGrid;
         } else {
            GridSize gridSize = gridToMerge.getGridSize();
            for (int row = 0; row < gridSize.getRows(); ++row) {
               for (int column = 0; column < gridSize.getColumns(); ++column) {
                  // Only subgrids are copied; the row and column fractions of gridToMerge stay as
                  // derived from the screens.
                  gridToMerge.setSubGrid(row, column, newGrid.getSubGrid(row, column));
               }
            }

            return gridToMerge;
         }
      } else {
         return newGrid;
      }
   }

   /**
    * Returns the intersection only when its width covers at least minRatio of the narrower
    * rectangle's width and its height covers at least minRatio of the lower rectangle's height.
    * Example: a 1920x1080 screen at x=0 and a 1000x1080 region at x=1500 intersect in 420x1080;
    * 420/1000 = 0.42 < 0.5, so null.
    */
   static Rectangle intersectWithMinOverlap(Rectangle rect1, Rectangle rect2, double minRatio) {
      Rectangle intersection = rect1.intersection(rect2);
      if (intersection.isEmpty()) {
         return null;
      } else {
         double w = Math.min(rect1.width, rect2.width);
         double h = Math.min(rect1.height, rect2.height);
         // w and h are doubles, so the ratios use floating-point division, not integer division.
         return intersection.width / w >= minRatio && intersection.height / h >= minRatio ? intersection : null;
      }
   }

   /**
    * overlapRatio is the minimum share of width and height a screen must overlap the region by to
    * become a column.
    */
   static Grid findGridInScreen(Rectangle region, double overlapRatio) {
      List<Rectangle> screenBounds = ScreenGridUtilities.screenProvider.getScreenConfiguration().getScreenBounds();
      return buildColumnGrid(screenBounds, region, overlapRatio);
   }

   /**
    * Returns a single-row grid with one column per qualifying screen, ordered left to right, whose
    * widths are the stretched intersection widths. Example: a region spanning two 1920-wide
    * screens gives columns {1920, 1920}. Returns null when no screen overlaps enough.
    */
   static Grid buildColumnGrid(List<Rectangle> rects, Rectangle region, double overlapRatio) {
      List<Rectangle> alignableRects = alignOverlappingRectangles(rects, region, overlapRatio);
      if (alignableRects.isEmpty()) {
         return null;
      } else {
         Collections.sort(alignableRects, new Comparator<Rectangle>() {
            public int compare(Rectangle o1, Rectangle o2) {
               return (new Integer(o1.x)).compareTo(o2.x);
            }
         });
         int numColumns = alignableRects.size();
         int[] columnWidths = new int[numColumns];
         int i = 0;

         Rectangle rect;
         // Each width is stored in the loop's update clause, after the body has fetched the next
         // rectangle.
         for(Iterator<Rectangle> iterator = alignableRects.iterator(); iterator.hasNext(); columnWidths[i++] = rect.width) {
            rect = iterator.next();
         }

         return new Grid(new int[]{1}, columnWidths);
      }
   }

   /**
    * Stretches the leftmost intersection to start at the region's left edge and the rightmost to
    * end at its right edge, so the columns cover the whole region. The rectangles changed are the
    * new intersection rectangles built by filterOverlapping, not the input bounds.
    */
   static List<Rectangle> alignOverlappingRectangles(List<Rectangle> rects, Rectangle region, double overlapRatio) {
      List<Rectangle> intersections = filterOverlapping(rects, region, overlapRatio);
      if (intersections.isEmpty()) {
         return intersections;
      } else {
         Rectangle smallestX = intersections.get(0);
         Rectangle biggestR = intersections.get(0);
         Iterator<Rectangle> iterator = intersections.iterator();

         while(iterator.hasNext()) {
            Rectangle r = iterator.next();
            if (smallestX.x > r.x) {
               smallestX = r;
            }

            if (computeRightEdge(biggestR) < computeRightEdge(r)) {
               biggestR = r;
            }
         }

         // An intersection never starts left of the region, so this only applies when no screen
         // reaches the region's left edge. Example: region.x = 0 and the leftmost overlap starts
         // at 100, so it becomes x = 0 with 100 added to its width.
         if (smallestX.x > region.x) {
            smallestX.width += smallestX.x - region.x;
            smallestX.x = region.x;
         }

         if (computeRightEdge(biggestR) < computeRightEdge(region)) {
            biggestR.width += computeRightEdge(region) - computeRightEdge(biggestR);
         }

         return intersections;
      }
   }

   private static int computeRightEdge(Rectangle r) {
      return r.x + r.width;
   }

   /**
    * Collects the qualifying intersections, not the target rectangles themselves, keeping the
    * input order.
    */
   static List<Rectangle> filterOverlapping(List<Rectangle> targets, Rectangle probe, double minRatio) {
      List<Rectangle> overlappingRects = Lists.newArrayList();
      Iterator<Rectangle> iterator = targets.iterator();

      while(iterator.hasNext()) {
         Rectangle r = iterator.next();
         Rectangle mRect = intersectWithMinOverlap(r, probe, minRatio);
         if (mRect != null) {
            overlappingRects.add(mRect);
         }
      }

      return overlappingRects;
   }

   static boolean hasDifferentGridSize(Grid gridToMerge, Grid newGrid) {
      return !gridToMerge.getGridSize().equals(newGrid.getGridSize());
   }

   /**
    * Replaces the markers of one monitor cell's views with states, installs monitorGrid as that
    * cell's subgrid, and re-applies the whole layout. states must contain exactly one marker per
    * cell of monitorGrid.
    */
   static void restoreGridLocations(ViewingArea viewingArea, int monitorIndex, Grid monitorGrid, List<ViewingAreaMarker> states) {
      Preconditions.checkState(monitorGrid.getNumberOfCells() == states.size(), "The GridLocationRestoreStates count[" + states.size() + "] does not match the monitor grid cell count[" + monitorGrid.getNumberOfCells());
      Grid currentGrid = viewingArea.getLayout().getGrid();
      // The old cell count and offset are read before setSubGridByIndex changes currentGrid, so
      // the replaced range matches the views that were there before.
      int monitorCellCount = GridUtils.getCellCountByIndex(currentGrid, monitorIndex);
      int monitorCellOffset = getMonitorCellOffset(currentGrid, monitorIndex);
      List<SeriesView> seriesViews = viewingArea.getSeriesViews();
      // The new list holds offset + states.size() + (seriesViews.size() - offset - count) markers,
      // which matches the new grid's cell count when the views matched the old grid.
      List<ViewingAreaMarker> restoreStates = replaceMonitorRange(viewingArea, seriesViews, monitorCellCount, monitorCellOffset, states);
      GridUtils.setSubGridByIndex(currentGrid, monitorIndex, monitorGrid);
      restoreLayout(viewingArea, currentGrid, restoreStates);
      viewingArea.selectSeriesAt(0);
   }

   /**
    * Keeps the markers before offset, inserts replacement, then keeps the markers after the old
    * range. Example: offset 2, count 4, 8 views and 6 replacements give 2 + 6 + 2 = 10 markers.
    */
   private static List<ViewingAreaMarker> replaceMonitorRange(ViewingArea viewingArea, List<SeriesView> seriesViews, int count, int offset, List<ViewingAreaMarker> replacement) {
      List<ViewingAreaMarker> current = Lists.newArrayList();

      for(int i = 0; i < offset; ++i) {
         current.add(viewingArea.getCellElementAt(i));
      }

      current.addAll(replacement);

      for(int i = offset + count; i < seriesViews.size(); ++i) {
         current.add(viewingArea.getCellElementAt(i));
      }

      return current;
   }

   /**
    * Returns the view's position in its viewing area's series view list, or -1 when the view is
    * null, has no viewing area, or is not in the list.
    */
   public static int getMonitorIndex(SeriesView view) {
      if (null == view) {
         return -1;
      } else {
         ViewingArea viewingArea = view.getViewingArea();
         if (null == viewingArea) {
            return -1;
         } else {
            List<SeriesView> seriesViews = viewingArea.getSeriesViews();
            return seriesViews.indexOf(view);
         }
      }
   }

   /**
    * Position of the currently selected view, or -1 when none is selected or it is not listed.
    */
   public static int getViewIndex(ViewingArea viewingArea) {
      SeriesView view = viewingArea.getSelectedSeriesView();
      return getMonitorIndex(view);
   }

   /**
    * Builds a normalized rectangle at the origin, 10000 units high, with a width that keeps the
    * component's width-to-height ratio. Example: 1920x1080 gives a ratio of 1.777..., so
    * 17778x10000.
    */
   public static Rectangle getAspectRectangle(Component comp) {
      double ratio = (double)comp.getWidth() / (double)comp.getHeight();
      return new Rectangle((int)Math.round(ratio * 10000.0), 10000);
   }

   /**
    * Sums the cell counts of all outer cells that come before monitorIndex in row-major order.
    * Example: in a 1x2 grid whose first cell holds 4 cells, index 1 has offset 4. An index at or
    * past the outer cell count throws IndexOutOfBoundsException, as does a negative one.
    */
   public static int getMonitorCellOffset(Grid grid, int monitorIndex) {
      GridSize gridSize = grid.getGridSize();
      int rows = gridSize.getRows();
      int columns = gridSize.getColumns();
      int monitorCount = 0;

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            if (row * columns + column == monitorIndex) {
               return monitorCount;
            }

            monitorCount += GridUtils.getCellCount(grid, row, column);
         }
      }

      throw new IndexOutOfBoundsException("The monitor index [" + monitorIndex + "] does not exist on this grid of size [" + gridSize + "]");
   }

   /**
    * Animated datasets count as empty as well, so createLayoutFor gives them the UNKNOWN modality.
    */
   public static boolean isEmptyDataset(ImageDataset dataset) {
      return dataset == null || dataset.isEmpty() || dataset.isAnimated();
   }

   /**
    * Maps each cell of monitorGrid to the subdivisionGrid cell it overlaps most, over the
    * component's aspect rectangle. Then returns the subdivisionGrid cell that holds cell
    * monitorIndex. A negative index throws IllegalArgumentException.
    */
   public static int findMonitorCell(Component component, Grid monitorGrid, Grid subdivisionGrid, int monitorIndex) {
      Preconditions.checkArgument(monitorIndex >= 0);
      Rectangle aspectRect = CellLayoutUtils.getAspectRectangle(component);
      Map<Integer, List<Integer>> map = computeMonitorViewMap(aspectRect, monitorGrid, subdivisionGrid);
      return findMonitorForSeriesView(map, monitorIndex);
   }

   /**
    * The view must be in its area's list; the layout grid is used as the grid whose cells are
    * looked up.
    */
   public static int getSeriesViewIndex(SeriesView view) {
      Preconditions.checkState(getMonitorIndex(view) >= 0);
      ViewingArea viewingArea = view.getViewingArea();
      return findMonitorCell(viewingArea.getPanel(), viewingArea.getLayout().getGrid(), viewingArea.getLayout().getLayoutGrid(), getMonitorIndex(view));
   }

   /**
    * Uses the screen-derived grid of the panel as the grid whose cell is returned. A view not in
    * the list gives -1, which findMonitorCell rejects with IllegalArgumentException.
    */
   public static int getIndexForMonitor(ViewingArea viewingArea, SeriesView seriesView) {
      return findMonitorCell(viewingArea.getPanel(), viewingArea.getLayout().getGrid(), getGridForComponent(viewingArea.getPanel()), getMonitorIndex(seriesView));
   }

   /**
    * Same lookup as getIndexForMonitor, but a view not in the list fails earlier with
    * IllegalStateException.
    */
   public static int getSeriesIndexOfMonitor(SeriesView seriesView) {
      int monitorIndex = getMonitorIndex(seriesView);
      Preconditions.checkState(monitorIndex >= 0);
      ViewingArea viewingArea = seriesView.getViewingArea();
      return findMonitorCell(viewingArea.getPanel(), viewingArea.getLayout().getGrid(), getGridForComponent(viewingArea.getPanel()), monitorIndex);
   }

   /**
    * Returns the first key, in the map's iteration order, whose list contains seriesViewIndex, and
    * throws IllegalStateException when no list does.
    */
   static int findMonitorForSeriesView(Map<Integer, List<Integer>> map, int seriesViewIndex) {
      for (Integer monitorIndex : map.keySet()) {
         List<Integer> seriesViews = map.get(monitorIndex);
         if (seriesViews.contains(seriesViewIndex)) {
            return monitorIndex;
         }
      }

      throw new IllegalStateException("The monitorViewIndexMap should have a series view index that match the viewing area series view index[" + seriesViewIndex + "]");
   }

   /**
    * newGrid, when given, replaces the subgrid of outer cell monitorIndex after the base grid is
    * built.
    */
   static Grid buildGridForMonitor(Grid currentGrid, Grid defaultGrid, Map<Integer, List<Integer>> map, int monitorIndex, Grid newGrid, Rectangle aspect) {
      Grid gridForMonitor = buildGrid(currentGrid, defaultGrid, map, aspect);
      if (newGrid != null) {
         GridUtils.setSubGridByIndex(gridForMonitor, monitorIndex, newGrid);
      }

      return gridForMonitor;
   }

   /**
    * When the outer sizes match, a copy of the current grid is returned with its subdivisions
    * kept. Otherwise the default grid is subdivided from the map or from the current grid.
    */
   static Grid buildGrid(Grid currentFinalGrid, Grid defaultGrid, Map<Integer, List<Integer>> map, Rectangle aspectRect) {
      return defaultGrid.getGridSize().equals(currentFinalGrid.getGridSize()) ? currentFinalGrid.copy() : buildSubdividedGrid(map, aspectRect, defaultGrid, currentFinalGrid);
   }

   /**
    * Gives each outer cell a balanced subgrid with one cell per mapped view, or a single cell when
    * none are mapped. Each subgrid is sized by that cell's share of the aspect rectangle. Example:
    * a 17778x10000 aspect with two 0.5 columns and one row gives 8889x10000 per cell. The map must
    * have an entry for every cell index, as computeMonitorViewMap ensures, or isEmpty is called on
    * null.
    */
   static Grid buildGridFromMap(Map<Integer, List<Integer>> map, Rectangle aspectRect, Grid monitorGrid) {
      Grid resultingGrid = monitorGrid.copy();
      double[] columnFractions = resultingGrid.getColumnFractions();
      double[] rowFractions = resultingGrid.getRowFractions();
      int rows = resultingGrid.getGridSize().getRows();
      int columns = resultingGrid.getGridSize().getColumns();

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            List<Integer> viewIndexes = (List)map.get(row * columns + column);
            int viewCount = viewIndexes.isEmpty() ? 1 : viewIndexes.size();
            Dimension mSize = new Dimension((int)Math.round((double)aspectRect.width * columnFractions[column]), (int)Math.round((double)aspectRect.height * rowFractions[row]));
            resultingGrid.setSubGrid(row, column, new Grid(ScreenGridUtilities.createBalancedGrid(viewCount, mSize)));
         }
      }

      return resultingGrid;
   }

   /**
    * When the current grid is a single outer cell with a uniform subgrid, its rows and columns are
    * spread across the new outer cells so the total cell count is kept. Example: a previous 3x5
    * subgrid over a 1x2 monitor grid gives 3 rows each and 5/2 = 2 columns with 1 left over, so
    * subgrids 3x3 and 3x2. Otherwise the map decides.
    */
   static Grid buildSubdividedGrid(Map<Integer, List<Integer>> map, Rectangle aspectRect, Grid monitorGrid, Grid currentFinalGrid) {
      Grid previousMonitorGrid = unwrapSingleSubGrid(currentFinalGrid);
      if (previousMonitorGrid == null) {
         return buildGridFromMap(map, aspectRect, monitorGrid);
      } else {
         Grid resultingGrid = monitorGrid.copy();
         int rows = resultingGrid.getGridSize().getRows();
         int columns = resultingGrid.getGridSize().getColumns();
         GridSize previousGridSize = previousMonitorGrid.getGridSize();
         int subdivisionDefaultRow = previousGridSize.getRows() / rows;
         int subdivisionDefaultColumn = previousGridSize.getColumns() / columns;
         // When the new grid has more rows than the previous subgrid, each cell gets one row;
         // sizeLossRow then goes negative and distributeSizes adds nothing.
         if (subdivisionDefaultRow <= 0) {
            subdivisionDefaultRow = 1;
         }

         if (subdivisionDefaultColumn <= 0) {
            subdivisionDefaultColumn = 1;
         }

         int sizeLossRow = previousGridSize.getRows() - subdivisionDefaultRow * rows;
         int sizeLossColumn = previousGridSize.getColumns() - subdivisionDefaultColumn * columns;
         int[] rowDistribution = distributeSizes(rows, sizeLossRow, subdivisionDefaultRow);
         int[] columnDistribution = distributeSizes(columns, sizeLossColumn, subdivisionDefaultColumn);

         for(int j = 0; j < rows; ++j) {
            for(int k = 0; k < columns; ++k) {
               resultingGrid.setSubGrid(j, k, new Grid(rowDistribution[j], columnDistribution[k]));
            }
         }

         return resultingGrid;
      }
   }

   /**
    * Fills every slot with subdivisionDefault, then adds one to the leading slots, one per unit of
    * sizeLoss. Example: gridSize 2, sizeLoss 1, default 2 gives {3, 2}. A non-positive sizeLoss
    * leaves the defaults as they are.
    */
   private static int[] distributeSizes(int gridSize, int sizeLoss, int subdivisionDefault) {
      if (sizeLoss >= gridSize) {
         throw new IllegalArgumentException("You can now have more size lost than your gridsize.");
      } else {
         int[] distribution = new int[gridSize];
         Arrays.fill(distribution, subdivisionDefault);

         for(int i = 0; i < gridSize; ++i) {
            if (sizeLoss <= 0) {
               return distribution;
            }

            --sizeLoss;
            ++distribution[i];
         }

         throw new IllegalStateException("sizeLoss >= gridSize ");
      }
   }

   /**
    * Null or single-entry fraction arrays count as uniform.
    */
   public static boolean hasUniformFractions(Grid grid) {
      return isUniform(grid.getRowFractions()) && isUniform(grid.getColumnFractions());
   }

   static boolean isUniform(double[] fractions) {
      if (fractions != null && fractions.length > 1) {
         double first = fractions[0];

         for(int index = 1; index < fractions.length; ++index) {
            // Fractions within 0.001 of the first count as equal, which absorbs floating-point
            // rounding.
            if (Math.abs(first - fractions[index]) > 0.001) {
               return false;
            }
         }

         return true;
      } else {
         return true;
      }
   }

   static boolean isSingleCell(Grid gridToMerge) {
      return gridToMerge.getGridSize().equals(new GridSize(1, 1));
   }

   /**
    * A missing subgrid of the single cell is treated as an undivided 1x1 grid. A non-uniform
    * subgrid or a grid with more than one outer cell yields null.
    */
   static Grid unwrapSingleSubGrid(Grid currentFinalGrid) {
      if (!isSingleCell(currentFinalGrid)) {
         return null;
      } else {
         Grid sub = GridUtils.getSubGridByIndex(currentFinalGrid, 0);
         if (sub == null) {
            sub = new Grid(1, 1);
         }

         return hasUniformFractions(sub) ? sub : null;
      }
   }

   /**
    * Only row 0 is examined. When each of its cells has the same uniform subgrid as cell (0,0),
    * they are merged into one flat grid. Example: a 1x2 grid with a 2x3 subgrid in each cell
    * becomes 2x6. Otherwise the result is null.
    */
   public static Grid collapseUniformColumns(Grid grid) {
      Grid sub = grid.getSubGrid(0, 0);
      if (sub == null) {
         sub = new Grid(1, 1);
      }

      if (!hasUniformFractions(sub)) {
         return null;
      } else {
         for(int i = 1; i < grid.getColumns(); ++i) {
            if (!sub.equals(grid.getSubGrid(0, i))) {
               return null;
            }
         }

         return new Grid(sub.getRows(), grid.getColumns() * sub.getColumns());
      }
   }

   /**
    * Passes -1 as the compared index, so each monitor's window starts at its first mapped view.
    */
   public static List<ViewingAreaMarker> getMonitorViews(ViewingArea viewingArea, Grid monitorGrid, Map<Integer, List<Integer>> viewLocationMap) {
      return collectMonitorViews(viewingArea, monitorGrid, viewLocationMap, -1);
   }

   /**
    * Cells are visited in row-major order, so the markers come out in the layout's cell order and
    * number the sum of all cell counts.
    */
   private static List<ViewingAreaMarker> collectMonitorViews(ViewingArea viewingArea, Grid monitorGrid, Map<Integer, List<Integer>> viewLocationMap, int comparedIndex) {
      ArrayList<ViewingAreaMarker> states = Lists.newArrayList();
      int rows = monitorGrid.getGridSize().getRows();
      int columns = monitorGrid.getGridSize().getColumns();

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            int monitorIndex = row * columns + column;
            collectCellViews(viewingArea, monitorGrid, viewLocationMap, comparedIndex, states, row, column, monitorIndex);
         }
      }

      return states;
   }

   /**
    * Emits exactly cellCount markers for this outer cell. When comparedIndex sits past the visible
    * cells, the window shifts so it lands in the last cell. Example: cellCount 2, mapped [4,5,6,7]
    * and comparedIndex 7 give position 3 and windowDistance 2, so cells show views 6 and 7. Slots
    * without a mapped view get an empty marker.
    */
   private static void collectCellViews(ViewingArea viewingArea, Grid monitorGrid, Map<Integer, List<Integer>> viewLocationMap, int comparedIndex, List<ViewingAreaMarker> states, int row, int column, int monitorIndex) {
      int cellCount = GridUtils.getCellCount(monitorGrid, row, column);
      List<Integer> seriesIndexes = (List)viewLocationMap.get(monitorIndex);
      int windowDistance = 0;
      if (seriesIndexes.contains(comparedIndex)) {
         int index = seriesIndexes.indexOf(comparedIndex);
         if (index >= cellCount) {
            windowDistance = index - cellCount + 1;
         }
      }

      for(int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
         int seriesViewIndex = -1;
         if (cellIndex + windowDistance < seriesIndexes.size()) {
            seriesViewIndex = seriesIndexes.get(cellIndex + windowDistance);
         }

         if (seriesViewIndex == -1) {
            states.add(createEmptyElement(viewingArea));
         } else {
            states.add(viewingArea.getCellElementAt(seriesViewIndex));
         }
      }

   }

   /**
    * The layout comes from the session preferences for the dataset's modality, with UNKNOWN used
    * for empty or animated datasets.
    */
   private static SeriesViewDescription createLayoutFor(ImageDataset dataset, ViewerSession session) {
      Modality modality = isEmptyDataset(dataset) ? Modality.UNKNOWN : dataset.getStudySeries().getModality();
      return LayoutPreferences.getLayoutForModality(session.getPreferences(), modality);
   }

   /**
    * Pairs the default dataset with its modality layout forced to a single 1x1 image grid.
    */
   public static ViewingAreaMarker createEmptyElement(ViewingArea viewingArea) {
      SeriesViewDescription layoutForDataseSet = createLayoutFor(DatasetDefaults.getInstance(), viewingArea.getMainFrame().getSession());
      layoutForDataseSet.setGridDimensions(1, 1);
      return viewingArea.getCellElement(DatasetDefaults.getInstance(), layoutForDataseSet);
   }

   /**
    * Only a ViewingFrame supplies an order; otherwise null, which findDataset treats as matching
    * any accession number.
    */
   private static OrderId getOrderId(ViewingArea viewingArea) {
      return viewingArea.getMainFrame() instanceof ViewingFrame ? ((ViewingFrame)viewingArea.getMainFrame()).getLayoutManager().getCurrentOrderId() : null;
   }

   /**
    * Works on a copy, and each view removes only the first matching key, so a key listed more
    * times than it is shown stays in the result.
    */
   public static List<SeriesKey> removeUsedStudies(List<SeriesKey> allStudies, List<SeriesView> seriesViews) {
      List<SeriesKey> remaining = Lists.newArrayList(allStudies);
      Iterator<SeriesView> iterator = seriesViews.iterator();

      while(iterator.hasNext()) {
         SeriesView view = iterator.next();
         remaining.remove(view.getDataset().getSeriesKey());
      }

      return remaining;
   }

   /**
    * The comparator reads the session's procedure-sorting flag through the lambda each time the
    * supplier is called.
    */
   private static List<Series> getStudies(ViewingArea viewingArea) {
      AbstractMainframe mainframe = viewingArea.getMainFrame();
      return SeriesGrouper.filterVisible(mainframe.getSession().getSeriesSet().getSeriesList(), Optional.of(new ConfigurableSeriesComparator(() -> {
         return mainframe.getSession().isRequestedProcedureSortingEnabled();
      })));
   }

   /**
    * Returns the dataset for the key's series number from the first series with the same series
    * UID. When an order is known, that series' study must also have the same accession number. The
    * default dataset is returned when none match.
    */
   private static ImageDataset findDataset(List<Series> studies, OrderId orderId, SeriesKey seriesKey) {
      for (Series study : studies) {
         if (seriesKey.getSeriesUid().equals(study.getSeriesInstanceUid()) && (orderId == null || study.getStudy().getAccessionNumber().equals(orderId.getAccessionNumber()))) {
            return study.getDataset(seriesKey.getSeriesNumber());
         }
      }

      return DatasetDefaults.getInstance();
   }

   /**
    * The views must match the layout's total cell count one to one, otherwise
    * IllegalStateException.
    */
   public static void fillMonitors(ViewingArea viewingArea) {
      int maxMonitor = viewingArea.getLayout().getTotalCellCount();
      if (viewingArea.getSeriesViews().size() != maxMonitor) {
         throw new IllegalStateException();
      } else {
         fillMonitorRange(viewingArea, 0, maxMonitor);
      }
   }

   /**
    * Fills views in the range that still hold the default dataset with the next unused series
    * keys. All changes go into one builder and are applied as a single operation at the end. The
    * loop stops early once no keys remain.
    */
   private static void fillMonitorRange(ViewingArea viewingArea, int beginMonitor, int endMonitor) {
      List<SeriesView> seriesViews = viewingArea.getSeriesViews();
      OrderId orderId = getOrderId(viewingArea);
      List<Series> studies = getStudies(viewingArea);
      // Keys already shown in a view are dropped first, one occurrence per view.
      List<SeriesKey> remaining = removeUsedStudies(ImageNavigator.listStudySlices(viewingArea), seriesViews);
      LayoutOperationBuilder builder = LayoutOperationBuilder.builder();

      for(int i = beginMonitor; i < endMonitor && !remaining.isEmpty(); ++i) {
         // The check reads the views as they are now; composed operations take effect only when
         // applied after the loop.
         if (seriesViews.get(i).getDataset() == DatasetDefaults.getInstance()) {
            ImageDataset dataset = findDataset(studies, orderId, remaining.remove(0));
            if (dataset != DatasetDefaults.getInstance()) {
               SeriesViewDescription layoutDescription = LayoutManagerUtilities.resolveViewDescription((ViewingFrame)viewingArea.getMainFrame(), i, dataset.getStudySeries().getModality(), dataset.getStudySeries().getNumberOfImages());
               builder.compose(LayoutOperations.setDatasetAt(i, dataset.getSeriesKey().getSeriesUid(), dataset.getSeriesKey().getSeriesNumber(), PersistentImageId.NOT_USED, layoutDescription, ViewingGridElementContext.SYSTEM));
            } else {
               // Cancels the loop increment so the same view is tried again with the next key.
               // Each retry consumes one key, so the loop still ends.
               --i;
            }
         }
      }

      viewingArea.getVirtualMonitor().applyOperation(builder.build());
   }

   /**
    * Maps each cell index of the monitor grid to the indexes of the cells of the given grid that lie mostly in it.
    */
   public static Map<Integer, List<Integer>> computeMonitorViewMap(final Rectangle bounds, final Grid grid, Grid monitorGrid) {
      // Keys are cell indexes of monitorGrid; values are cell indexes of grid reported by the
      // traversal.
      Map<Integer, List<Integer>> map = Maps.newHashMap();
      GridUtils.traverse(grid, createVisitor(monitorGrid, bounds, map), bounds);
      int cellCount = monitorGrid.getNumberOfCells();

      for(int i = 0; i < cellCount; ++i) {
         if (null == map.get(i)) {
            // Cells with no series cell get the immutable empty list so that lookups never return
            // null. The visitor only adds to lists it created itself, and this fill runs after the
            // traversal.
            map.put(i, Collections.EMPTY_LIST);
         }
      }

      return map;
   }

   /**
    * For each cell of the traversed grid, a second traversal of the key grid finds the key cell
    * with the largest overlap, and the cell index is appended to that key's list.
    */
   private static CellBoundsSetter createVisitor(final Grid grid, final Rectangle bounds, final Map<Integer, List<Integer>> map) {
      return new CellBoundsSetter() {
         public void setCellBounds(int monitorIndex, int cellIndex, Rectangle cellBounds) {
            // AtomicReference acts as a mutable holder that the anonymous inner visitor can update
            // from within the traversal.
            final AtomicReference<Integer> containingMonitor = new AtomicReference(-1);
            final AtomicReference<Rectangle> currentSmallest = new AtomicReference(null);
            GridUtils.traverse(grid, this.createMonitorFinder(cellBounds, containingMonitor, currentSmallest), bounds);
            // The first visited key cell is always taken, even with no overlap, so this throws
            // only when the inner traversal visits no cell.
            Preconditions.checkState(containingMonitor.get() != -1, "The SeriesView *must* be in one of the monitors");
            List<Integer> list = (List)map.get(containingMonitor.get());
            if (null == list) {
               list = Lists.newArrayList();
               map.put(containingMonitor.get(), list);
            }

            list.add(cellIndex);
         }

         // Rectangle.intersection yields a negative-sized rectangle for disjoint inputs, so empty
         // intersections count as area 0 rather than a bogus product.
         final int area(Rectangle rect) {
            return rect.isEmpty() ? 0 : rect.width * rect.height;
         }

         // Keeps the cell whose overlap with the series cell has the largest area.
         private CellBoundsSetter createMonitorFinder(final Rectangle seriesCell, final AtomicReference<Integer> containingMonitor, final AtomicReference<Rectangle> currentSmallest) {
            return new CellBoundsSetter() {
               public void setCellBounds(int monitorIndex, int cellIndex, Rectangle cellBounds) {
                  Preconditions.checkState(cellIndex != -1, "findContainindMonitor() visitor should only be used in undivided grids");
                  Rectangle intersection = cellBounds.intersection(seriesCell);
                  // The strict comparison keeps the earliest visited cell on equal areas.
                  if (currentSmallest.get() == null || area(currentSmallest.get()) < area(intersection)) {
                     currentSmallest.set(intersection);
                     containingMonitor.set(cellIndex);
                  }

               }
            };
         }
      };
   }

   /**
    * Splits the cell index from getSeriesViewIndex into row and column of the layout grid in
    * row-major order. Example: 3 columns and index 4 give (1, 1).
    */
   static Pair<Integer, Integer> getMonitorCoordinates(SeriesView seriesView) {
      ViewingArea viewingArea = seriesView.getViewingArea();
      Grid grid = viewingArea.getLayout().getLayoutGrid();
      int seriesViewIndex = getSeriesViewIndex(seriesView);
      int columns = grid.getGridSize().getColumns();
      int monitorRow = seriesViewIndex / columns;
      int monitorColumn = seriesViewIndex % columns;
      return Pair.newPair(monitorRow, monitorColumn);
   }

   /**
    * A screen must overlap the component's screen bounds by half its width and height to count as
    * a column.
    */
   public static Grid getGridForComponent(Component component) {
      return getScaledGrid(component, 0.5);
   }

   public static Grid getGridForRectangle(Rectangle region) {
      return computeGrid(region, 0.5);
   }

   public static int getCellCount(ViewingArea viewingArea) {
      return getGridForComponent(viewingArea.getPanel()).getNumberOfCells();
   }

   /**
    * scaleFactor is passed on as the minimum overlap ratio for screens, not as a scale.
    */
   public static Grid getScaledGrid(Component comp, double scaleFactor) {
      Rectangle screenBounds = ScreenGridUtilities.getScreenBounds(comp);
      return computeGrid(screenBounds, scaleFactor);
   }

   /**
    * Falls back to a grid of the counted spanned screens when no screen overlaps enough, and to
    * 1x1 when that count has no rows or columns, so the result is never null.
    */
   private static Grid computeGrid(Rectangle screenBounds, double scaleFactor) {
      Grid grid = findGridInScreen(screenBounds, scaleFactor);
      if (grid != null) {
         return grid;
      } else {
         GridSize gridSize = ScreenGridUtilities.countSpannedScreens(screenBounds, ScreenGridUtilities.screenProvider);
         return gridSize.getColumns() != 0 && gridSize.getRows() != 0 ? new Grid(gridSize) : new Grid(1, 1);
      }
   }

   /**
    * Reads the grid of the layout element at the view's cell index, throwing NullPointerException
    * when that element has none.
    */
   public static Grid getMonitorGrid(SeriesView view) {
      return Preconditions.checkNotNull(getSeriesGrid(view.getViewingArea(), getSeriesViewIndex(view)));
   }

   public static Grid getSeriesGrid(ViewingArea viewingArea, int seriesIndex) {
      return viewingArea.getLayout().getElement(seriesIndex).getGrid();
   }

   /**
    * The cells of region regionIndex are numbered after all cells of the regions before it.
    * Example: with 4 cells in region 0 and 2 in region 1, region 1 covers views 4 and 5. The union
    * of those views' screen rectangles is turned into a screen-derived grid.
    */
   static Grid getGridForRegion(ViewingArea viewingArea, int regionIndex) {
      int firstMonitorIndex = 0;
      Grid monitorGrid = viewingArea.getLayout().getGrid();

      int index;
      for(index = 0; index < regionIndex; ++index) {
         firstMonitorIndex += Preconditions.checkNotNull(GridUtils.getSubGridByIndex(monitorGrid, index)).getNumberOfCells();
      }

      Grid sub = GridUtils.getSubGridByIndex(monitorGrid, regionIndex);
      List<Integer> list = Lists.newArrayList();

      for(index = firstMonitorIndex; index < firstMonitorIndex + sub.getNumberOfCells(); ++index) {
         list.add(index);
      }

      List<SeriesView> seriesViews = viewingArea.getSeriesViews();
      Rectangle rect = null;
      Iterator<Integer> iterator = list.iterator();

      while(iterator.hasNext()) {
         Integer i = iterator.next();
         SeriesView view = seriesViews.get(i);
         Rectangle seriesViewScreenRect = getScreenRectangle(view);
         if (rect == null) {
            rect = seriesViewScreenRect;
         } else {
            // Rectangle.add grows rect to the bounding box of both; rect is a new rectangle from
            // getScreenRectangle, so no view is modified.
            rect.add(seriesViewScreenRect);
         }
      }

      return getGridForRectangle(rect);
   }

   /**
    * The view's location is relative to its parent, so it is converted to screen coordinates
    * through the parent, which must exist.
    */
   private static Rectangle getScreenRectangle(SeriesView view) {
      Component parent = (Component)Preconditions.checkNotNull(view.getParent());
      Point upLeftPoint = new Point(view.getLocation());
      SwingUtilities.convertPointToScreen(upLeftPoint, parent);
      Rectangle seriesViewRect = new Rectangle(upLeftPoint, view.getSize());
      return seriesViewRect;
   }

   /**
    * Applies one composed operation that resets the views, installs monitorGrid and then assigns
    * the markers in cell order. The marker count must equal the grid's cell count.
    */
   public static void restoreLayout(ViewingArea panel, Grid monitorGrid, List<ViewingAreaMarker> restoreStates) {
      int elementCount = monitorGrid.getNumberOfCells();
      Preconditions.checkState(elementCount == restoreStates.size(), "The grid element count[" + elementCount + "] does not match the GridLocationRestoreState list count[" + restoreStates.size() + "]");
      LayoutOperation layoutOperation = LayoutOperationBuilder.of(LayoutOperations.resetViews()).compose(LayoutOperations.resetGrid(monitorGrid)).compose(LayoutOperations.assignViews(restoreStates)).build();
      panel.getVirtualMonitor().applyOperation(layoutOperation);
   }
}
