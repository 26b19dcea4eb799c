/*
 * Drives a grid of series views inside one Swing panel, where the virtual monitor built by the
 * given factory holds the cells, the views and the grid. Every edit goes through
 * virtualMonitor.applyOperation as a LayoutOperation. The monitor calls back the layout listener,
 * which resets the panel's GridLayoutManager and then either just reattaches the views or runs a
 * full rebuildView that fires viewing-area events on the main frame. The selected index, overlay
 * state, sync flag and per-frame 3D locations live in the shared OverlayControl. Construction
 * registers retrieval, session, mouse and drag listeners, and dispose removes them.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ImageExporter;

import StringUtilities.StringPad;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Event.ViewingAreaSourceEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutChangeListener;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorUtils;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.MouseHandlerProvider;
import Viewer.MouseHandler.MouseInteractionHandler;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Preferences.ViewerPreferences;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.RetrievalEvent;
import com.syrobex.viewer.datasource.RetrievalListener;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.PrintStream;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Implements Printable so that the whole panel can be printed as a single page.
 */
public class ViewingArea implements Printable {

    /**
     * Whether overlays show: always, never, or as the preferences say.
     */
    public enum OverlayState {
        /**
         * toggleOverlay only ever writes ON or OFF, while DEFAULT defers to the default that the
         * caller passes to resolveOverlay.
         */
        ON,
        OFF,
        DEFAULT;
    }

    /**
     * Delay before the one-shot redraw timer fires; each scheduleRedraw call within this window
     * restarts the wait.
     */
    private static final int REDRAW_DELAY_MS = 500;
    /**
     * Tolerance that isLocationNear uses to decide whether a location change is big enough to fire
     * a Cursor3DMoveEvent.
     */
    private static final double EPSILON = 0.0001;

    private final AbstractMainframe mainFrame;
    /**
     * Holds the tiled flag, the cursor shown after layout changes and the factories for the drag
     * and drop handlers.
     */
    private final ViewingAreaBase settings;
    /**
     * Shared state that holds the selected cell index, the overlay state, the visible flag used
     * for sync, and a location for each frame of reference.
     */
    private final OverlayControl displayState;
    /**
     * Only stored and returned here.
     */
    private boolean suppressed = false;
    /**
     * Created on the first scheduleRedraw call and reused after that.
     */
    private Timer refreshTimer;
    private RetrievalListener dataSourceListener;
    private final ViewingAreaDragAndDropSourceListener dragSourceListener;
    private final ImageDropTarget dropHandler;
    private final MouseHandlerProvider mouseHandler;
    private final MouseInteractionHandler mouseListener;
    private final JPanel panel;
    private final VirtualMonitorLayoutApi virtualMonitor;
    private final EventListener<StackingSessionEvent> sessionListener;

    public ViewingArea(final String viewingAreaName,
                       final AbstractMainframe mainFrame,
                       final ViewingAreaBase settings,
                       final OverlayControl displayState,
                       final VirtualMonitorManagerFactory virtualMonitorFactory,
                       final MouseHandlerProvider mouseHandlerProvider) {
        // displayState is assigned first because its visibility is seeded from the main frame's
        // overlay preference.
        this.displayState = checkNotNull(displayState);
        this.displayState.setVisible(mainFrame.getPreferences().getOverlayVisibility());
        this.mainFrame = checkNotNull(mainFrame);
        this.panel = new ViewingAreaPanel(this, viewingAreaName);
        this.panel.setOpaque(false);
        this.settings = checkNotNull(settings);
        this.mouseHandler = checkNotNull(mouseHandlerProvider);

        // The listener captures this area and sits on the service hub's retrieval queue, so
        // dispose has to remove it again.
        this.dataSourceListener = createDataSourceListener();
        ViewerServiceHub.getInstance().getDataSourceManager().getRetrievalQueue().addListener(this.dataSourceListener);

        // Both handlers are built by settings and are given this area.
        dragSourceListener = settings.createDragAndDropListener(this);
        dropHandler = settings.createMouseHandler(this);
        // A single handler serves mouse, motion and wheel events; attachMouseListeners adds it all
        // three ways and detachMouseListeners removes all three.
        mouseListener = new MouseInteractionHandler(this);
        attachMouseListeners();
        this.getPanel().setName(viewingAreaName);
        // Built after the panel and the handlers exist; the factory receives this area, and the
        // layout listener is added before initialize resets the monitor.
        this.virtualMonitor = createVirtualMonitor(this, virtualMonitorFactory);

        sessionListener = createSessionListener();
        getMainFrame().addListener(StackingSessionEvent.class, this.sessionListener);

        // Has to run last, because the reset and rebuildView use the panel, settings, main frame
        // and virtual monitor assigned above.
        initialize();
    }

