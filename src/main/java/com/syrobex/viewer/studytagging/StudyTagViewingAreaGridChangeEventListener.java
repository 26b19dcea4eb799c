/*
 * Restores a saved viewport (its layout grid, the image shown and a presentation state) into one
 * viewing-area cell after that cell is reset. The constructor indexes the saved viewport infos by
 * absolute grid index and keeps the layout grid as it was at creation. Each event passes a chain
 * of checks in eventReceived before restoreViewport runs. A restore happens only if the event
 * requested a reset, the current layout still matches that grid ignoring fractions, the cell has a
 * saved entry and is not in USER context, and the series UID matches.
 */
package com.syrobex.viewer.studytagging;

import GuiUtilities.Event.EventListener;

import Viewer.Event.GridIndexEvent;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.KeyImage.KeyImageReader;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.studytagging.model.ViewportInfo;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

class StudyTagViewingAreaGridChangeEventListener implements EventListener<GridIndexEvent> {

	private final VirtualMonitorLayoutApi mVirtualMonitorsManager;
	private final Grid mReferenceLayoutGrid;
	private final ImmutableMap<Integer, ViewportInfo> mViewportInfosToRestore;

	/**
	 * Listener to restore bookmark viewing context based on an event generated after viewport is reset.
	 */
	public StudyTagViewingAreaGridChangeEventListener(VirtualMonitorLayoutApi virtualMonitorsManager,
		Grid layoutAtCreation, Collection<ViewportInfo> viewportInfosToApply) {
		Objects.requireNonNull(viewportInfosToApply);
		// Every later event compares the current layout against this grid, so any layout change
		// after construction stops all restoring.
		mReferenceLayoutGrid = Objects.requireNonNull(layoutAtCreation).copy();
		mVirtualMonitorsManager = Objects.requireNonNull(virtualMonitorsManager);

		// Collectors.toMap throws IllegalStateException on duplicate keys, so two infos with the
		// same absolute grid index (for example two with index 3) make construction fail;
		// ImmutableMap.copyOf also rejects null keys or values.
		mViewportInfosToRestore = ImmutableMap.copyOf(viewportInfosToApply.stream().collect(
			Collectors.toMap(ViewportInfo::getAbsoluteGridIndex, Function.identity())));
	}

	@Override
	public void eventReceived(GridIndexEvent gridEvent) {
		// Only reset events restore; ordinary grid index changes are ignored.
		if (!gridEvent.isResetRequested()) {
			return;
		}

		if (mViewportInfosToRestore.isEmpty()) {
			return;
		}

		Grid currentLayoutGrid = mVirtualMonitorsManager.getLayout().getGridSnapshot();
		if (!mReferenceLayoutGrid.equalsIgnoreFractions(currentLayoutGrid)) {
			return;
		}

		// Cells without a saved entry are left as the reset made them.
		ViewportInfo viewportInfoToRestore = mViewportInfosToRestore.get(gridEvent.getGridIndex());
		if (viewportInfoToRestore == null) {
			return;
		}

		ViewingGridElementState viewingContextState = mVirtualMonitorsManager.getDatasets()
			.get(gridEvent.getGridIndex());
		// A cell whose context is USER is never overwritten; a cell with no state entry at all
		// still goes on to be restored.
		if (viewingContextState != null && ViewingGridElementContext.USER.equals(viewingContextState.getContext())) {
			return;
		}

		SeriesView seriesView = mVirtualMonitorsManager.getDisplayedViewers().get(gridEvent.getGridIndex());
		ImageDataset imageDataset = seriesView.getDataset();
		// A dataset without a study series skips the UID check and is still restored.
		if (imageDataset.getStudySeries() != null) {
			String datasetSeriesUID = imageDataset.getStudySeries().getSeriesInstanceUid();
			if (!viewportInfoToRestore.getSeriesUid().equals(datasetSeriesUID)) {
				return;
			}
		}

		DebugUtilities.printTrace("Study Tagging: Restore viewport at absolute grid index["
			+ gridEvent.getGridIndex() + "] " + viewportInfoToRestore);

		restoreViewport(seriesView, viewportInfoToRestore);
	}

	/**
	 * The viewport's layout grid is applied first, even when the series check below stops the rest
	 * of the restore.
	 */
	private static void restoreViewport(SeriesView seriesView, ViewportInfo viewportInfo) {
		seriesView.setGrid(viewportInfo.getLayoutGrid());

		ImageDataset dataset = seriesView.getDataset();
		Series series = dataset.getStudySeries();

		if (series == null || !series.hasSeriesReader()) {
			return;
		}

		// Only the first image view (index 0) is positioned and given the presentation state.
		ImageView imageView = seriesView.getImageView(0);
		ImageId imageId = seriesView.getSeriesInfo().getHeader().findImageId(viewportInfo.getImageUid(),
			viewportInfo.getFrameNumber());
		// When the saved image and frame are not found, only a warning is logged, and the
		// presentation state is still applied below.
		if (imageId == null) {
			DebugUtilities.printWarning("Study Tagging: Can not restore image stack position for imageId=[" + imageId
				+ "] " + viewportInfo);
		}
		else {
			restoreImageStackPosition(imageView, imageId);
		}

		// Read-only datasets keep their current presentation state.
		if (!dataset.isReadOnly()) {
			applyPresentationState(viewportInfo, imageView.getSliceState());
		}
	}

	/**
	 * Looks up the image's position in the stack's sorted image order and scrolls there, tagged
	 * with the SYSTEM originator.
	 */
	private static void restoreImageStackPosition(ImageView imageView, ImageId imageId) {
		SliceStack imageStack = imageView.getSliceState();
		StackPosition imagePosition = imageStack.getSortedImages().getPosition(imageId);
		ImageNavigator.scrollToPosition(imageView, imagePosition, ImageNavigator.Originator.SYSTEM);
	}

	/**
	 * Invalid presentation-state data is skipped silently, while DICOM or IO failures while
	 * decoding or applying it are logged and not rethrown, so the event handler returns normally.
	 */
	private static void applyPresentationState(ViewportInfo viewportInfo, SliceStack imageStack) {
		if (!StudyTagUtils.isValidPresentationStateData(viewportInfo.getPresentationStateData())) {
			return;
		}
		try {
			DicomObject windowingMetaData = StudyTagUtils.extractPresentationStateDicomObject(
				viewportInfo.getPresentationStateData());
			KeyImageReader.apply(imageStack, new KeyImageReader(windowingMetaData, false));
		}
		catch (DicomException | IOException exception) {
			DebugUtilities.printException("Failed to apply Study Tag presentation state for viewport["
				+ viewportInfo.getAbsoluteGridIndex() + "]", exception);
		}
	}

}
