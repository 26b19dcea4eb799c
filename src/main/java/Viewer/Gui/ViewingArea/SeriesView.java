/*
 * A Swing panel that shows one series as a grid of ImageView cells, one child component per cell,
 * laid out by a GridLayoutManager built from the grid stored in its SeriesViewProperties. Each
 * cell gets a SliceRenderer whose stack position is offset from the first cell's. The panel keeps
 * one ViewingAreaController layer per ImageDataset, plus a fallback nullLayer that is returned for
 * datasets with no layer and for cells without a valid image. The constructor runs
 * setSeriesSource, which chooses a layout strategy, builds the cells through setGrid and recreates
 * the layers; only then does it register its listeners on the main frame. The focused cell is
 * tracked in selectedIndex, with -1 meaning none, and dispose finishes the strategy, unregisters
 * the listeners, disposes cells and layers, and clears viewingArea so that isDetached becomes
 * true.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Messages;
import MelvaVo.MultipleSelectionHandler;

import StringUtilities.StringPad;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SeriesViewChangedEvent;
import Viewer.Event.SliceDisplayEvent;
import Viewer.Event.ViewingAreaSelectionEvent;
import Viewer.Event.ZoomChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Statusbar.StatusBarController;
import Viewer.Gui.ViewingArea.DragAndDropHighlighter.DragHighlightType;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.WaveletSeriesReader;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.viewer.thumbnails.ThumbnailEvent;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Represents a series or subseries of data displayed in one place.
 */
@SuppressWarnings("serial")
public class SeriesView extends JPanel {

    /**
     * Length handed to GuiUtilities.setTemporaryBorder when setHighlighted(true) flashes the
     * highlight border.
     */
    private static final int HIGHLIGHT_DURATION = 500;

