/*
 * Configures a one-cell viewing area for key images. getViewingArea builds the area with a fresh
 * overlay state, a fresh series history and a REPEAT layout policy, then gives its panel a
 * one-pixel gray border. Series views start hidden and become visible only when their dataset
 * holds images, and acceptsModality refuses every modality. For a read-only dataset,
 * createImageView sizes the renderer from the stored snapshot before the base view is built.
 * Tiling state and the cursor come from the frame's viewer session.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.KeyImage.ImageSnapshot;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.ImageDropTarget;
import Viewer.MouseHandler.ImageEditorDropTarget;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;

import com.google.common.base.Supplier;
import com.syrobex.lib.dicomtools.Modality;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Factory for a single-cell key image area. Its series views are hidden while they have no image
 * and are not matched to any modality.
 */
public abstract class KeyImageViewingArea extends ViewingAreaBase {
	/**
	 * Passed to the drag source listener to identify drags that start in this area.
	 */
	private static final String VIEWING_AREA_NAME = "KeyImage ViewingArea";

	protected final BaseImageFrame frame;

	public KeyImageViewingArea(BaseImageFrame frame) {
		super(frame);
		this.frame = frame;
	}

	protected abstract String getName();

	@Override
	public ViewingArea getViewingArea() {
		// The same overlay state object goes to both the monitor factory and the area, so the two
		// share it.
		DefaultOverlayControl areaState = new DefaultOverlayControl();
		VirtualMonitorManagerFactory factory = createVirtualMonitorManagerFactory(areaState, frame,
				new SeriesViewHistory(), this, createLayoutPolicySupplier(), getLayoutMode());
		ViewingArea area = new ViewingArea(getName(), frame, this, areaState, factory, frame.getViewerSession());
		area.getPanel().setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		return area;
	}

	@Override
	public int getLayoutMode() {		
		return 1;
	}
	
	@Override
	public SeriesView createSeriesView(ViewingArea area, int cellIndex, ImageDataset series) {

		SeriesView seriesView = super.createSeriesView(area, cellIndex, series);
		// A view is shown once its dataset holds an image; the empty ones stay hidden.
		seriesView.setVisible(series.getImageCount() > 0);
		return seriesView;
	}

	@Override
	protected SeriesView createDefaultSeriesView(ViewingArea viewingArea, int cellIndex) {
		SeriesView seriesView = super.createDefaultSeriesView(viewingArea, cellIndex);
		// Default views are hidden as well, just like series views whose dataset is empty.
		seriesView.setVisible(false);
		return seriesView;
	}
	
	@Override
	public ImageView createImageView(SeriesView seriesView, SeriesViewDescription description, SliceRenderer renderer,
			int screenIndex) {
		// Only read-only datasets are treated as key image series, and the cast below relies on
		// every read-only dataset being a KeyImageSeries.
		if (renderer.hasValidImage() && renderer.getImageDataset().isReadOnly()) {
			KeyImageSeries keyImageSeries = (KeyImageSeries)renderer.getImageDataset();

			ImageSnapshot snapshot = keyImageSeries.getImage(renderer.getCurrentImageId());
			// The aspect ratio and panel size are set before super.createImageView, so the new
			// view is built from the snapshot's geometry.
			renderer.setScreenAspectRatio(snapshot.getScreenAspectRatio());
			
			Dimension size = snapshot.getSize();
			// A snapshot without a stored size falls back to 1 by 1, so the panel size set below
			// is never null.
			if (size == null) {
				size = new Dimension(1, 1);
			}
			renderer.setPanelSize(size);
		}
		ImageView view = super.createImageView(seriesView, description, renderer, screenIndex);
		// For a key image the view's size is the snapshot size set above; otherwise it is whatever
		// panel size the renderer already had.
		view.setSize(renderer.getPanelSize());
		return view;
	}

	@Override
	public Grid getGridLayout() {
		return new Grid(1, 1);
	}

	@Override
	public ViewingAreaDragAndDropSourceListener createDragAndDropListener(ViewingArea source) {
		return new ViewingAreaDragAndDropSourceListener(source, VIEWING_AREA_NAME,
				ViewingAreaDragAndDropSourceListener.DragSourceType.DRAG_ANYTHING);
	}

	@Override
	public ImageDropTarget createMouseHandler(ViewingArea source) {
		// Drops in this area are handled by an image editor drop target.
		return new ImageEditorDropTarget(source);
	}

	@Override
	public boolean isTiled() {
		return frame.getViewerSession().isTiled();
	}

	@Override
	public void setTiled(boolean tile) {
		frame.getViewerSession().setTiled(tile);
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
		return true;
	}

	@Override
	protected boolean acceptsModality(int cellIndex, Modality modality) {
		// Returning false for every modality means no cell here is matched to a series by
		// modality.
		return false;
	}

	protected SeriesView createSeriesDisplay(ViewingArea viewingArea, SeriesViewProperties seriesProperties) {
		// The view takes this area's multiple-series setting and pending state, and stacking is
		// always on here.
		return new SeriesView(seriesProperties, viewingArea, this, allowsMultipleSeries(), getPendingState(),
				supportsStacking());
	}

	private static Supplier<SeriesMonitorLayoutPolicy> createLayoutPolicySupplier() {
		// The supplier holds no state, and each call to get returns REPEAT.
		return new Supplier<SeriesMonitorLayoutPolicy>() {
			
			@Override
			public SeriesMonitorLayoutPolicy get() {
				return SeriesMonitorLayoutPolicy.REPEAT;
			}
		};
	}
}