    private static EventListener<StackingSessionEvent> createSessionListener() {
        // Only traces the event; nothing else in this class reacts to stacking sessions.
        return event -> DebugUtilities.printTrace(">>> ViewingArea: StackingSessionEvent listener received: " + event);
    }

    public JPanel getPanel() {
        return panel;
    }

    OverlayControl getDisplayState() {
        return displayState;
    }
    
    /**
     * Check if layout events should fire.
     */
    protected boolean shouldFireLayoutEvents() {
        // A subclass can return false to suppress the events from onLayoutChanged and the
        // Cursor3DMoveEvent in setLocationFromView.
        return true;
    }

    /**
     * Prints this area's toString, then for each cell its index followed by the cell's own dump at
     * one deeper indent.
     */
    public void dump(final PrintStream out, final int indent) {
        final String whiteSpace = StringPad.getIndentSpaces(indent);
        out.println(whiteSpace + this);
        final ViewingGridElementState[] cells = getCellArray();
        for (int i = 0; i < cells.length; i++) {
            out.println(whiteSpace + i + ":");
            cells[i].printIndented(out, indent + 1);
        }
    }

    public SeriesSet getCurrentStudy() {
        return this.getMainFrame().getSession().getSeriesSet();
    }

    private RetrievalListener createDataSourceListener() {
        return new RetrievalListener() {

            @Override
            public void onRetrievalEvent(final RetrievalEvent evt) {
                // Any retrieval event refreshes the status of the selected view only; other views
                // are not updated here.
                final SeriesView view = getSelectedSeriesView();
                if (view != null) {
                    view.updateStatus();
                }
            }
        };
    }

    @Deprecated
    public MonitorGridLayout getLayout() {
        // getCellCount and toString still read the grid through this method.
        return this.virtualMonitor.getLayout();
    }

    public String getName() {
        return this.getPanel().getName();
    }

    @Override
    public String toString() {
        final StringBuilder out = new StringBuilder("ViewingArea " + this.getName());
        out.append(this.getLayout());
        return out.toString();
    }

    public ViewingGridElementState getCellAt(final int i) {
        // An out-of-range index, negative ones included, yields null instead of an exception, and
        // the getters built on this method rely on that.
        final List<ViewingGridElementState> xs = this.virtualMonitor.getDatasets();
        if ((i < 0) || (i >= xs.size())) {
            return null;
        }
        return xs.get(i);
    }

    /**
     * Get the seriesview that is associated with a particular grid index.
     * @param index the index in reading order
     * @return the corresponding series view
     */
    public SeriesView getSeriesViewAt(final int index) {
        // Null both when the index is out of range and when the cell holds no view.
        final ViewingGridElementState cell = this.getCellAt(index);
        if (cell == null) {
            return null;
        }
        return cell.getSeriesView();
    }

    public SeriesView getSeriesView(final int index) {
        return this.getSeriesViewAt(index);
    }

    /**
     * Set whether drag is enabled.
     * @param enable whether drag and drop is enabled; also sets the tiled state.
     */
    public void setDragEnabled(final boolean enable) {
        // The tiled flag follows the drag flag, and rebuildView passes isTiled back in, so the two
        // stay in step.
        this.settings.setTiled(enable);
        if (enable) {
            this.startDragListening();
        } else {
            this.stopDragListening();
        }
    }

    public void startDragListening() {
        this.dragSourceListener.register();
    }

    public void stopDragListening() {
        this.dragSourceListener.unregister();
    }

    public void refreshCellAt(final int i) {
        final ViewingGridElementState cell = this.getCellAt(i);
        if (cell != null) {
            cell.toggleSuperSeries();
        }
    }

    public boolean hasImageAt(final int i) {
        final ViewingGridElementState cell = this.getCellAt(i);
        if (cell != null) {
            return cell.isSuperSeries();
        }
        return false;
    }

