/*
 * Owns the current MonitorGridLayout of one viewing area and is the only place that replaces it.
 * Operations are applied with a MonitorContext built from the current selection, policy, session
 * and history. After that, showViews makes sure every cell has an element and a series view.
 * Listeners receive the change type together with the old and new layouts, new views are announced
 * as GridIndexEvents on the dispatcher, and the operation's post action runs last. refresh,
 * clearLayout and reset skip the listeners.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import DataStructures.Pair;

import GuiUtilities.Event.EventDispatcher;

import Viewer.Event.GridIndexEvent;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.OverlayControl;
import Viewer.Gui.ViewingArea.SeriesElementFactory;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.SeriesViewHistory;
import Viewer.Gui.ViewingArea.ViewingAreaMarker;
import Viewer.Gui.ViewingArea.ViewingGridElementRestoreState;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.VirtualMonitorProvider;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;
import Viewer.Markup.Markup;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Session.ViewSessionBase;
import Viewer.Session.ViewerSession;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the virtual monitor layout of one viewing area. Every change goes through applyOperation,
 * which gives each cell a series view and then tells the listeners. Each cell given a new view is
 * reported to the frame as a reset GridIndexEvent. The selected cell comes from
 * the area's overlay control, and the selected monitor is the one holding that cell.
 */
public class VirtualMonitorLayout implements VirtualMonitorLayoutApi {

  private final OverlayControl selection;
  private final Supplier<SeriesMonitorLayoutPolicy> policy;
  private final VirtualMonitorProvider cellSource;
  private final SeriesElementFactory viewFactory;
  private final ViewSessionBase viewerSession;
  private final SeriesViewHistory history;
  private final ViewerSession session;
  private final EventDispatcher dispatcher;
  /**
   * Copy-on-write, so a listener may add or remove listeners while applyOperation iterates; the
   * loop keeps the snapshot it started with.
   */
  private final List<LayoutChangeListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Replaced as a whole by each operation, never edited in place.
   */
  private MonitorGridLayout layout;

  /**
   * The markup tool of the frame is accepted with the rest of its state; the layout does not need
   * it.
   */
  public VirtualMonitorLayout(OverlayControl selection, Supplier<SeriesMonitorLayoutPolicy> policy,
      VirtualMonitorProvider cellSource, SeriesElementFactory viewFactory, EventDispatcher dispatcher,
      ViewSessionBase viewerSession, Markup markup, MonitorGridLayout monitors, SeriesViewHistory history,
      ViewerSession session) {
    this.selection = selection;
    this.policy = policy;
    this.cellSource = cellSource;
    this.viewFactory = viewFactory;
    this.viewerSession = viewerSession;
    this.history = history;
    this.session = session;
    this.dispatcher = dispatcher;
    this.layout = monitors;
  }

  @Override
  public MonitorGridLayout getLayout() {
    return layout;
  }

  /**
   * One entry per cell in monitor order, null for a cell without a view.
   */
  @Override
  public List<SeriesView> getViewers() {
    return VirtualMonitorUtils.getViewers(layout);
  }

  @Override
  public List<SeriesView> getDisplayedViewers() {
    // Keeps the order of getViewers, so the result is no longer indexed by cell.
    List<SeriesView> viewers = new ArrayList<>();
    for (SeriesView viewer : getViewers()) {
      if (viewer != null) {
        viewers.add(viewer);
      }
    }
    return viewers;
  }

  @Override
  public List<ViewingGridElementState> getDatasets() {
    return VirtualMonitorUtils.getDatasets(layout);
  }

  @Override
  public List<GridSlot> getCellViews() {
    return VirtualMonitorUtils.flattenViews(layout.getElements());
  }

  @Override
  public int indexOfViewer(SeriesView viewer) {
    // A position in the flattened list, which has one entry per cell, so it equals the cell index;
    // -1 when the viewer is absent.
    return getViewers().indexOf(viewer);
  }

  /**
   * The index of the monitor showing the viewer, or -1.
   */
  @Override
  public int findViewerPosition(SeriesView viewer) {
    return VirtualMonitorUtils.findMonitorIndex(viewer, layout);
  }

  /**
   * Gives every cell a view again, as after an operation, without telling the listeners.
   */
  @Override
  public void refresh() {
    // The cells that were given a view are still announced as events.
    fireViewsReset(showViews());
  }

  /**
   * Replaces the grid of one monitor and returns the index of that monitor's first cell.
   */
  @Override
  public int insertGrid(int monitorIndex, Grid newGrid) {
    // The operation runs first, so the offset below is read from the new layout.
    applyOperation(LayoutOperations.replaceGridAt(monitorIndex, newGrid));
    int offset = 0;
    // Example: with monitors of 4 and 2 cells, monitorIndex 2 gives 4 + 2 = 6 and monitorIndex 0
    // gives 0.
    for (int i = 0; i < monitorIndex; i++) {
      offset += layout.getElement(i).getCellCount();
    }
    return offset;
  }

