/*
 * Builds the "3D" and "reformat" tab descriptors for one image view, and serves as the toolbar
 * model, slab controller and toolbar listener those tabs call back into. Each tab first checks
 * whether the view already holds a Fovia dataset. If it does, the tab's listener pushes transfer
 * function, filter and thickness settings to the view on refresh, and rebuilds its panel on
 * resume. If it does not, the listener builds a new reformatted view on start through
 * createReformatView. Most getters and setters delegate to FoviaViewHelper for the single
 * imageView field, so the tabs and the controller share that view's state.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.AdvancedVisualizationSessionState;
import MelvaVo.Icons;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.IconProvider;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaDescriptor;
import Viewer.Gui.ViewingArea.ViewingAreaListener;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.WorldReferenceSliceManager;
import Viewer.Layout.Grid;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

public class AdvancedVisualizationTabs implements SlabController, ToolbarModel, ToolbarListener {

	private static final ImageIcon boxIcon = Icons.getIcon("box_white_closed.png");

	private static final ImageIcon toolbarIcon = Icons.getIcon("volume-toolbar-icon.png");

	private final ImageView imageView;
	private final MprImageViewHandler mprLayoutManager;
	private final ObliqueToolAction renderRefresher;
	/**
	 * Its session supplies the frame count that both tab buttons report.
	 */
	final AdvancedVisualizationSessionState feature; /* package access for innerclasses */

	public AdvancedVisualizationTabs(ImageView imageView, AdvancedVisualizationSessionState feature, MprImageViewHandler mprLayoutManager,
			ObliqueToolAction renderRefresher) {

		this.imageView = imageView;
		this.feature = feature;
		this.mprLayoutManager = mprLayoutManager;
		this.renderRefresher = renderRefresher;
	}

	public ViewingAreaDescriptor create3DTab() {

		VisualizationToolbar toolbar = new VisualizationToolbar(feature);
		// With a Fovia dataset present, the 3D tab is enabled only while the view is not yet a
		// Fovia view, and the reformat tab only while it is. Without one, both tabs are enabled
		// and instead create a reformat on start.
		if (FoviaViewHelper.hasFoviaDataset(imageView)) {
			boolean enabled = !FoviaViewHelper.isFoviaView(imageView);
			ViewingAreaListener listener = createVolumeListener(this, imageView, toolbar, renderRefresher);
			return new ViewingAreaDescriptor("3D", toolbar, createToolbarButton(toolbarIcon), enabled, listener);

		} else {
			// VIEW3D_PARALLEL becomes the filter of the reslice that createReformatView builds
			// when this tab starts.
			ViewingAreaListener listener = createMprListener(imageView, FilterType.VIEW3D_PARALLEL);
			return new ViewingAreaDescriptor("3D", toolbar, createToolbarButton(toolbarIcon), true, listener);
		}
	}

	public ViewingAreaDescriptor createReformatTab() {

		SlabbingPanel slabbing = new SlabbingPanel(feature);

		if (FoviaViewHelper.hasFoviaDataset(imageView)) {
			boolean enabled = FoviaViewHelper.isFoviaView(imageView);
			ViewingAreaListener listener = createReformatListener(this, imageView, slabbing, renderRefresher);
			return new ViewingAreaDescriptor("reformat", slabbing, createToolbarButton(boxIcon), enabled, listener);

		} else {
			ViewingAreaListener listener = createMprListener(imageView, FilterType.MPR_AVERAGE);
			return new ViewingAreaDescriptor("reformat", slabbing, createToolbarButton(boxIcon), true, listener);
		}
	}

	/**
	 * The count is read from the session on each call, so the button follows the current frame
	 * count rather than a value captured here.
	 */
	private IconProvider createToolbarButton(final ImageIcon icon) {
		return new IconProvider() {
			@Override
			public int getCount() {
				return feature.getSession().getFrameCount();
			}

			@Override
			public ImageIcon getIcon() {
				return icon;
			}
		};
	}

	@Override
	public List<Integer> getScales() {
		// No scales are offered; the empty list is immutable.
		return Collections.emptyList();
	}

	@Override
	public View3DTransferFunction getActiveTransferFunction() {
		return findTransferFunction(imageView);
	}

	@Override
	public List<View3DTransferFunction> getTransferFunctions() {
		return View3DTransferFunctions.getView3DPresets();
	}

	@Override
	public List<FilterType> getFilters() {
		// A new list is built on each call, so callers may change it; the order is average, MIP,
		// then MinIP.
		List<FilterType> filters = new ArrayList<FilterType>();
		filters.add(FilterType.MPR_AVERAGE);
		filters.add(FilterType.MPR_MIP);
		filters.add(FilterType.MPR_MINIP);
		return filters;
	}

	@Override
	public Double getThickness() {
		return FoviaViewHelper.getScale(imageView);
	}

	@Override
	public Double getDefaultThickness() {
		return FoviaViewHelper.getZoom(imageView);
	}

	@Override
	public FilterType getFilterType() {
		return FoviaViewHelper.getFilterType(imageView);
	}

	@Override
	public void onTransferFunctionChanged(View3DTransferFunction tf) {
		FoviaViewHelper.setTransferFunction(tf, imageView);
	}

	@Override
	public void setImagePlane(ImagePlanes imagePlane) {
		// A plane other than these three leaves the orientation unchanged, but the slice index is
		// still reset below.
		if (imagePlane == ImagePlanes.AXIAL) {
			FoviaViewHelper.setOrientation(ViewOrientation.AXIAL, imageView);
		} else if (imagePlane == ImagePlanes.SAGITTAL) {
			FoviaViewHelper.setOrientation(ViewOrientation.SAGITTAL, imageView);
		} else if (imagePlane == ImagePlanes.CORONAL) {
			FoviaViewHelper.setOrientation(ViewOrientation.CORONAL, imageView);
		}
		// Resetting returns to the first stack position after an orientation change; it does
		// nothing unless the view is a Fovia view.
		resetSliceIndex(imageView);
	}

	@Override
	public void setEnabled(boolean state) {
		renderRefresher.refresh();
	}

	@Override
	public boolean isOriginalThickness() {
		return mprLayoutManager.isApplicable(imageView);
	}

	@Override
	public void setFilterType(FilterType mode) {
		FoviaViewHelper.setFilterType(mode, imageView);
	}

	@Override
	public void refresh() {
		FoviaViewHelper.createCustomReconstruction(imageView);
	}

	@Override
	public void setMprMode(MprModeLayoutPanel.MprModeLayoutType mode, Grid grid) {
		mprLayoutManager.applyMprLayout(imageView, mode, grid);
	}

	@Override
	public void setThickness(Double thickness) {
		// Unboxing means a null thickness throws NullPointerException here.
		FoviaViewHelper.setZoom(thickness.doubleValue(), imageView);
	}

	private static void resetSliceIndex(ImageView view) {
		if (!FoviaViewHelper.isFoviaView(view)) {
			return;
		}
		// For Fovia views the slice cursor is cast to WorldReferenceSliceManager; a cursor of
		// another type would throw ClassCastException.
		WorldReferenceSliceManager navigator = (WorldReferenceSliceManager) view.getSliceState().getImageCursor();
		navigator.moveTo(new StackPosition(0));
		FoviaViewHelper.refreshView(view, true);
	}

	private static ViewingAreaListener createVolumeListener(final AdvancedVisualizationTabs tabs, final ImageView view,
			final VisualizationToolbar toolbar, final ObliqueToolAction tool) {

		return new NoOpViewingAreaListener() {

			@Override
			public void onRefresh() {
				View3DTransferFunction defaultTf = View3DTransferFunctions.getDefaultTransferFunction();
				View3DTransferFunction viewTf = findTransferFunction(view);
				View3DTransferFunction lastTf = toolbar.getTransferFunction();

				// Priority is the function already on the view, then the toolbar's last choice,
				// then the preset default. A view whose dataset is not Fovia gets null from
				// findTransferFunction, so the toolbar's choice, or failing that the default, is
				// applied.
				View3DTransferFunction tf;
				if (viewTf != null) {
					tf = viewTf;
				} else if (lastTf != null) {
					tf = lastTf;
				} else {
					tf = defaultTf;
				}

				FoviaViewHelper.setTransferFunction(tf, view);
				// The event is fired only after the transfer function is set, so listeners observe
				// the updated view.
				view.getMainframe().fireEvent(new VolumeFilterEvent(view, FilterType.VIEW3D_PARALLEL));
			}

			@Override
			public void onResume() {
				// Views without a Fovia dataset keep their toolbar as it is.
				if (!FoviaViewHelper.hasFoviaDataset(view)) {
					return;
				}
				toolbar.rebuildDefault(tabs);
			}
		};
	}

	private static ViewingAreaListener createReformatListener(final AdvancedVisualizationTabs tabs, final ImageView view,
			final SlabbingPanel slabbing, final ObliqueToolAction tool) {

		return new NoOpViewingAreaListener() {

			@Override
			public void onRefresh() {
				// Filter and thickness come from the slabbing panel and are applied to the view
				// before the event announces the filter.
				FilterType filter = slabbing.getFilterType();
				FoviaViewHelper.setFilterType(filter, view);
				FoviaViewHelper.setZoom(slabbing.getThickness(), view);
				view.getMainframe().fireEvent(new VolumeFilterEvent(view, filter));
			}

			@Override
			public void onResume() {
				if (!FoviaViewHelper.hasFoviaDataset(view)) {
					return;
				}
				slabbing.refresh(tabs);
			}
		};
	}

	private static ViewingAreaListener createMprListener(final ImageView view, final FilterType filterType) {

		return new NoOpViewingAreaListener() {

			@Override
			public void onStart() {
				createReformatView(view, filterType);
			}

			@Override
			public boolean canProceed(boolean enabled) {
				// The flag is not consulted; proceeding depends only on the view holding a Fovia
				// dataset.
				return FoviaViewHelper.hasFoviaDataset(view);
			}
		};
	}

	/**
	 * Tries to find the currently used {@link View3DTransferFunction} on the view. This will only look through Fovia
	 * render datasets.
	 */
	static View3DTransferFunction findTransferFunction(ImageView view) {
		// Returns null for views without a Fovia dataset, and callers must allow for that.
		if (!FoviaViewHelper.hasFoviaDataset(view)) {
			return null;
		}
		// The dataset is cast to FoviaVolumeDataset, and a fresh render data provider is created
		// on each call just to read its transfer function.
		return ((FoviaVolumeDataset) view.getDataset()).createRenderDataProvider().getTransferFunction();
	}

	static void createReformatView(ImageView imageView, FilterType filterType) {
		// The source view must not already be reformatted; calling this twice on the same view
		// throws.
		if (FoviaViewHelper.hasFoviaDataset(imageView)) {
			throw new IllegalStateException("ImageView already contains a reformatted dataset");
		}

		ViewingFrame viewingFrame = (ViewingFrame) imageView.getViewingArea().getViewingArea().getMainFrame();
		ViewerSession session = viewingFrame.getSession();
		SeriesSet seriesSet = session.getSeriesSet();
		// The super-series state is captured before the new view exists, so that it can be
		// mirrored onto that view below.
		boolean superseries = SuperSeriesController.isSuperSeries(imageView.getViewingArea());
		// The reformatted view is created at the last non-empty index of the viewing area and
		// looked up there again after creation.
		int imageIndex = imageView.getViewingArea().getViewingArea().findLastNonEmptyIndex();
		VolumeLoaderManager library = FoviaViewHelper.getVolumeLoaderManager(session);
		ImageId currentImageId = imageView.getCurrentImageId();
		FoviaSourceDataset fovia = FoviaViewHelper.getDatasetFor(imageView.getDataset(), currentImageId, seriesSet, library);
		// Each reslice gets a new random UID and is created as an internal, visible series.
		FoviaVolumeDataset reslice = FoviaViewHelper.createReslice(fovia, Uid.getRandomUid(), "OBLIQUE REFORMAT", seriesSet,
				InternalStudySource.INTERNAL_VISIBLE);
		reslice.setFilterType(filterType);
		// The source series is refreshed once the reslice exists, so that its series list includes
		// the new dataset.
		fovia.getStudySeries().refresh();
		FoviaViewHelper.createView(reslice, imageIndex, false, true, viewingFrame);

		// The new view is taken as the first image view of the series view at imageIndex.
		ImageView reformattedView = viewingFrame.getViewingArea().getSeriesViewAt(imageIndex).getImageView(0);
		if (superseries != SuperSeriesController.isSuperSeries(reformattedView.getViewingArea())) {
			SuperSeriesController.toggleSuperSeries(reformattedView.getViewingArea());
		}
		// The source view's world location is captured so that the reslice opens at the same
		// point; display parameters and tools are then copied before the reslice is registered
		// with the frame.
		AbsoluteLocation locationInWcs = imageView.getSliceDisplay().getCurrentAbsoluteLocation();

		FoviaViewHelper.applyReslice(imageView.getDataset(), reformattedView, locationInWcs, false);
		FoviaViewHelper.copyDisplayParameters(imageView.getDisplayParameters(), reformattedView.getSliceDisplay().getDisplayParameters());
		FoviaViewHelper.copyTools(imageView.getSliceState(), reformattedView.getSliceState());
		FoviaViewHelper.registerReslice(viewingFrame, reslice);
		reslice.getStudySeries().refresh();
	}
}