    /**
     * PLAIN_BORDER is the resting border; refreshBorder switches to MULTISELECT_BORDER only for
     * linked multi-selection, and HIGHLIGHT_BORDER is shown only temporarily through flashBorder.
     */
    private static final Border PLAIN_BORDER = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);
    private static final Border HIGHLIGHT_BORDER = BorderFactory.createLineBorder(SyrobexTheme.SYROBEX_LIGHT_BLUE, 7);
    private static final Border MULTISELECT_BORDER = BorderFactory.createLineBorder(new Color(187, 140, 40), 4);

    /**
     * Keyed by dataset through its equals/hashCode; addLayer ignores a dataset that is already a
     * key, so each dataset has at most one controller here.
     */
    private final Map<ImageDataset, ViewingAreaController> layers =
            Maps.newHashMap();
    /**
     * Built on the DatasetDefaults instance and never stored in layers, so getLayer can return it
     * without a null check; dispose disposes it separately from the map entries.
     */
    private final ViewingAreaController nullLayer;
    /**
     * Passed to ImageViewGroupTracker, and when false setOverlayVisibility does nothing.
     */
    private final boolean enabled;
    /**
     * Fixed at construction and stamped on every renderer by createSlice; unlike
     * getAbsoluteGridIndex it does not ask the viewing area.
     */
    private final int gridIndex;
    private boolean interactive = true;
    private final EventListener clickListener;
    private final EventListener thumbnailListener;
    private final EventListener repaintListener;
    private ViewingAreaCallback layoutStrategy;
    /**
     * A ViewedStatusUpdater when the layout tracks viewed status, otherwise the shared
     * NullViewedStatusManager; it is handed to every layer and every slice renderer this view
     * creates.
     */
    private final StatusUpdatable viewedStatusManager;
    /**
     * Component index of the focused cell, or -1 when none; setSeriesSource resets it, and
     * updateLayout shifts and clamps it as cells come and go.
     */
    private int selectedIndex;
    /**
     * Whatever setTemporaryBorder returned last time, handed back to it on the next flash.
     */
    private Timer flashTimer;
    /**
     * Drawn over the cells by paint; highlightIndex is shown as highlightIndex + 1, so the -1 used
     * by the one-argument setDragHighlight shows as "0".
     */
    private DragAndDropHighlighter.DragHighlightType dragHighlight = DragAndDropHighlighter.DragHighlightType.NONE;
    private int highlightIndex;

    private SeriesViewProperties seriesSource;
    /**
     * Cleared by dispose; addView, createSlice and updateGridFromSource all call it, so they must
     * run before dispose.
     */
    private ViewingAreaBase gridFactory;
    private ViewingArea viewingArea;

    /**
     * The grid is stored on the source before setSeriesSource because setSeriesSource lays out
     * cells from source.getGrid(). The same repaintListener is registered for two event types, and
     * dispose removes it for both.
     */
    SeriesView(SeriesViewProperties source, ViewingArea viewingArea,
            ViewingAreaBase gridFactory, boolean enabled, int gridIndex,
            boolean isLayoutViewedStatus) {
        this.viewingArea = viewingArea;
        this.gridFactory = gridFactory;
        this.enabled = enabled;
        this.gridIndex = gridIndex;
        this.viewedStatusManager =
                isLayoutViewedStatus ? new ViewedStatusUpdater(this)
                        : NullViewedStatusManager.INSTANCE;
        this.nullLayer =
                new ViewingAreaController(this, DatasetDefaults
                        .getInstance(), NullViewedStatusManager.INSTANCE);
        source.setGrid(gridFactory.createGridFor(source.getLayoutPosition(),
                source.getSliceDisplay().getSeries()));
        setSeriesSource(source);
        thumbnailListener = createThumbnailListener();
        viewingArea.getMainFrame().addListener(ThumbnailEvent.class,
                thumbnailListener);
        clickListener = createClickListener();
        viewingArea.getMainFrame().addListener(ComponentSourceEvent.class,
                clickListener);
        repaintListener = createRepaintListener();
        viewingArea.getMainFrame().addListener(ImageViewChangeEvent.class,
                repaintListener);
        viewingArea.getMainFrame().addListener(
                ViewingAreaSelectionEvent.class, repaintListener);
        setBorder(PLAIN_BORDER);
        setOpaque(false);
    }

    /**
     * Any ComponentSourceEvent whose source is an ImageView clears this view's highlight. There is
     * no check that the clicked ImageView belongs to this panel, so a click in any viewport ends
     * the flash here too.
     */
    private EventListener createClickListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject object) {
                if (object.getSource() instanceof ImageView) {
                    StackingDebugLog.trace("User clicked viewport "
                            + ((ImageView) object.getSource()).toString());
                    setHighlighted(false);
                }
            }
        };
    }

    /**
     * Registered only for ThumbnailEvent, which is what makes the cast safe; the event's image id
     * is resolved to a dataset and given a layer through addDatasetLayer.
     */
    private EventListener createThumbnailListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject object) {
                final ThumbnailEvent thumbEvent = (ThumbnailEvent) object;
                addDatasetLayer(thumbEvent.getImageId());
            }
        };
    }

    /**
     * Recomputes the border whenever an image view changes or the viewing-area selection changes,
     * since either can change whether this view is selected or part of a multiple selection.
     */
    private EventListener createRepaintListener() {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject evt) {
                refreshBorder();
            }
        };
    }

    /**
     * Runs the whole setSeriesSource sequence again with the current source: new strategy, fresh
     * series contexts for the existing cells, a forced relayout and recreated layers.
     */
    public void rebuild() {
        setSeriesSource(seriesSource);
    }

    /**
     * The old strategy is finished before it is replaced. selectedIndex is reset to -1 so that
     * updateLayout, reached through setGrid, selects the layout's initial index. A read-only
     * dataset gets a ViewedStatusManager and any other dataset an ImageViewGroupTracker. The grid
     * is applied with forceReset so the cells are rebuilt even when the grid did not change.
     * Layers are then rebuilt, one per image's dataset with duplicates collapsed by addLayer, and
     * prepare runs last, once the layers exist.
     */
    private void setSeriesSource(final SeriesViewProperties source) {
        if (layoutStrategy != null) {
            layoutStrategy.finish();
        }
        this.seriesSource = source;
        this.selectedIndex = -1;
        final ImageDataset dataset = getDataset();
        if (dataset.isReadOnly()) {
            layoutStrategy = new ViewedStatusManager(this);
        } else {
            layoutStrategy = new ImageViewGroupTracker(this, enabled);
        }
        initViews();
        setGrid(source.getGrid(), true);
        clearLayers();
        for (final ImageId id : dataset.getImages()) {
            addLayer(dataset.forImage(id));
        }
        layoutStrategy.prepare();
    }

    /**
     * Returns without change when detached. The thicker multi-select border is used only when this
     * view is in the linked multiple selection and is not itself the selected series view; every
     * other case gets the plain border, which also replaces any flash still showing.
     */
    void refreshBorder() {
        final ViewingArea area = getViewingArea();
        if (area == null) {
            return;
        }
        final MultipleSelectionHandler multipleSelection =
                SynchronizedToolFeature.getLinkedModeController(area
                        .getMainFrame());
        final boolean selected = area.getSelectedSeriesView() == this;
        if (multipleSelection.isPartOfMultipleSelection(this) && !selected) {
            setBorder(MULTISELECT_BORDER);
        } else {
            setBorder(PLAIN_BORDER);
        }
    }

    /**
     * Nothing is added for a missing or empty dataset; otherwise the id is resolved inside the
     * current dataset, and addLayer skips it if that dataset already has a layer.
     */
    private void addDatasetLayer(final PersistentImageId imageId) {
        final ImageDataset dataset = getDataset();
        if ((dataset == null) || dataset.isEmpty()) {
            return;
        }
        addLayer(ImageDatasets.findDataset(dataset, imageId));
    }

    /**
     * True starts a timed flash whose reset runnable calls refreshBorder; false recomputes the
     * border at once, which also ends a running flash.
     */
    public void setHighlighted(final boolean highlight) {
        if (highlight) {
            flashBorder(HIGHLIGHT_BORDER, HIGHLIGHT_DURATION);
        } else {
            refreshBorder();
        }
    }

    /**
     * Repaints only when the type or the index actually changes, so repeated drag-over calls with
     * the same values cost nothing. The initial index is 0, so a first call with (NONE, -1) still
     * repaints.
     */
    public void setDragHighlight(DragHighlightType type, int index) {
        if (type == dragHighlight && highlightIndex == index) {
            return;
        }
        dragHighlight = type;
        highlightIndex = index;
        repaint();
    }

    public void setDragHighlight(DragHighlightType type) {
        setDragHighlight(type, -1);
    }

    public int getGridIndex() {
        return gridIndex;
    }

    /**
     * When the flash ends, the border is recomputed rather than restored, so the selection changes
     * made during the flash are reflected.
     */
    private void flashBorder(final Border border, final int time) {
        final Runnable resetBorder = new Runnable() {
            @Override
            public void run() {
                refreshBorder();
            }
        };
        flashTimer =
                GuiUtilities.setTemporaryBorder(this, flashTimer, border, time,
                        resetBorder);
    }

    /**
     * The meaning of a refresh is left to the current strategy: ViewedStatusManager for read-only
     * datasets, ImageViewGroupTracker otherwise.
     */
    final void refreshImageView() {
        layoutStrategy.refresh();
    }

    /**
     * Return the current mainframe or null if detached
     *
     * @return null or current mainframe
     */
    public AbstractMainframe getMainframe() {
        return viewingArea == null ? null : viewingArea.getMainFrame();
    }

    public ViewingArea getViewingArea() {
        return viewingArea;
    }

    public SeriesViewDescription getLayoutDescription() {
        return seriesSource.getLayoutPosition();
    }

    /**
     * @return index in the ImageViewGrid of the selected image view or negative
     *         if none are selected
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Gets the index of the series view in the parent viewing area.
     */
    public int getAbsoluteGridIndex() {
        // Returns -1 when detached; otherwise this view's position among the viewing area's series
        // views, which can differ from gridIndex.
        ViewingArea area = getViewingArea();
        return area == null ? -1 : area.indexOfSeriesView(this);
    }

    /**
     * True as soon as any cell reports focus, which in practice means this view is showing a
     * selection.
     */
    private boolean hasVisibleImage() {
        final ImageView[] views = getImageViews();
        for (int i = 0; i < views.length; i++) {
            if (views[i].isFocused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only unfocuses the cell; selectedIndex is kept, so a later selectImage(-1) can focus the
     * same cell again.
     */
    public void stopFlash() {
        setImageSelection(false, -1);
    }

    /**
     * The cases: highlight false unfocuses the selected cell but keeps selectedIndex, and it is
     * skipped when no cell is focused. Highlight true with index >= 0 unfocuses a different
     * previous cell, checks the upper bound and focuses the new one. Highlight true with a
     * negative index changes nothing. For example, with 4 cells and selectedIndex 2, (true, 3)
     * unfocuses cell 2 and focuses cell 3. With (true, 4), cell 2 is already unfocused when the
     * exception is thrown.
     */
    public void setImageSelection(final boolean highlight, final int index) {
        if (!hasVisibleImage() && !highlight) {
            return; // do nothing if there's nothing visible
        }
        if (!highlight) {
            if (selectedIndex >= 0) {
                getImageView(selectedIndex).setFocused(false);
            }
        } else if (index >= 0) {
            if ((selectedIndex >= 0) && (index != selectedIndex)) {
                getImageView(selectedIndex).setFocused(false);
            }
            if (index >= getImageViewCount()) {
                throw new IllegalArgumentException("Requested image " + index
                        + " outside bounds [0," + getImageViewCount() + "]");
            }
            selectedIndex = index;
            getImageView(selectedIndex).setFocused(true);
        } // else - do nothing to the active view (empty index given)
    }

    /**
     * Selects the image in the ImageViewGrid, and marks all the other images as
     * deselected.
     */
    public void selectImage(int index) {
        // A negative index means "reselect the current cell"; if nothing is selected this stays
        // -1, and the final call then does nothing.
        if (index < 0) {
            index = selectedIndex;
        }
        // Walks backward to the nearest cell with a valid image, stopping at cell 0 even if that
        // cell is empty. Example: 4 cells where cells 2 and 3 have no image; selectImage(3) checks
        // 3, then 2, and selects cell 1.
        for (; (index > 0)
                && !getImageView(index).getSliceDisplay().hasValidImage(); index--) {
            // backup to find first image with data
        }
        setImageSelection(true, index);
    }

    /**
     * Because of the backward walk in selectImage, trailing empty cells are skipped and the last
     * cell with data is selected.
     */
    public void selectLastImage() {
        selectImage(getImageViewCount() - 1);
    }

    /**
     * Can be null; updateStatusBar and printDebugInfo check for that before use.
     */
    public Series getSeriesInfo() {
        return getDataset().getStudySeries();
    }

    /**
     * Requires a selection: with selectedIndex -1, Container.getComponent throws
     * ArrayIndexOutOfBoundsException.
     */
    public ImageView getCurrentImageView() {
        return getImageView(selectedIndex);
    }

    /**
     * Every child is an ImageView, so the component count is the cell count.
     */
    public int getImageViewCount() {
        return getComponentCount();
    }

    /**
     * Marks the scrollers of the views as adjusting, so a scroll made meanwhile reloads the views
     * once, when it is cleared.
     */
    public void setAdjusting(final boolean adjusting) {
        // Cells without a scroller are skipped.
        for (final ImageView view : getImageViews()) {
            view.getScroller().ifPresent(scroller -> scroller.setAdjusting(adjusting));
        }
    }

    /**
     * A snapshot taken now; cells added or removed later do not appear in it.
     */
    public ImageView[] getImageViews() {
        final ImageView[] views = new ImageView[getImageViewCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = getImageView(i);
        }
        return views;
    }

    private Stream<ImageView> imageViewStream() {
        return Stream.of(getImageViews());
    }

    /**
     * Compares layers by identity. Passing nullLayer collects the cells that have no valid image
     * or whose dataset has no registered layer.
     */
    public List<ImageView> getImageViewsFor(final ViewingAreaController layer) {
        final List<ImageView> layerImageViews = Lists.newArrayList();
        for (final ImageView candidate : getImageViews()) {
            if (getLayerFor(candidate) == layer) {
                layerImageViews.add(candidate);
            }
        }
        return layerImageViews;
    }

    /**
     * The cast assumes only ImageViews are ever added; addView is the only place here that adds
     * children.
     */
    public ImageView getImageView(final int index) {
        return (ImageView) getComponent(index);
    }

    private void markAllImagesModified() {
        for (int counter = 0; counter < getComponentCount(); counter++) {
            getImageView(counter).getSliceDisplay().markSourceImageModified();
        }
    }

    /**
     * The scale is set on the source of the current cell's dataset, not on the cell itself, and
     * only that cell's slice display is marked modified before the repaint. A selected cell is
     * required.
     */
    public void zoomCurrentImage(final double scale) {
        final ImageView view = getCurrentImageView();
        view.getDataset().getSource().setScale(scale);
        view.getSliceDisplay().markSourceImageModified();
        repaint();
    }

    /**
     * The strategy is finished first, while cells and layers still exist. The listeners are
     * removed so main-frame events no longer reach a dead view. Progress is cleared only when a
     * cell is focused. Cells, layers and nullLayer are disposed last, and the references are
     * dropped so isDetached returns true.
     */
    public void dispose() {
        layoutStrategy.finish();
        if (viewingArea != null) {
            final AbstractMainframe mainframe = viewingArea.getMainFrame();
            if (mainframe != null) {
                mainframe.removeListener(ViewingAreaSelectionEvent.class,
                        repaintListener);
                mainframe.removeListener(ImageViewChangeEvent.class,
                        repaintListener);
                mainframe.removeListener(ThumbnailEvent.class,
                        thumbnailListener);
                mainframe.removeListener(ComponentSourceEvent.class,
                        clickListener);
            }
        }
        if (hasVisibleImage()) {
            stopFlash();
            getViewingArea().getMainFrame().getStatusbar().clearProgress();
        }
        removeAllViews();
        for (final ViewingAreaController controller : getLayers()) {
            controller.dispose();
        }
        nullLayer.dispose();
        layers.clear();
        viewingArea = null;
        gridFactory = null;
    }

    public boolean isDetached() {
        return viewingArea == null;
    }

    /**
     * The views showing the image draw it afresh, as after the image itself changed.
     */
    public void showImage(final ImageId imageId) {
        // Cells currently showing the id are told the display changed; then every cell is
        // reloaded, not only the matching ones.
        for (final ImageView view : getImageViews()) {
            if (imageId.equals(view.getCurrentImageId())) {
                view.notifyDisplayChanged();
            }
        }
        reloadAll();
    }

    /**
     * Layers refresh their active images before any cell redraws. reloadAll, refreshAll and
     * rebuildSlices share this order and differ only in the per-cell call: refreshView,
     * resetDisplay or toggleCine.
     */
    public void reloadAll() {
        prepareLayers();
        for (int counter = 0; counter < getComponentCount(); counter++) {
            getImageView(counter).refreshView();
        }
    }

    public void refreshAll() {
        prepareLayers();
        for (int counter = 0; counter < getComponentCount(); counter++) {
            getImageView(counter).resetDisplay();
        }
    }

    public void rebuildSlices() {
        prepareLayers();
        for (int index = 0; index < getComponentCount(); index++) {
            getImageView(index).toggleCine();
        }
    }

    /**
     * Affects only registered layers; nullLayer's update state is not touched.
     */
    void setLayersVisible(final boolean visible) {
        for (final ViewingAreaController layer : getLayers()) {
            layer.setUpdatesEnabled(visible);
        }
    }

    /**
     * A new controller refreshes its active images right away, so the layer is usable without
     * waiting for prepareLayers.
     */
    void addLayer(final ImageDataset dataset) {
        if (layers.containsKey(dataset)) {
            // already exists, no need to be added
            return;
        }
        final ViewingAreaController newLayer =
                new ViewingAreaController(this, dataset, viewedStatusManager);
        layers.put(dataset, newLayer);
        newLayer.refreshActiveImages();
    }

    /**
     * A read-only view of the live map values, so later additions and removals show through. The
     * loops here do not change the map while iterating over it.
     */
    private Collection<ViewingAreaController> getLayers() {
        return Collections.unmodifiableCollection(layers.values());
    }

    /**
     * Never returns null: datasets without a layer fall back to nullLayer.
     */
    ViewingAreaController getLayer(final ImageDataset dataset) {
        final ViewingAreaController controller = layers.get(dataset);
        return controller == null ? nullLayer : controller;
    }

    /**
     * Cells with no valid image always map to nullLayer; otherwise the layer of the dataset the
     * cell currently shows.
     */
    public ViewingAreaController getLayerFor(final ImageView view) {
        final SliceRenderer sliceDisplay = view.getSliceDisplay();
        if (!sliceDisplay.hasValidImage()) {
            return nullLayer;
        }
        return getLayer(sliceDisplay.getCurrentImageDataset());
    }

    public void prepareLayers() {
        for (final ViewingAreaController layer : getLayers()) {
            layer.refreshActiveImages();
        }
    }

    /**
     * Each registered controller is disposed before the map is emptied; nullLayer is not touched.
     */
    void clearLayers() {
        for (final ImageDataset dataset : layers.keySet()) {
            getLayer(dataset).dispose();
        }
        layers.clear();
    }

    /**
     * Unforced: a grid equal to the stored one is ignored.
     */
    public void setGrid(final Grid newGrid) {
        setGrid(newGrid, false);
    }

    public void setGrid(final Grid newGrid, final boolean forceReset) {
        setGrid(newGrid, forceReset, null);
    }

    /**
     * After the layout manager is replaced and the cells are adjusted, the selection is re-synced:
     * an attached view lets the viewing area select (absoluteIndex, selectedIndex), while a
     * detached one just unfocuses. The layers are prepared and every cell is marked modified so
     * the new cell sizes are redrawn. The change event is queued for later, carrying the caller's
     * source object.
     */
    public void setGrid(final Grid newGrid, final boolean forceReset,
            final Object source) {
        if (!forceReset && newGrid.equals(getSeriesSource().getGrid())) {
            return;
        }
        getSeriesSource().setGrid(newGrid);
        setLayout(new GridLayoutManager(newGrid));
        updateLayout();
        // update the selected image view
        int absoluteIndex = getAbsoluteGridIndex();
        if (absoluteIndex >= 0) {
            getViewingArea().setSelection(absoluteIndex, selectedIndex);
        } else {
            setImageSelection(false, selectedIndex);
        }
        revalidate();
        prepareLayers();
        markAllImagesModified();
        fireSeriesViewChanged(source);
    }

    /**
     * Posted to the event queue, so the view may be disposed or the main frame gone by the time it
     * runs; both are checked then, and nothing is fired if either is missing.
     */
    private void fireSeriesViewChanged(Object source) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ViewingArea area = getViewingArea();
                if (area == null) {
                    return;
                }
                AbstractMainframe mainframe = area.getMainFrame();
                if (mainframe == null) {
                    return;
                }
                mainframe.fireEvent(new SeriesViewChangedEvent(SeriesView.this,
                        source));
            }
        });
    }

    /**
     * Requires a non-negative initial index, otherwise checkState throws IllegalStateException.
     * The strategy's cell index says how many leading cells to drop, with selectedIndex following
     * each drop. Surplus cells are then removed from the end and missing ones appended, and
     * selectedIndex is set to the initial index if none, or clamped to the last cell. Example: 4
     * cells, selectedIndex 3, a new 2-cell grid and a strategy answer of 2 drop cells 0 and 1,
     * leaving 2 cells with selectedIndex 1.
     */
    public void updateLayout() {
        Preconditions.checkState(getInitialImageIndex() >= 0);
        final int newCount = getSeriesSource().getGrid().getNumberOfCells();
        for (int counter = layoutStrategy.getCellIndex(newCount,
                selectedIndex); counter > 0; counter--) {
            removeView(0);
            selectedIndex--;
        }
        while (getComponentCount() > newCount) {
            removeView(getComponentCount() - 1);
        }
        for (int counter = getComponentCount(); counter < newCount; counter++) {
            addView(counter);
        }
        if (selectedIndex < 0) {
            selectedIndex = getInitialImageIndex();
        } else if (selectedIndex >= newCount) {
            selectedIndex = newCount - 1;
        }
        updateIndices();
        refreshOverlays();
    }

    /**
     * Gives each existing cell a fresh LayoutSlot context over the current slice display; on the
     * first call there are no cells yet, so this does nothing.
     */
    private void initViews() {
        for (int counter = 0; counter < getComponentCount(); counter++) {
            initView(counter);
        }
    }

    /**
     * The cell is disposed before it leaves the container.
     */
    private void removeView(int index) {
        getImageView(index).dispose();
        remove(index);
    }

    /**
     * Each cell is disposed before removeAll.
     */
    private void removeAllViews() {
        for (int index = 0; index < getComponentCount(); index++) {
            if (getImageView(index) != null) {
                getImageView(index).dispose();
            }
        }
        removeAll();
    }

    /**
     * Renumbers the cells after leading cells are dropped, so each cell's image index again equals
     * its component index.
     */
    private void updateIndices() {
        for (int counter = 0; counter < getComponentCount(); counter++) {
            getImageView(counter).setImageIndex(counter);
        }
    }

    /**
     * The zoom reported is 0.0 for an empty or animated dataset, -1.0 when dataset updates are
     * disabled, and the average scale factor otherwise. It needs an attached view, because the
     * event goes through the main frame.
     */
    public void fireZoomEvent() {
        final ImageDataset dataset = getDataset();
        double zoom = 0.0;
        if (!dataset.isEmpty() && !dataset.isAnimated()) {
            zoom =
                    !dataset.isUpdatesEnabled() ? -1.0 : dataset
                            .getAverageScaleFactor();
        }
        getViewingArea().getMainFrame().fireEvent(
                new ZoomChangeEvent(this, zoom));
    }

    /**
     * Acts only when this is the selected series view of the main frame's viewing area and the
     * series info exists. The text comes first from a WaveletSeriesReader's connection parameters,
     * else from the data source's name. A non-empty text is formatted into the status message.
     * Otherwise a Fovia volume dataset reports local or server rendering, and leaves the message
     * untouched when it has no context. Any other dataset clears the message.
     */
    private void updateStatusBar() {
        if (viewingArea == null || viewingArea.getMainFrame() == null) {
            return;
        }
        final ViewingArea area =
                viewingArea.getMainFrame().getViewingArea();
        if ((area != null) && (this == area.getSelectedSeriesView())
                && (getSeriesInfo() != null)) {
            final StatusBarController statusbar =
                    viewingArea.getMainFrame().getStatusbar();
            String displayText = "";
            final DataSource dataSource =
                    getSeriesInfo().getDataSourceProvider();
            final ImageDataset dataset = getDataset();
            final AbstractSeriesDataset source = dataset.getSource();
            if (source instanceof WaveletSeriesReader) {
                displayText =
                        ((WaveletSeriesReader) source).getConnectionParameters()
                                .toString();
            } else if (dataSource != null) {
                displayText = dataSource.getName();
            }
            if (!displayText.equals("")) {
                statusbar.setStatusMessage(MessageFormat.format(Messages
                        .getMessage("SeriesView.DataSource.StatusMessage"),
                        displayText));
            } else if (dataset instanceof Viewer.View3D.Fovia.FoviaVolumeDataset) {
                final FoviaVolumeDataContext context =
                        ((FoviaVolumeDataset) dataset).getSourceDataset()
                                .getVolumeDataContext();
                if (context != null) {
                    String connectionInfo =
                            Messages.getMessage("SeriesView.RenderedLocally.StatusMessage");
                    if (context.isRemote()) {
                        connectionInfo = MessageFormat.format(
                                Messages.getMessage("SeriesView.RenderedByServer.StatusMessage"),
                                context.getConnectionInfo());
                    }
                    statusbar.setStatusMessage(connectionInfo);
                }
            } else {
                statusbar.setStatusMessage("");
            }
        }
    }

    /**
     * Zoom is reported before the status bar text; both need the view attached to a main frame.
     */
    public void updateStatus() {
        fireZoomEvent();
        updateStatusBar();
    }

    /**
     * The answer comes from the viewing area's resolveOverlay, fed with this layout's show-overlay
     * flag.
     */
    public boolean isSliceInBounds() {
        return viewingArea.resolveOverlay(getLayoutDescription()
                .isShowOverlay());
    }

    /**
     * Checks the Swing parent, while isDetached checks viewingArea, so the two need not agree, for
     * example after removal from the container but before dispose.
     */
    public boolean isAttached() {
        return getParent() != null;
    }

    /**
     * Cells reload their overlay elements in the hidden state.
     */
    public void refreshOverlays() {
        setOverlayVisibility(false);
    }

    /**
     * A disabled view keeps its overlays as they are; otherwise every cell reloads its elements
     * with the given visibility.
     */
    public void setOverlayVisibility(final boolean visible) {
        if (!enabled) {
            return;
        }
        final ImageView[] views = getImageViews();
        for (int counter = 0; counter < views.length; counter++) {
            views[counter].reloadElements(visible);
        }
    }

    /**
     * One ImageViewEvent per cell, fired in cell order; nothing is fired when there are no cells.
     */
    public void fireImageEvents() {
        final ImageView[] views = getImageViews();
        if (views.length == 0) {
            return; // no image to fire
        }
        final AbstractMainframe mainframe =
                getViewingArea().getMainFrame();
        for (int index = 0; index < views.length; index++) {
            mainframe.fireEvent(new ImageViewEvent(views[index]));
        }
    }

    /**
     * The dataset is the series behind the source's slice display, so it follows the source that
     * setSeriesSource installed.
     */
    public ImageDataset getDataset() {
        return seriesSource.getSliceDisplay().getSeries();
    }

    public SeriesViewProperties getSeriesSource() {
        return seriesSource;
    }

    /**
     * Inserts at the index, so cells from that index on move up by one. The border is recomputed
     * because the new cell may change the selection state.
     */
    private void addView(final int index) {
        final SliceRenderer renderer = createSlice(index);
        final ImageView imageView =
                gridFactory.createImageView(this, getLayoutDescription(),
                        renderer, index);
        add(imageView, index);
        refreshBorder();
    }

    /**
     * Replaces the cell's viewing context with one whose slice index equals the cell index, over a
     * renderer positioned for that cell.
     */
    private void initView(final int index) {
        final SliceRenderer renderer = createSlice(index);
        final ViewingContext series =
                new LayoutSlot(getLayoutDescription(), renderer);
        series.setSliceIndex(index);
        getImageView(index).setSeries(series);
    }

    /**
     * The renderer is tied to this view's fixed gridIndex, not to its absolute position in the
     * viewing area.
     */
    private SliceRenderer createSlice(final int index) {
        final SliceRenderer renderer =
                gridFactory.createSliceDisplayContext(getDisplayedDataset(),
                        getSliceAt(index), viewedStatusManager);
        renderer.setViewIndex(getGridIndex());
        return renderer;
    }

    /**
     * With no cells, positions are counted so that the initial cell shows position 0. For example,
     * with an initial index of 1, cell 0 gets -1, cell 1 gets 0 and cell 2 gets 1. Once cells
     * exist, every position is an offset from cell 0's current selection.
     */
    private StackPosition getSliceAt(final int index) {
        if (getComponentCount() == 0) {
            return new StackPosition(-getInitialImageIndex() + index);
        }
        final StackPosition startPosition =
                getImageView(0).getImageSelection();
        if (index == 0) {
            return startPosition;
        }
        return startPosition.offset(index);
    }

    public SliceStack getDisplayedDataset() {
        return getSeriesSource().getSliceDisplay();
    }

    /**
     * Display parameters are reset before the reload so the cells redraw with the defaults; the
     * timed status message and the SliceDisplayEvent follow. This needs an attached view.
     */
    public void revertImageSettings() {
        final SliceStack display = getDisplayedDataset();
        final AbstractMainframe mainframe =
                getViewingArea().getMainFrame();
        display.resetDisplayParameters();
        reloadAll();
        mainframe.getStatusbar().showTimedMessage(
                Messages.getMessage("SeriesView.ImageSettingsReverted.StatusMessage"));
        mainframe.fireEvent(new SliceDisplayEvent(display));
    }

    /**
     * Measurements on the slice stack are cleared first, so the reload of every cell's measurement
     * tools finds none.
     */
    public void resetLayers() {
        getDisplayedDataset().getMeasurements().clear();
        resetCurrentImage();
    }

    /**
     * The flag is stored through the slice stack's setInteractive and read back by isInverted
     * through isInteractive; every cell is reloaded to show it.
     */
    public void setInverted(final boolean inverted) {
        getDisplayedDataset().setInteractive(inverted);
        reloadAll();
    }

    public boolean isInverted() {
        return getDisplayedDataset().isInteractive();
    }

    /**
     * Print out detailed information about the SeriesView.
     *
     * @param printStream
     *            Print stream
     * @param indentPos
     *            Indentation level
     */
    public void printDebugInfo(final PrintStream printStream,
            final int indentPos) {
        // Dumps the dataset, its image counts, the active images and every cell's own debug
        // output, indented one level deeper than this view's lines.
        final ImageDataset dataset = getDataset();
        final String indent = StringPad.getIndentSpaces(indentPos);
        printStream.println(indent + this);
        printStream.println(indent + "Series View identity hash code = "
                + Integer.toHexString(System.identityHashCode(this)));
        printStream.println(indent + "Dataset = " + dataset);
        dataset.dump(printStream, indentPos + 1);

        printStream.println(indent + "Frame Of Reference UID: "
                + dataset.getFrameOfReference());
        printStream.println(indent + "Number of images: "
                + dataset.getImageCount() + " (dataset) "
                + (getSeriesInfo() == null ? ""
                        : getSeriesInfo().getNumberOfImages()
                                + " (series total)"));
        printStream.println(indent
                + "Active Images List: "
                + dataset.getSource().getActiveImageManager()
                        .getActiveImages());

        printStream.println(indent + "DisplayedDataset = "
                + getDisplayedDataset());
        printStream.println(indent + "SeriesViewDescription = "
                + getLayoutDescription());
        for (int index = 0; index < getImageViewCount(); index++) {
            printStream.println(indent + "ImageView #" + index);
            getImageView(index).printComponentDebugInfo(printStream, indentPos + 1);
        }
    }

    /**
     * Counts cells with a valid image whose current dataset is the same object as the argument.
     */
    public int countLayerViews(ImageDataset dataset) {
        int count = 0;
        for (int index = 0; index < getImageViewCount(); index++) {
            final SliceRenderer renderer =
                    getImageView(index).getSliceDisplay();
            if (renderer.hasValidImage()) {
                if (dataset == renderer.getCurrentImageDataset()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Like countLayerViews, but the cell's current id is first mapped through its renderer's image
     * dataset before being compared to imageId.
     */
    public int countMatchingViews(ImageDataset dataset, ImageId imageId) {
        int count = 0;
        for (int index = 0; index < getImageViewCount(); index++) {
            final SliceRenderer renderer =
                    getImageView(index).getSliceDisplay();
            if (renderer.hasValidImage()) {
                if (dataset == renderer.getCurrentImageDataset()
                        && imageId.equals(renderer.getImageDataset().mapImage(
                                renderer.getCurrentImageId()))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * For every cell with a valid image, the given flag is set to false on the state of the image
     * that cell shows; the session is notified once, after all cells. This needs an attached view.
     */
    public void applyImageFlag(FlagType flagType) {
        for (int index = 0; index < getImageViewCount(); index++) {
            final SliceRenderer displayed =
                    getImageView(index).getSliceDisplay();
            if (displayed.hasValidImage()) {
                displayed
                        .getCurrentImageDataset()
                        .getImageState(
                                displayed.getImageDataset().mapImage(
                                        displayed.getCurrentImageId()))
                        .getImageFlags().setFlag(flagType, false);
            }
        }
        getViewingArea().getMainFrame().getSession().notifyFlagsChanged();
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Depends on the current grid's cell count, so it changes whenever setGrid stores a new grid.
     */
    private int getInitialImageIndex() {
        return InitialCursorLocation.getInitialImageIndex(this
                .getLayoutDescription().getInitialCursorLocation(), this
                .getSeriesSource().getGrid().getNumberOfCells());
    }

    /**
     * The strategy decides which image ids count as collected for the layer.
     */
    List<ImageId> getImageIdsOf(ViewingAreaController layer) {
        return layoutStrategy.collectViews(layer);
    }

    /**
     * Every cell is told its display changed, then the focus is removed while selectedIndex is
     * kept.
     */
    public void resetAll() {
        imageViewStream().forEach(ImageView::notifyDisplayChanged);
        stopFlash();
    }

    /**
     * Each cell whose current position is valid in the sorted images and holds imageId is swapped
     * for a newly built cell at the same index. Focus is restored if that cell was the selected
     * one.
     */
    void replaceMatchingView(final ImageId imageId) {
        for (int index = 0; index < getImageViewCount(); index++) {
            final SliceStack dataset = getDisplayedDataset();
            final StackPosition position =
                    getImageView(index).getSliceDisplay()
                            .getCurrentSliceLocation();
            if (dataset.getSortedImages().isValidPosition(position)
                    && dataset.getSortedImages().getImageAt(position)
                            .equals(imageId)) {
                remove(index);
                addView(index);
                if (index == selectedIndex) {
                    getImageView(selectedIndex).setFocused(true);
                }
            }
        }
    }

    /**
     * Only the mapping is removed, with no dispose; getLayer then returns nullLayer for that
     * dataset.
     */
    void removeLayer(ImageDataset dataset) {
        layers.remove(dataset);
    }

    /**
     * Recomputes the grid for the current layout position and series, and rebuilds the whole view
     * only when it differs from the stored grid.
     */
    void updateGridFromSource() {
        final Grid newGrid =
                gridFactory.createGridFor(seriesSource.getLayoutPosition(),
                        seriesSource.getSliceDisplay().getSeries());
        if (newGrid.equals(seriesSource.getGrid())) {
            return;
        }
        seriesSource.setGrid(newGrid);
        rebuild();
    }

    /**
     * Every cell reloads its measurement tools.
     */
    public void resetCurrentImage() {
        for (int index = 0; index < getImageViewCount(); index++) {
            getImageView(index).getMeasurementTools().reload();
        }
    }

    /**
     * Mouse input is expected on the viewing area, so adding any mouse, motion or wheel listener
     * to this panel throws.
     */
    @Override
    public final void addMouseListener(MouseListener listener) {
        throw new IllegalStateException(
                "Cannot add a MouseListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    @Override
    public final void addMouseMotionListener(MouseMotionListener listener) {
        throw new IllegalStateException(
                "Cannot add a MouseMotionListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    @Override
    public final void addMouseWheelListener(MouseWheelListener listener) {
        throw new IllegalStateException(
                "Cannot add a MouseWheelListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    /**
     * Computes the absolute index and reads the grid from the source, so it must not be called
     * before the source is set.
     */
    @Override
    public String toString() {
        return "SeriesView [absoluteGridIndex=" + getAbsoluteGridIndex()
                + ", hashCode="
                + Integer.toHexString(System.identityHashCode(this))
                + "]  ImageViewCount=" + getImageViewCount()
                + " ImageViewGrid=" + getSeriesSource().getGrid();
    }

    /**
     * The drag highlight is painted after super.paint so it is drawn over the cells, labelled with
     * the one-based highlight index.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        DragAndDropHighlighter.paintHighlight(this, g, dragHighlight,
                String.valueOf(highlightIndex+1));
    }

}