  /**
   * Applies the operation, shows a view in every cell, tells the listeners, then runs the
   * operation's post action. Returns true when the operation gave a new layout.
   */
  @Override
  public boolean applyOperation(LayoutOperation operation) {
    MonitorGridLayout oldLayout = layout;
    // The context is built while the field still holds the old layout, so the selected monitor is
    // located in the old layout.
    layout = operation.apply(oldLayout, createContext());
    // Views are created before the listeners run, so the listeners see a layout in which every
    // cell has a view.
    List<Integer> newViews = showViews();
    for (LayoutChangeListener listener : listeners) {
      listener.layoutChanged(operation.getChangeType(), oldLayout, layout);
    }
    // Events go out after the listeners, once the layout and the views agree.
    fireViewsReset(newViews);
    operation.getPostAction().ifPresent(Runnable::run);
    // Compared by identity: an operation that returns its input, such as IDENTITY, gives false
    // even though the listeners were told.
    return layout != oldLayout;
  }

  @Override
  public void addListener(LayoutChangeListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(LayoutChangeListener listener) {
    listeners.remove(listener);
  }

  @Override
  public ViewingAreaMarker createViewer(ImageDatasetBase series, SeriesViewDescription vp) {
    return ViewingGridElementRestoreState.createFromDataset(series, vp, StudyMatcher.CURRENT_ORDER, history);
  }

  /**
   * A restore state of the cell, or null for an index outside the layout or an empty cell.
   */
  @Override
  public ViewingAreaMarker getViewerAt(int cellIndex) {
    List<ViewingGridElementState> datasets = getDatasets();
    // Example: with 6 cells, index 6 or -1 gives null.
    if (cellIndex < 0 || cellIndex >= datasets.size() || datasets.get(cellIndex) == null) {
      return null;
    }
    return ViewingGridElementRestoreState.createFromElement(datasets.get(cellIndex), history);
  }

  /**
   * Disposes every view, including those kept for reuse, and shows each cell's series again in a
   * new view, so a series whose data has loaded since is drawn from it.
   */
  @Override
  public void clearLayout() {
    // Both lists are read before any slot is closed, because close empties the slots.
    List<GridSlot> slots = getCellViews();
    List<ViewingGridElementState> cells = getDatasets();
    for (GridSlot slot : slots) {
      slot.close();
    }
    // Every view has been disposed by now, so the history is emptied and no later checkout returns
    // one of them.
    history.clear();
    for (int i = 0; i < slots.size(); i++) {
      if (cells.get(i) != null) {
        // Clearing the element's old view reference keeps setElementState from checking that view
        // out, and leaves the cell for showViews to fill.
        cells.get(i).createLayoutFromSeriesView(null);
        slots.get(i).setElementState(cells.get(i));
      }
    }
    // showViews builds the new views, since no element has one any more.
    fireViewsReset(showViews());
  }

  /**
   * Puts the default dataset into every cell, without telling the listeners.
   */
  @Override
  public void reset() {
    // The context is built from the current layout before that layout is replaced.
    layout = LayoutOperations.resetViews().apply(layout, createContext());
    // The cells given a view are not announced.
    showViews();
  }

  @Override
  public int getCellCount() {
    return layout.getTotalCellCount();
  }

  @Override
  public Function<Integer, Integer> getForwardIndexFunction() {
    return VirtualMonitorUtils.forwardIndexFunction(VirtualMonitorUtils.getGrids(layout.getElements()));
  }

  @Override
  public Function<Integer, Integer> getReverseIndexFunction() {
    return VirtualMonitorUtils.reverseIndexFunction(VirtualMonitorUtils.getGrids(layout.getElements()));
  }

  /**
   * An empty cell gets the default dataset, and a cell whose element has no view gets one. Returns
   * the indices of the cells given a view.
   */
  private List<Integer> showViews() {
    List<Integer> newViews = new ArrayList<>();
    List<GridSlot> slots = getCellViews();
    // i is the flat cell index, and acceptDrop passes it on to the factory.
    for (int i = 0; i < slots.size(); i++) {
      GridSlot slot = slots.get(i);
      if (slot.getSeries() == null) {
        // A fresh default element has no view, so the check below always gives it one.
        slot.setElementState(ViewingGridElementState.createForDatasetOrKeyImage(
            DatasetDefaults.getInstance(), new SeriesViewDescription(), StudyMatcher.CURRENT_ORDER));
      }
      if (slot.getSeries().getSeriesView() == null
          && slot.acceptDrop(i, slot.getSeries().getDatasetSupplier().get(), viewFactory)) {
        newViews.add(i);
      }
    }
    return newViews;
  }

  private void fireViewsReset(List<Integer> cells) {
    for (Integer index : cells) {
      dispatcher.fireEvent(new GridIndexEvent(this, index, getDatasets().get(index).getStudy(), true));
    }
  }

  /**
   * Row is the selected cell and column the monitor holding it; both are -1 without a selection.
   */
  private MonitorContext createContext() {
    int selectedCell = selection.getIndex();
    int selectedMonitor = -1;
    // A negative index means there is no selection, and the lookup is skipped.
    if (selectedCell >= 0) {
      Optional<Pair<Integer, Integer>> location = VirtualMonitorUtils.locateCell(selectedCell, layout);
      if (location.isPresent()) {
        // The first value of the located pair is taken as the monitor; a cell that is not found
        // leaves -1.
        selectedMonitor = location.get().getFirst();
      }
    }
    // The policy supplier is read on every call, so a changed preference applies from the next
    // operation on.
    return new MonitorContext(cellSource, selectedCell, selectedMonitor, policy.get(), session.getSeriesSet(),
        viewerSession.getStudyInfo(), viewerSession, history);
  }
}
