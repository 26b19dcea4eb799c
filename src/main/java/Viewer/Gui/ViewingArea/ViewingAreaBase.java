/*
 * Abstract strategy that a viewing area uses to build its parts: series views, image views, slice
 * renderers, overlay settings, painters and virtual monitor managers, plus the grid layout for
 * each cell. Renderable, overlay and instance providers are registered with a position and kept in
 * sorted sets, so createSliceDisplayContext and getInstances hand them out in ascending position
 * order. Layout choice runs from selectLayout through the stored preferences, with grid sizes
 * fitted to image counts by gridForCount. Subclasses decide tiling, cursor, stacking support,
 * accepted modalities and whether PR layouts are enabled.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.VirtualMonitor.GridViewHolder;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.MonitorGridLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorUtils;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.OverlayContext;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Imaging.SliceDisplay.OverlayProviderHolder;
import Viewer.Imaging.SliceDisplay.RenderableProviderHolder;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutPreferences;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.ValueSource;

import DataStructures.StateTracker;

import MelvaVo.ImageListSource;
import MelvaVo.ViewerSettings;

import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Preferences.ViewerPreferences;

import com.google.common.base.Supplier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class ViewingAreaBase
{
    public final static int MODE_SINGLE = 0;
    public final static int MODE_STACK = 1;
    public final static int MODE_GRID = 2;

    /**
     * Ordered by the position passed to the add methods. Equal positions compare equal, so a
     * second entry at a position already taken is not added.
     */
    private final SortedSet<OrderedEntry<RenderableProviderHolder>> sliceEntries = new TreeSet<>();
    private final SortedSet<OrderedEntry<OverlayProviderHolder>> seriesEntries = new TreeSet<>();
    private final SortedSet<OrderedEntry<ImageListSource>> instanceEntries = new TreeSet<>();

    /**
     * Source of session preferences, viewer session and frame extenders for everything built here.
     */
    public final AbstractMainframe mainFrame;

    public ViewingAreaBase(AbstractMainframe mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public void addSlice(RenderableProviderHolder holder, int position)
    {
        sliceEntries.add(new OrderedEntry<>(holder, position));
    }

    public void addSeries(OverlayProviderHolder holder, int position)
    {
        seriesEntries.add(new OrderedEntry<>(holder, position));
    }

    public void addInstance(ImageListSource holder, int position)
    {
        instanceEntries.add(new OrderedEntry<>(holder, position));
    }

    public abstract ViewingArea getViewingArea();

    public abstract Grid getGridLayout();

    /**
     * Each call returns a new GridIndexTracker for the given area.
     */
    public ViewingAreaLayout createViewingAreaHelper(ViewingArea viewingArea)
    {
        return new GridIndexTracker(viewingArea);
    }

    public SliceRenderer createSliceDisplayContext(
        SliceStack dataset, StackPosition stackPosition, StatusUpdatable statusUpdatable)
    {
        // Providers are collected in ascending position order each time a renderer is built, so a
        // provider added later reaches only renderers created afterwards.
        List renderableProviders = new ArrayList<>();
        for (OrderedEntry<RenderableProviderHolder> holder : sliceEntries)
            renderableProviders.add(holder.getValue().getRenderableProvider());

        List overlayProviders = new ArrayList<>();
        for (OrderedEntry<OverlayProviderHolder> holder : seriesEntries)
            overlayProviders.add(holder.getValue().getOverlayProvider());

        return new SliceRenderer(dataset, stackPosition, renderableProviders, overlayProviders, statusUpdatable);
    }

    public ImageView createImageView(SeriesView seriesView, SeriesViewDescription layout, SliceRenderer sliceDisplay,
        int viewingAreaMode)
    {
        // The mode argument is stored as the context's slice index; createImageViewFor passes its
        // slice index through here.
        ViewingContext viewingContext = new LayoutSlot(layout, sliceDisplay);
        viewingContext.setSliceIndex(viewingAreaMode);
        ImageView imageView = new ImageView(this, seriesView, viewingContext);
        // Frame extenders run on the view before releaseComponents, which is called last.
        imageView.setFocusable(true);
        applyFrameExtenders(imageView);
        imageView.releaseComponents();
        return imageView;
    }

    public List<ImageListSource> getInstances()
    {
        List<ImageListSource> instances = new ArrayList<>();
        for (OrderedEntry<ImageListSource> listSourceHolder : instanceEntries)
            instances.add(listSourceHolder.getValue());
        return instances;
    }

    public final ImageView createImageViewFor(ViewingGridElementState gridElementState, SliceRenderer sliceDisplay,
        int sliceIndex)
    {
        return createImageView(gridElementState.getSeriesView(), gridElementState.getLayout(), sliceDisplay, sliceIndex);
    }

    private void applyFrameExtenders(ImageView imageView)
    {
        // Lets the main frame add its extensions to each new image view.
        AbstractMainframe mainframe = imageView.getMainframe();
        mainframe.extendImageView(imageView);
    }

    public abstract ViewingAreaDragAndDropSourceListener createDragAndDropListener(ViewingArea viewingArea);

    public abstract ImageDropTarget createMouseHandler(ViewingArea viewingArea);

    public abstract boolean isTiled();

    public abstract void setTiled(boolean state);

    public abstract Cursor getCursor();

    public abstract int getLayoutMode();

    protected abstract boolean supportsStacking();

    /**
     * Defaults to single-series views; subclasses may override this.
     */
    protected boolean allowsMultipleSeries()
    {
        return false;
    }

    /**
     * Picks the stored layout for the modality. A PR series with PR layouts enabled gets a grid
     * fitted to seriesSize. A modality the subclass accepts at the cell keeps the stored layout.
     * Otherwise the grid size of the series view already at that cell is copied in, and the layout
     * stays as stored when the cell is empty.
     */
    public SeriesViewDescription selectLayout(int cellIndex, Modality modality, int seriesSize)
    {
        SeriesViewDescription seriesViewDescription = loadLayoutFor(ModalityRegistry.forModality(modality));
        if (modality == Modality.PR && isPrLayoutEnabled())
            return applyGridSize(seriesViewDescription, seriesSize);
        if (acceptsModality(cellIndex, modality))
            return seriesViewDescription;
        return applyDefaultGrid(seriesViewDescription, cellIndex);
    }

    private SeriesViewDescription loadLayoutFor(LogicalModality modality)
    {
        SessionPreferences preferences = mainFrame.getSession().getPreferences();
        return LayoutPreferences.getFirstLayout(preferences, modality);
    }

    private static SeriesViewDescription applyGridSize(SeriesViewDescription layoutDescriptor, int seriesSize)
    {
        // Mutates and returns the same descriptor; for example, seriesSize 5 sets the grid size of
        // a 2-row, 3-column grid.
        layoutDescriptor.setGridSize(gridForCount(seriesSize).getGridSize());
        return layoutDescriptor;
    }

    protected abstract boolean isPrLayoutEnabled();

    protected abstract boolean acceptsModality(int cellIndex, Modality modality);

    private SeriesViewDescription applyDefaultGrid(SeriesViewDescription layoutDescriptor, int cellIndex)
    {
        // Reads the main frame's viewing area, not one passed in, to find the series at the cell.
        SeriesView seriesView = mainFrame.getViewingArea().getSeriesViewAt(cellIndex);
        if (seriesView != null)
        {
            SeriesViewProperties gridElementState = seriesView.getSeriesSource();
            Grid grid = gridElementState.getGrid();
            layoutDescriptor.setGridSize(grid.getGridSize());
        }
        return layoutDescriptor;
    }

    public Grid createGridFor(SeriesViewDescription layoutDescriptor, ImageDataset dataset)
    {
        // Read-only datasets under enabled PR layouts get a grid fitted to their image count,
        // ignoring the descriptor.
        if (dataset.isReadOnly() && isPrLayoutEnabled())
            return gridForCount(dataset.getImageCount());
        return gridForDataset(layoutDescriptor, dataset);
    }

    protected static final Grid gridForDataset(SeriesViewDescription layoutDescriptor, ImageDataset dataset)
    {
        int count = dataset.getImageCount();
        int columns = layoutDescriptor.getNumberOfColumns();
        int rows = layoutDescriptor.getNumberOfRows();
        // A compact layout shrinks to fit when there are fewer images than cells: a 3x4 layout
        // with 5 images becomes 2 rows by 3 columns. With 12 or more images it stays 3x4.
        if (layoutDescriptor.isCompactLayout() && count < rows * columns)
            return gridForCount(count);
        return new Grid(rows, columns);
    }

    protected static final Grid gridForCount(int count)
    {
        // Gives a near-square grid with the columns rounded up first. For example, 5 gives columns
        // ceil(2.24)=3 and rows ceil(5/3)=2, and 10 gives 4 columns and 3 rows. A count of 0, 1 or
        // below stays 1x1.
        int rows = 1;
        int columns = 1;
        if (count > 1)
        {
            columns = (int)Math.ceil(Math.sqrt(count));
            rows = (int)Math.ceil(((double)count) / columns);
        }
        return new Grid(rows, columns);
    }

    public SeriesView createSeriesView(ViewingArea viewingArea, int cellIndex, ImageDataset dataset)
    {
        // An empty cell yields a fresh SeriesViewDescription rather than the cell's layout.
        SeriesViewDescription layouts = getAreaLayout(viewingArea, cellIndex);
        SliceStack stack = SliceStack.create(dataset, layouts, mainFrame.getViewerSession().getAttachments());
        DefaultSeriesViewProperties state = new DefaultSeriesViewProperties(layouts, stack);
        // Stacking is offered only when the subclass supports it and the dataset is not read-only.
        // The pending value is 1 while the viewer session is pending, else 0.
        SeriesView seriesView = new SeriesView(
            state, viewingArea, this, allowsMultipleSeries(), getPendingState(), supportsStacking()
            && !dataset.isReadOnly());
        // Extenders run after construction so each receives a fully built series view.
        registerSeriesView(seriesView);
        return seriesView;
    }

    private void registerSeriesView(SeriesView seriesView)
    {
        // Each frame extender, in list order, gets the new series view to extend.
        mainFrame.getFrameExtenderList().getExtenders().forEach(element -> element.extendSeriesView(seriesView));
    }

    private static SeriesViewDescription getAreaLayout(ViewingArea viewingArea, int cellIndex)
    {
        ViewingGridElementState element = viewingArea.getCellAt(cellIndex);
        if (element == null)
            return new SeriesViewDescription();
        return element.getLayout();
    }

    protected int getPendingState()
    {
        if (mainFrame.getViewerSession().isPending())
            return 1;
        return 0;
    }

    /**
     * Builds an empty cell's view over the dataset returned by DatasetDefaults.getInstance().
     */
    protected SeriesView createDefaultSeriesView(ViewingArea viewingArea, int cellIndex)
    {
        return createSeriesView(viewingArea, cellIndex, DatasetDefaults.getInstance());
    }

    public OverlayContext createOverlaySettings()
    {
        // Preferences are captured once, and every getter below reads them at call time, so later
        // preference changes show without rebuilding the context.
        SessionPreferences prefs = mainFrame.getSession().getPreferences();
        return new OverlayContext()
        {
            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getDateInstance(prefs.getDateStyle());
            }

            @Override
            public Color getForegroundColor()
            {
                return prefs.getTextColor();
            }

            @Override
            public boolean isAnnotationVisible()
            {
                return prefs.isAnnotationEnabled();
            }

            @Override
            public int getFontSize()
            {
                return prefs.getFontSizeValue();
            }

            @Override
            public int getDecimalPlaces()
            {
                return prefs.getDecimalPlacesSetting();
            }

            @Override
            public StateTracker getStateTracker()
            {
                return prefs.getStateTracker();
            }

            @Override
            public Color getBackgroundColor()
            {
                // Returns the image orientation text colour from the preference node.
                return ViewerPreferences.getImageOrientationTextColour(prefs.getPreferenceNode());
            }

            @Override
            public DateFormat getTimeFormat()
            {
                return prefs.getTimeFormat();
            }

            @Override
            public boolean isMeasurementEnabled()
            {
                return prefs.isMeasurementEnabled();
            }

            @Override
            public boolean supportsModality(LogicalModality logicalModality)
            {
                ViewerSettings settings = prefs.getSettingsFor(logicalModality);
                // True only when settings exist for the modality and their hide-empty-elements
                // flag is set.
                return settings != null && settings.isHideEmptyElements();
            }

            @SuppressWarnings({ "rawtypes" })
            private List getOverlayElements(LogicalModality logicalModality, String key)
            {
                ViewerSettings settings = prefs.getSettingsFor(logicalModality);
                // A modality without settings gets a new empty list, so callers can still add to
                // it.
                return settings == null ? new ArrayList() : settings.getOverlayList(key);
            }

            @SuppressWarnings({ "rawtypes" })
            @Override
            public List getUpperAnnotations(LogicalModality logicalModality)
            {
                return getOverlayElements(logicalModality, "Overlay Top Left");
            }

            @SuppressWarnings("rawtypes")
            @Override
            public List getLowerAnnotations(LogicalModality logicalModality)
            {
                List elements = getOverlayElements(logicalModality, "Overlay Top Right");
                // X-ray lists get the image enhancement element appended after the configured
                // elements.
                if (logicalModality.equals(LogicalModality.XRAY))
                    elements.add(OverlayElements.imageEnhancementElement);
                return elements;
            }

            @SuppressWarnings("rawtypes")
            @Override
            public List getSideAnnotations(LogicalModality logicalModality)
            {
                return getOverlayElements(logicalModality, "Overlay Lower Right");
            }

            @Override
            public ValueSource<MeasurementOverlayUnitEnum> getUnitSetting()
            {
                // A new source per call. The value is parsed from the stored unit string on each
                // read, and availability is always reported as true.
                return new ValueSource<MeasurementOverlayUnitEnum>()
                {
                    @Override
                    @SuppressWarnings("unchecked")
                    public MeasurementOverlayUnitEnum getValue()
                    {
                        return getUnit();
                    }

                    @Override
                    public boolean isValueAvailable()
                    {
                        return true;
                    }

                    public MeasurementOverlayUnitEnum getUnit()
                    {
                        return MeasurementOverlayUnitEnum.fromString(prefs.getMeasurementUnit());
                    }
                };
            }

            @Override
            public String getUnitLabel()
            {
                // Returns the highlight mode read from the preference node.
                return ViewerPreferences.getHighlightMode(prefs.getPreferenceNode());
            }
        };
    }

    public OverlayLayer createPainter(ImageView imageView)
    {
        // Painting is delegated to the image view's drawContent; the layer reports no component of
        // its own.
        return new OverlayLayer()
        {
            @Override
            public void paintOverlay(Graphics2D graphics)
            {
                imageView.drawContent(graphics);
            }

            @Override
            public Component getComponent()
            {
                return null;
            }
        };
    }

    protected static VirtualMonitorProvider createVirtualMonitorProvider(SeriesViewHistory seriesHistory)
    {
        return new VirtualMonitorProvider()
        {
            @Override
            public GridViewHolder getGridViewHolder(int index)
            {
                // Each call wraps a new GridSlot over the shared series history in a new holder.
                GridSlot slot = new GridSlot(seriesHistory);
                return new GridViewHolder(slot);
            }
        };
    }

    protected static SeriesElementFactory createSeriesViewFactory(ViewingArea viewingArea, ViewingAreaBase viewingAreaStrategy)
    {
        return new SeriesElementFactory()
        {
            @Override
            public SeriesView createElement(int cellIndex, ImageDataset series)
            {
                // Filled cells announce the new series view through the main frame's handle event;
                // createEmptyElement builds the default view without firing it.
                SeriesView seriesView = viewingAreaStrategy.createSeriesView(viewingArea, cellIndex, series);
                viewingArea.getMainFrame().fireHandleEvent(seriesView);
                return seriesView;
            }

            @Override
            public SeriesView createEmptyElement(int index)
            {
                return viewingAreaStrategy.createDefaultSeriesView(viewingArea, index);
            }
        };
    }

    protected static VirtualMonitorManagerFactory createVirtualMonitorManagerFactory(
        OverlayControl overlayControl, AbstractMainframe mainFrame, SeriesViewHistory seriesHistory,
        ViewingAreaBase viewingAreaStrategy, Supplier<SeriesMonitorLayoutPolicy> policy,
        int numberOfVirtualMonitors)
    {
        return new VirtualMonitorManagerFactory()
        {
            @Override
            public VirtualMonitorLayoutApi createManager(ViewingArea viewingArea)
            {
                // Trace message only; it records the monitor count and the frame.
                DebugUtilities.printTrace("Create VirtualMonitorManager"
                    + " with " + numberOfVirtualMonitors + " virtual monitor(s) for frame " + mainFrame.getName()
                    + "[" + mainFrame.getFrameType() + "]");
                SeriesElementFactory seriesViewFactory = createSeriesViewFactory(viewingArea, viewingAreaStrategy);
                VirtualMonitorProvider virtualMonitorProvider = createVirtualMonitorProvider(seriesHistory);
                // The same provider instance shapes the monitor grid and is handed to the layout,
                // so both build holders the same way.
                MonitorGridLayout monitors = VirtualMonitorUtils.createMonitorsWithGrid(
                    numberOfVirtualMonitors, viewingAreaStrategy.getGridLayout(), virtualMonitorProvider);
                return new VirtualMonitorLayout(
                    overlayControl, policy, virtualMonitorProvider, seriesViewFactory, mainFrame.getEventDispatcher(),
                    mainFrame.getViewerSession(), mainFrame.getViewerSession().getMarkup(), monitors, seriesHistory, mainFrame.getSession());
            }
        };
    }
}
