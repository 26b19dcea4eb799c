/*
 * Static helpers that build an oblique reformat volume from a source image dataset, reserve a grid
 * slot in a viewing area, and move a reformatted view to a world location. Callers combine them,
 * and no state is kept between calls.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class ReformatFactory {

	/**
	 * Same as the full overload, with shouldAddExtendedDP set to true.
	 */
	public static FoviaVolumeDataset createReformatDataset(ViewingFrame viewingFrame, ImageDataset fromDataset, ImageId fromImageId, String studyUid,
			FilterType filterType, SeriesSource seriesSource) {
		return createReformatDataset(viewingFrame, fromDataset, fromImageId, studyUid, filterType, seriesSource, true);
	}
	
	public static FoviaVolumeDataset createReformatDataset(ViewingFrame viewingFrame, ImageDataset fromDataset, ImageId fromImageId, String studyUid,
			FilterType filterType, SeriesSource seriesSource, boolean shouldAddExtendedDP) {
		
		ViewerSession session = viewingFrame.getSession();
		SeriesSet seriesSet = session.getSeriesSet();
		VolumeLoaderManager library = FoviaViewHelper.getVolumeLoaderManager(session);

		// The source Fovia dataset is reused or created, and the flag is passed straight through
		// to that step.
		FoviaSourceDataset fovia = FoviaViewHelper.getOrCreateDataset(fromDataset, fromImageId, seriesSet, library, shouldAddExtendedDP);
		FoviaVolumeDataset reslice = FoviaViewHelper.createReslice(fovia, studyUid, "OBLIQUE REFORMAT", seriesSet, seriesSource);
		reslice.setFilterType(filterType);
		// The source series is refreshed after the reslice is created, so that its series list
		// includes the new dataset.
		fovia.getStudySeries().refresh();
		return reslice;
	}
	
	public static int addViewToArea(ImageView imageView, Grid grid) {
		// The slot is the last non-empty index. It first receives the default dataset with an
		// empty description, and then the grid is inserted at that index; the value returned is
		// insertGrid's result.
		int imageIndex = imageView.getViewingArea().getViewingArea().findLastNonEmptyIndex();
		ViewingArea viewingArea = imageView.getViewingArea().getViewingArea();
	    viewingArea.setDatasetAt(imageIndex, DatasetDefaults.getInstance(), new SeriesViewDescription());
	    return viewingArea.getVirtualMonitor().insertGrid(imageIndex, grid);
	}
	
	public static void updateReformatLocation(ViewingFrame viewingFrame, int imageIndex, AbsoluteLocation location) {
		ImageView reformattedView = viewingFrame.getViewingArea().getSeriesViewAt(imageIndex).getImageView(0);
		// The cursor is reset to stack position 0 before the location is set.
		reformattedView.getSliceState().getImageCursor().moveTo(new StackPosition(0));
		try {
			FoviaViewHelper.setSliceLocation(reformattedView, location);
		} catch (Throwable e) {
			// failures to set the slice location are ignored
		}
		// Runs even if setting the location failed, in which case other views are synced to
		// wherever the reformatted view currently is.
		reformattedView.getViewingArea().getViewingArea().setLocationFromView(reformattedView, reformattedView.getSliceDisplay().getCurrentAbsoluteLocation());
	}
}