    public void swapSeriesViews(final SeriesView source, final SeriesView dest) {
        // grid layout should only permit rearranging if tiled
        if (!this.settings.isTiled()) {
            return;
        }

        // Both indices are read before the swap is applied; afterwards destIndex holds whichever
        // view the swap operation placed there.
        final int sourceIndex = source.getAbsoluteGridIndex();
        final int destIndex = dest.getAbsoluteGridIndex();

        DebugUtilities.printTrace("ViewingArea: swapping SeriesView between absolute grid index[" + sourceIndex + "] and [" + destIndex + "]");

        virtualMonitor.applyOperation(LayoutOperations.swapViews(source, dest));

        // select the destination cell, keeping its selected image index
        this.setSelection(destIndex, this.getSeriesViewAt(destIndex).getSelectedIndex());
    }

    public SeriesView getSeriesViewAt(final Point point) {
        // The point is in screen coordinates; the result is null when no ImageView lies under it.
        final ImageView view = this.getImageViewAt(point);
        if (view == null) {
            return null;
        }
        return view.getViewingArea();
    }

    public SeriesView getSelectedSeriesView() {
        // Null when the stored index is out of range or that cell holds no view.
        return this.getSeriesViewAt(this.getDisplayState().getIndex());
    }

    public ViewingGridElementState getSelectedCell() {
        return this.getCellAt(this.getSelectedIndex());
    }

    public List<SeriesView> getSeriesViews() {
        // These are the displayed views that reattachViews adds to the panel; getSeriesViewList
        // returns the monitor's getViewers list instead.
        return this.virtualMonitor.getDisplayedViewers();
    }

    public List<SeriesView> getSeriesViewList() {
        return this.virtualMonitor.getViewers();
    }

    @Deprecated
    public void clearLayout() {
        virtualMonitor.applyOperation(LayoutOperations.rebuildLayout());
    }

