/*
 * Main, multi-series viewing area for a frame. getViewingArea builds a ViewingArea from a fresh
 * overlay control, a series view history and a layout-policy supplier, gives it a border and hands
 * it to each frame extender. The other overrides answer the base class's questions by reading
 * frame state: the frame type picks the viewport count, and session preferences give the grid and
 * tiling. The viewer session backs the annotation flag and the cursor. acceptsModality decides
 * whether an image may go into an existing series view by comparing modalities and grid size.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutPreferences;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropTargetListener;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;

import com.google.common.base.Supplier;
import com.syrobex.lib.dicomtools.Modality;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;

public class MainViewingArea extends ViewingAreaBase {

    /**
     * Passed as the drag source name for the drag listeners this area creates.
     */
    private static final String areaName = "Main ViewingArea";

    private final ViewingFrame frame;

    public MainViewingArea(ViewingFrame frame) {
        super(frame);
        this.frame = frame;
    }

    @Override
    protected boolean allowsMultipleSeries() {
        return true;
    }

    @Override
    public ViewingArea getViewingArea() {
        // Each call builds new overlay state, history and manager, so two calls give two
        // independent viewing areas.
        DefaultOverlayControl state = new DefaultOverlayControl();
        SeriesViewHistory policy = new SeriesViewHistory();
        SessionPreferences prefs = frame.getSession().getPreferences();
        // The supplier rereads the preference node on every get, so a changed layout policy takes
        // effect without rebuilding the area.
        Supplier<SeriesMonitorLayoutPolicy> layoutPolicy = createLayoutPolicySupplier(prefs);

        VirtualMonitorManagerFactory manager =
        	    createVirtualMonitorManagerFactory(state, frame, policy, this, layoutPolicy, getLayoutMode());
        ViewingArea viewingArea = new ViewingArea(
                "Main",
                frame,
                this,
                state,
                manager,
                frame.getViewerSession());

        viewingArea.getPanel().setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        // Extenders run after the border is set and before the area is returned, so they see the
        // finished panel.
        notifyExtenders(viewingArea);
        return viewingArea;
    }

    private void notifyExtenders(ViewingArea viewingArea) {
        frame.getFrameExtenderList()
            .getExtenders()
            .forEach(fe -> fe.extendViewingArea(viewingArea));
    }

    @Override
    public int getLayoutMode() {
        // VIEWER frames allow the session's maximum viewport count; any other frame type is held
        // to a single viewport.
        return (frame.getFrameType() == FrameExtender.FrameType.VIEWER) ? frame.getSession().getMaxViewportCount() : 1;
    }

    @Override
    public Grid getGridLayout() {
        return LayoutPreferences.getDefaultGrid(frame.getSession().getPreferences());
    }

    @Override
    public SeriesView createSeriesView(final ViewingArea viewingArea, final int index, final ImageDataset dataset) {
        SeriesView seriesView = super.createSeriesView(viewingArea, index, dataset);
        // Refreshing right after creation makes the new view show its image without waiting for a
        // later update.
        seriesView.refreshImageView();
        return seriesView;
    }

    @Override
    public ViewingAreaDragAndDropSourceListener createDragAndDropListener(final ViewingArea viewingArea) {
        return new ViewingAreaDragAndDropSourceListener(
                viewingArea,
                areaName,
                ViewingAreaDragAndDropSourceListener.DragSourceType.DRAG_ANYTHING);
    }

    @Override
    public ImageDropTarget createMouseHandler(final ViewingArea viewingArea) {
        return new ViewingAreaDragAndDropTargetListener(viewingArea);
    }

    @Override
    public boolean isTiled() {
        // The tiled flag is stored as the viewer session's view-annotations setting, and setTiled
        // writes that same flag.
        return frame.getViewerSession().isViewAnnotationsEnabled();
    }

    @Override
    public void setTiled(final boolean tell) {
        frame.getViewerSession().setViewAnnotationsEnabled(tell);
    }

    @Override
    public Cursor getCursor() {
        return frame.getViewerSession().getMouseHandler().getDefaultCursor();
    }

    @Override
    protected boolean supportsStacking() {
        return true;
    }

    @Override
    protected boolean isPrLayoutEnabled() {
        return ViewerPreferences.getTile(frame.getSession().getPreferences().getPreferenceNode());
    }

    /**
     * Returns true when there is no viewing area, no view at the index or no series in that view.
     * An incoming modality with modality-specific settings that differs from the view's modality
     * is also accepted. Otherwise the result is whether the view's current grid equals the grid
     * gridForCount gives for the image count of the view's dataset.
     */
    @Override
    protected boolean acceptsModality(final int index, final Modality imageModality) {
        final ViewingArea viewingArea = frame.getViewingArea();
        if (viewingArea == null) {
            return true;
        }
        final SeriesView view = viewingArea.getSeriesViewAt(index);
        if (view == null) {
            return true;
        }
        final Series viewSeries = view.getSeriesInfo();
        if (viewSeries == null) {
            return true;
        }
        final Modality currentModality = viewSeries.getModality();
        if (frame.getSession().getPreferences().getModalitySettings(imageModality).isModalitySpecific() &&
                imageModality != currentModality) {
            return true;
        }
        final int newCount = view.getDataset().getImageCount();
        return view.getSeriesSource().getGrid().equals(gridForCount(newCount));
    }

    private static Supplier<SeriesMonitorLayoutPolicy> createLayoutPolicySupplier(
            SessionPreferences prefs) {
        return new SeriesMonitorLayoutPolicySupplier(prefs);
    }
}