    public void resetLayout() {
        // Builds the identity order, for example [0, 1, 2, 3] for four cells, and passes null as
        // the focusing order to preserve.
        final int cellCount = getCellCount();
        final int[] xs = new int[cellCount];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = i;
        }
        this.applyOrder(xs, null);
    }

    public void applyOrder(final int[] newIndices, final OrderId preserveFocusingOrder) {
        // The array is wrapped as a list and applied as a single reassignOrders operation.
        this.virtualMonitor.applyOperation(LayoutOperations.reassignOrders(Ints.asList(newIndices), preserveFocusingOrder));
    }

    /**
     * Get the grid location of the specified series.
     *
     * @return either an index, or -1 if not contained in the grid
     */
    public int indexOfStudy(final SeriesKey key) {
        // Linear scan in reading order that returns the first match; null cells are skipped, and
        // key must not be null because equals is called on it.
        final List<ViewingGridElementState> cells = this.virtualMonitor.getDatasets();
        for (int i = 0; i < cells.size(); i++) {
            final ViewingGridElementState cell = cells.get(i);
            if (cell != null) {
                if (key.equals(cell.getStudy())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Return the index of the first entry in the grid that matches a particular series, starting from start.
     * @param start where to start the search
     * @param seriesUid the uid of the series
     * @return an index, or -1 if none matches
     */
    private int indexOfSeriesFrom(final int start, final String seriesUid) {
        final List<ViewingGridElementState> cells = this.virtualMonitor.getDatasets();
        // A start at or past the cell count returns -1 at once; every non-null cell must have a
        // non-null series UID.
        for (int i = start; i < cells.size(); i++) {
            final ViewingGridElementState cell = cells.get(i);
            if (cell != null) {
                if (cell.getSeriesUid().equals(seriesUid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int indexOfSeries(final Series series) {
        return indexOfSeriesFrom(0, series.getSeriesInstanceUid());
    }

    private static LayoutChangeListener createLayoutListener(final ViewingArea area) {
        return new LayoutChangeListener() {

            @Override
            public void layoutChanged(final LayoutOperation.LayoutOperationChangeType changeType, final MonitorGridLayout prevLayout, final MonitorGridLayout newLayout) {
                // The panel's layout manager is replaced first, so views added afterwards are
                // placed by the new grid.
                area.setGridLayout(newLayout.getGrid());

                // An intermediary change only re-adds the views and refreshes the highlight; any
                // other type runs a full rebuildView, sets the cursor and interactive state, and
                // may fire a ViewingAreaDefaultEvent.
                if (changeType == LayoutOperation.LayoutOperationChangeType.INTERMEDIARY_CHANGE) {
                    area.reattachViews();
                    area.updateSelectionHighlight();
                } else {
                    area.rebuildView();
                    area.setWaitingState(true);
                    area.onLayoutChanged(changeType);
                }
            }
        };
    }

    protected void onLayoutChanged(final LayoutOperation.LayoutOperationChangeType changeType) {
        if (!this.shouldFireLayoutEvents()) {
            return;
        }
        // Only grid-structure and mixed changes fire a default event; other types fire nothing
        // here, although rebuildView has already fired a ViewingAreaSourceEvent.
        if (changeType == LayoutOperation.LayoutOperationChangeType.GRID_STRUCTURE_CHANGE
                || changeType == LayoutOperation.LayoutOperationChangeType.MIXED_CHANGE) {
            this.getMainFrame().fireEvent(new ViewingAreaDefaultEvent(this));
        }
    }

    private void setGridLayout(final Grid grid) {
        this.getPanel().setLayout(new GridLayoutManager(grid));
    }

    final void rebuildView() {
        // The order matters: views are re-added before validate lays them out, the highlight is
        // set once the views exist, and the source event fires last, when the panel is complete.
        this.reattachViews();
        // Re-applies the current tiled flag, which registers or unregisters the drag listener to
        // match it.
        this.setDragEnabled(this.settings.isTiled());
        this.getPanel().invalidate();
        this.getPanel().validate();
        this.updateSelectionHighlight();
        this.getPanel().repaint();
        this.notifyViewsDisplayed();
        this.getMainFrame().fireEvent(new ViewingAreaSourceEvent(this));
    }

    final void reattachViews() {
        final List<SeriesView> panes = this.getSeriesViews();
        // Every panel component is cast to SeriesView, so this panel may only ever hold series
        // views.
        for (final Component comp : this.getPanel().getComponents()) {
            final SeriesView view = (SeriesView) comp;
            // Views that left the displayed list are reset before removal; views still displayed
            // keep their state and are re-added in list order.
            if (!panes.contains(view)) {
                view.resetAll();
            }
        }
        this.getPanel().removeAll();
        for (final SeriesView view : panes) {
            this.getPanel().add(view);
        }
    }

    private void notifyViewsDisplayed() {
        for (final SeriesView seriesView : this.getSeriesViews()) {
            seriesView.refreshBorder();
        }
    }

    public void openDatasets(final String project, final String seriesUid, final String modality) {
        // Both open methods fill the views with an ErrorDataset built from the values passed in.
        this.applyDataset(new ErrorDataset(project, seriesUid, modality));
    }

    public void openDataset(final String message) {
        this.applyDataset(new ErrorDataset(message));
    }

    private void applyDataset(final ErrorDataset dataset) {
        virtualMonitor.applyOperation(LayoutOperations.fillSeriesViews(dataset));
        // Passes false to the main frame's setInteractive, whereas layout changes pass true.
        this.setWaitingState(false);
    }

    /**
     * Clear the view at a cell in the grid.
     */
    public void selectCell(final int i) {
        virtualMonitor.applyOperation(LayoutOperations.clearViewAt(i));
    }

    public void reselectCurrent() {
        this.selectCell(this.getDisplayState().getIndex());
    }

    public void clearCells() {
        virtualMonitor.applyOperation(LayoutOperations.resetLayout());
    }

    public void dispose() {
        // Undoes the registrations made in the constructor, in roughly reverse order.
        this.mainFrame.removeListener(StackingSessionEvent.class, this.sessionListener);
        ViewerServiceHub.getInstance().getDataSourceManager().getRetrievalQueue().removeListener(this.dataSourceListener);
        this.stopDragListening();
        this.virtualMonitor.refresh();
        this.getPanel().removeAll();
        detachMouseListeners();
        this.getPanel().setDropTarget(null);
        this.removeContainerListeners();
        // These loops remove every mouse and motion listener on the panel, including ones added
        // elsewhere; wheel listeners are removed only for this area's own handler, in
        // detachMouseListeners.
        for (MouseListener listener : this.getPanel().getMouseListeners()) {
            this.getPanel().removeMouseListener(listener);
        }
        for (MouseMotionListener listener : this.getPanel().getMouseMotionListeners()) {
            this.getPanel().removeMouseMotionListener(listener);
        }
        this.getPanel().setBorder(null);
        this.getPanel().setCursor(null);
    }

    private void removeContainerListeners() {
        for (final ContainerListener listener : this.getPanel().getContainerListeners()) {
            this.getPanel().removeContainerListener(listener);
        }
    }

    public AbstractMainframe getMainFrame() {
        return this.mainFrame;
    }

    public void releaseViews() {
        for (final SeriesView view : this.getSeriesViews()) {
            // Null entries are skipped; reloadAll runs on every other displayed view.
            if (view == null) {
                continue;
            }
            view.reloadAll();
        }
    }

    public void suspendViews() {
        for (final SeriesView view : this.getSeriesViews()) {
            view.refreshAll();
        }
    }

    public void resumeViews() {
        for (final SeriesView view : this.getSeriesViews()) {
            view.rebuildSlices();
        }
    }

    /**
     * Starts a one-shot timer which, after a delay, suspends and then releases all views.
     */
    public void scheduleRedraw() {
        // The timer is created once and never repeats, and later calls restart it, so calls at 0
        // ms and 300 ms give a single run near 800 ms.
        if (this.refreshTimer == null) {
            final ActionListener redrawOp = new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Runs on the Swing event thread: refreshAll on every displayed view, then
                    // reloadAll on each.
                    suspendViews();
                    releaseViews();
                }
            };
            this.refreshTimer = new Timer(ViewingArea.REDRAW_DELAY_MS, redrawOp);
            this.refreshTimer.setRepeats(false);
            this.refreshTimer.start();
        } else {
            this.refreshTimer.restart();
        }
    }

    public void cancelRedraw() {
        if (this.refreshTimer != null) {
            // Stops a pending run; the timer is kept, so a later scheduleRedraw restarts it.
            this.refreshTimer.stop();
        }
    }

    final void updateSelectionHighlight() {
        // The stored index goes through VirtualMonitorUtils.clampIndex with the current cell count
        // before use, since the grid may have changed size.
        final int safeIndex = VirtualMonitorUtils.clampIndex(this.getDisplayState().getIndex(), this.getCellCount());
        final SeriesView selected = this.getSeriesViewAt(safeIndex);
        // Every displayed view except the selected one stops flashing, and the selected one is
        // then reselected at its current image index.
        for (final SeriesView view : this.getSeriesViews()) {
            if (view == selected) {
                continue;
            }
            view.stopFlash();
        }
        if (selected != null) {
            this.setSelection(safeIndex, selected.getSelectedIndex());
        }
    }

    /**
     * Select the grid cell at this index, retaining whatever previous position the series had.
     * @param position the grid location index in reading order [not nec in layout-order]
     */
    public void selectSeriesAt(final int position) {
        final SeriesView seq = this.getSeriesViewAt(position);
        // When the position holds no view, the image index falls back to 0.
        final int selectionIndex = seq == null ? 0 : seq.getSelectedIndex();
        this.setSelection(position, selectionIndex);
    }

    /**
     * Set the selection to the cell at this index.
     * @param position the position in reading order.
     * @param selectedIndex the selected image index in the selected stack
     */
    public void setSelection(final int position, final int selectedIndex) {
        // negative indices are ignored
        if (position < 0) {
            return;
        }

        // Read before the stored index changes, so this is the old selection.
        final SeriesView previouslySelected = this.getSelectedSeriesView();
        // safety guard against bad values
        final int safeIndex = VirtualMonitorUtils.clampIndex(position, this.getCellCount());
        final SeriesView viewer = this.getSeriesViewAt(safeIndex);
        // The old view stops flashing only when the selection moves to a different view.
        if ((previouslySelected != null) && (viewer != previouslySelected)) {
            previouslySelected.stopFlash();
        }

        // The index is stored even when that cell has no view; in that case only an error is
        // logged.
        this.getDisplayState().setIndex(safeIndex);
        if (viewer != null) {
            viewer.setImageSelection(true, selectedIndex);
        } else {
            Log.error("New selection location " + safeIndex + " does not have a series view; cannot set selection.");
        }
        this.refreshSelectedView();
    }

    public void refreshSelectedView() {
        final SeriesView selectedView = this.getSelectedSeriesView();
        if (selectedView == null) {
            return;
        }
        selectedView.updateStatus();
    }

    public int getSelectedIndex() {
        return this.getDisplayState().getIndex();
    }

    private void setWaitingState(final boolean interactive) {
        // Passes the flag to the main frame's setInteractive and puts the cursor from settings on
        // the panel.
        this.getMainFrame().setInteractive(interactive);
        this.getPanel().setCursor(this.settings.getCursor());
    }

    public int getCellCount() {
        // Counts every cell of the grid, whether or not it holds a view.
        return this.getLayout().getGrid().getNumberOfCells();
    }

    private void initialize() {
        this.virtualMonitor.reset();
        this.rebuildView();
    }
    
    /**
     * Clear the layout and rebuild the view.
     */
    public void reload() {
        // Unlike initialize, which calls reset, this calls clearLayout on the monitor before
        // rebuilding.
        this.virtualMonitor.clearLayout();
        this.rebuildView();
    }

    public void setImageAt(final int index,
                           final String seriesUid,
                           final int imageCount,
                           final PersistentImageId imageId,
                           final SeriesViewDescription viewDescription,
                           final ViewingGridElementContext layoutContext) {
        virtualMonitor.applyOperation(LayoutOperations.setDatasetAt(index, seriesUid, imageCount, imageId, viewDescription, layoutContext));
    }

    public void setStudyAt(final int index, final Series series, final int imageCount, final SeriesViewDescription description) {
        final LayoutOperation op = LayoutOperations.setStudyAt(index, series, imageCount, description);
        virtualMonitor.applyOperation(op);
    }

    public void setDatasetAt(final int index, final ImageDataset dataset, final SeriesViewDescription viewDescription) {
        virtualMonitor.applyOperation(LayoutOperations.setDatasetByIndex(index, dataset, viewDescription));
    }

    /** note: used for unit testing. */
    @VisibleForTesting
    public void replaceDatasetAt(final int index, final ImageDataset dataset, final SeriesViewDescription viewDescription) {
        virtualMonitor.applyOperation(LayoutOperations.setDatasetMixed(index, dataset, viewDescription));
    }

    public void regenerateSeriesViewAt(final int index) {
        final SeriesView view = this.getSeriesViewAt(index);
        // Throws IllegalStateException when the index has no view.
        Preconditions.checkState(view != null, "ViewingArea.regenerateSeriesView must have a valid SeriesView at the specified grid Location[" + index + "]");

        final ImageDataset dataset = view.getDataset();
        final SeriesViewDescription viewDescription = view.getLayoutDescription();
        // The clear and the re-set with the view's own dataset and description are composed and
        // applied as a single operation.
        final LayoutOperation op = LayoutOperationBuilder.of(LayoutOperations.clearViewAt(index))
                .compose(LayoutOperations.setDatasetByIndex(index, dataset, viewDescription))
                .build();
        this.virtualMonitor.applyOperation(op);
    }

    @Override
    public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) throws PrinterException {
        // Everything fits on page 0; any other index ends the job with NO_SUCH_PAGE.
        if (pageIndex != 0) {
            return Printable.NO_SUCH_PAGE;
        }
        // The overlay layer prints the panel itself into the graphics it is given.
        final OverlayLayer overlayLayer = new OverlayLayer() {

            @Override
            public void paintOverlay(final Graphics2D g2d) {
                getPanel().print(g2d);
            }

            @Override
            public Component getComponent() {
                return getPanel();
            }
        };
        // The header and footer choice comes from the session's preferences node, and the
        // session's username is passed to the exporter.
        final boolean includeHeaderFooter = ViewerPreferences.getIncludeHeader(this.getMainFrame().getSession().getPreferences().getNode());
        ImageExporter.printComponent(graphics, pageFormat, this.getPanel(), overlayLayer, this.getMainFrame().getSession().getUsername(), includeHeaderFooter);
        return Printable.PAGE_EXISTS;
    }

    public void setSuppressed(final boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() {
        return this.suppressed;
    }

    /**
     * Toggle the overlay, based on the state of the selected series view, or on the viewing
     * area's own overlay state (off by default) when no view is selected.
     */
    public void toggleOverlay() {
        this.setOverlayVisible(!this.isCurrentOverlayShown());
    }

    private boolean isCurrentOverlayShown() {
        final SeriesView view = getSelectedSeriesView();
        // With a selected view the answer comes from its isSliceInBounds; without one it comes
        // from resolveOverlay with false as the default.
        return (view != null) ? view.isSliceInBounds() : this.resolveOverlay(false);
    }

    private void setOverlayVisible(final boolean visible) {
        // Only ON or OFF is written, so once toggled, the DEFAULT state no longer applies.
        this.getDisplayState().setOverlayState(visible ? OverlayState.ON : OverlayState.OFF);
        this.getPanel().repaint();
    }

    public OverlayState getOverlayState() {
        return this.getDisplayState().getOverlayState();
    }

    public void setOverlayState(final OverlayState state) {
        this.getDisplayState().setOverlayState(state);
    }

    /**
     * Determine the actual overlay state.
     *
     * @param defaultState Use this to determine the overlay state if it is DEFAULT.
     * @return True if should be visible, false otherwise.
     */
    boolean resolveOverlay(final boolean defaultState) {
        final OverlayState state = this.getDisplayState().getOverlayState();
        // For example, DEFAULT with defaultState true gives true, while ON always gives true and
        // OFF always gives false.
        if (state.equals(OverlayState.DEFAULT)) {
            return defaultState;
        }
        return state.equals(OverlayState.ON);
    }

    public boolean isSyncEnabled() {
        // Sync reads the display state's visible flag, which the constructor seeded from the
        // overlay visibility preference.
        return this.getDisplayState().isVisible();
    }

    public void setSyncEnabled(final boolean enabled) {
        this.getDisplayState().setVisible(enabled);
    }

    public void toggleSync() {
        this.setSyncEnabled(!this.isSyncEnabled());
        // After the flip, the new value is saved as the sync preference.
        this.getMainFrame().getPreferences().setSyncVisible(this.isSyncEnabled());
    }

    /**
     * The views draw the rulers by the display state, which is kept as the user's preference.
     */
    public void toggleScaleRulers() {
        this.toggleSync();
    }

    public void toggleAllOverlays() {
        // Null views are filtered out, and refreshOverlays runs on the rest.
        this.getSeriesViews().stream().filter(Objects::nonNull).forEach(SeriesView::refreshOverlays);
    }

    /**
     * Get the cells in reading order.
     */
    public ViewingGridElementState[] getCellArray() {
        final List<ViewingGridElementState> xs = this.virtualMonitor.getDatasets();
        // Returns a new array, so changing it does not alter the monitor's list.
        return xs.toArray(new ViewingGridElementState[0]);
    }

    public boolean containsDataset(final ImageDataset dataset) {
        for (final SeriesView view : this.getSeriesViews()) {
            if (view == null) {
                continue;
            }
            // Matches by identity, not by equals.
            if (dataset == view.getDataset()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSeriesUid(final String seriesUid) {
        // Views, series or studies that are null are skipped; the argument is compared with the
        // study instance UID.
        for (final SeriesView view : this.getSeriesViews()) {
            if (view == null) {
                continue;
            }

            final Series series = view.getSeriesInfo();
            if (series == null) {
                continue;
            }

            final Study study = series.getStudy();
            if (study == null) {
                continue;
            }

            if (study.getStudyInstanceUid().equals(seriesUid)) {
                return true;
            }
        }
        return false;
    }

    public AbsoluteLocation getLocation(final FrameOfReference frameOfReference) {
        return this.displayState.locationFor(frameOfReference);
    }

    /**
     * Update the location from a given view. Fires a cursor move event if the location
     * changed from the previous one for its frame of reference, then reloads the views.
     *
     * @param view             - the ImageView the location comes from.
     * @param currentLocation  - the new location.
     */
    public void setLocationFromView(final ImageView view, final AbsoluteLocation currentLocation) {
        // Read before the new location is stored, so the comparison is against the previous value
        // for that frame.
        final AbsoluteLocation oldLocation = this.getLocation(currentLocation.getFrameOfReference());
        this.getDisplayState().setLocation(currentLocation);
        // Both the flag and the distance must allow it; if the previous location is null, it
        // counts as not near and an event fires.
        if (this.shouldFireLayoutEvents() && !ViewingArea.isLocationNear(currentLocation, oldLocation, ViewingArea.EPSILON)) {
            final Cursor3DMoveEvent cursorEvent = new Cursor3DMoveEvent(view, oldLocation, currentLocation);
            this.getMainFrame().fireEvent(cursorEvent);
        }
        // Views are reloaded whether or not an event fired.
        this.releaseViews();
    }

    public void setLocation(final AbsoluteLocation currentLocation) {
        this.getDisplayState().setLocation(currentLocation);
    }

    private static boolean isLocationNear(final AbsoluteLocation location1, final AbsoluteLocation location2, final double epsilon) {
        // Both null counts as near and exactly one null as not near; otherwise the frames must be
        // equal and the 4D coordinates within epsilon.
        if ((location2 == null) && (location1 == null)) {
            return true;
        }
        if ((location2 == null) || (location1 == null)) {
            return false;
        }
        return location2.getFrameOfReference().equals(location1.getFrameOfReference()) && location2.getCoordinate4D().isNear(location1.getCoordinate4D(), epsilon);
    }

    public int findLastNonEmptyIndex() {
        int index;
        // Scans back from the last cell, so with four cells and data only in cells 0 and 1 it
        // returns 1, and it returns -1 when every cell is empty.
        for (index = this.getCellCount() - 1; index >= 0; index--) {
            final SeriesView view = this.getSeriesViewAt(index);
            if ((view != null) && !view.getDataset().isEmpty()) {
                break;
            }
        }
        return index;
    }

    public ViewingAreaMarker getCellElementAt(final int i) {
        return this.virtualMonitor.getViewerAt(i);
    }

    public ViewingAreaMarker getCellElement(final ImageDatasetBase baseDataset, final SeriesViewDescription viewDescription) {
        return this.virtualMonitor.createViewer(baseDataset, viewDescription);
    }

    public ImageView getImageViewAt(final Point screenPoint) {
        // The screen point is first converted to panel coordinates, which findImageViewAt expects.
        final Point viewingAreaPoint = GuiUtilities.convertPointFromScreen(this.getPanel(), screenPoint);
        return this.findImageViewAt(viewingAreaPoint);
    }

    public ImageView findImageViewAt(final Point viewingAreaPoint) {
        // Returns the deepest ImageView under the point, or null when there is none.
        return GuiUtilities.getSpecificDeepestComponentAt(ImageView.class, this.getPanel(), viewingAreaPoint).orElse(null);
    }

    public MouseHandlerProvider getMouseHandler() {
        return this.mouseHandler;
    }

    public void repaintPanel() {
        this.getPanel().repaint();
    }
    public void invalidatePanel() {
        this.getPanel().invalidate();
    }
    public void validatePanel() {
        this.getPanel().validate();
    }
    public void revalidatePanel() {
        this.getPanel().revalidate();
    }
    public void setCursor(final Cursor cursor) {
        this.getPanel().setCursor(cursor);
    }

    /**
     * Get grid location index of a specific series view.
     * @param view a series view
     * @return an index
     */
    public int indexOfSeriesView(final SeriesView view) {
        return this.virtualMonitor.indexOfViewer(view);
    }

    public VirtualMonitorLayoutApi getVirtualMonitor() {
        return this.virtualMonitor;
    }

    private void attachMouseListeners() {
        // The same handler is added as all three listener kinds, and detachMouseListeners removes
        // the same three.
        this.getPanel().addMouseListener(this.mouseListener);
        this.getPanel().addMouseMotionListener(this.mouseListener);
        this.getPanel().addMouseWheelListener(this.mouseListener);
    }

    private void detachMouseListeners() {
        this.getPanel().removeMouseListener(this.mouseListener);
        this.getPanel().removeMouseMotionListener(this.mouseListener);
        this.getPanel().removeMouseWheelListener(this.mouseListener);
    }

    private static VirtualMonitorLayoutApi createVirtualMonitor(final ViewingArea area, final VirtualMonitorManagerFactory factory) {
        // The monitor receives the area first, then the layout listener that keeps the panel in
        // step with it.
        final VirtualMonitorLayoutApi virtualMonitor = factory.createManager(area);
        virtualMonitor.addListener(createLayoutListener(area));
        return virtualMonitor;
    }
}
