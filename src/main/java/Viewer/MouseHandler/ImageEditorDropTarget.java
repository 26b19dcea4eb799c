/*
 * Handles an image view dropped onto another image view in the same viewing area. canSwap first
 * filters out drops that are not allowed. When both views belong to one series view, the pair is
 * passed to the main frame's onImagesChanged; otherwise the parent viewing area swaps the two
 * series views.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;

public class ImageEditorDropTarget extends ImageDropTarget
{
	public ImageEditorDropTarget(ViewingArea viewingArea)
	{
		super(viewingArea, DataFlavors.IMAGE_VIEW_FLAVOR);
	}

	@Override
	protected boolean acceptDrop(Transferable t, ImageView targetImageView, DropTargetDropEvent evt)
	{
		Viewer.Util.Log.trace("In ImageEditorTargetListener: drop method.");
		// The constructor registers only IMAGE_VIEW_FLAVOR, so extracted data is expected to be an
		// ImageView.
		ImageView droppedImageView = (ImageView) extractData(t);

		// Reaching this point means checkDrop accepted, so both views are non-null here.
		if (!canSwap(droppedImageView, targetImageView))
		{
			return false;
		}
		// The main frame is found by walking up the target view's component ancestors.
		BaseImageFrame mainframe = GuiUtilities.getAncestorOfClass(targetImageView, BaseImageFrame.class);
		if (droppedImageView.getViewingArea().equals(targetImageView.getViewingArea()))
		{
			mainframe.onImagesChanged(droppedImageView, targetImageView);
		}
		else 
		{
			// The series views' shared parent viewing area swaps the two series views.
			targetImageView.getViewingArea().getViewingArea().swapSeriesViews
				(droppedImageView.getViewingArea(), targetImageView.getViewingArea());
		}

		return true;
	}

	private boolean canSwap(ImageView droppedView, ImageView targetView)
	{
		SeriesView droppedSeries = droppedView.getViewingArea();
		SeriesView targetSeries = targetView.getViewingArea();
		
		ViewingArea droppedSeriesParent = droppedSeries.getViewingArea();
		ViewingArea targetSeriesParent = targetSeries.getViewingArea();
		
		// Rejects drops across main frames, drops across viewing areas, and drops of a view onto
		// itself.
		if (!droppedSeriesParent.getMainFrame().equals(targetSeriesParent.getMainFrame())
				|| !droppedSeriesParent.equals(targetSeriesParent)
				|| droppedView.equals(targetView))
		{
			Viewer.Util.Log.trace("In ImageEditorTargetListener: drop method rejected drop (location for source not valid).");
			return false;
		}
		else
		{
			// we can only move images around a series if images are available
			if (droppedSeries.equals(targetSeries))
			{
				// Within one series, both views must show a valid image; a blank slot cannot take
				// part.
				if (!droppedView.getSliceDisplay().hasValidImage() || !targetView.getSliceDisplay().hasValidImage())
				{
					Viewer.Util.Log.trace("In ImageEditorTargetListener: drop method rejected drop (can't swap with blank image).");
					return false;
				}
			}
			
			if (!droppedSeries.equals(targetSeries))
			{
				// Across series, neither series may have an empty dataset.
				if ((droppedSeries.getDataset().isEmpty()) || (targetSeries.getDataset().isEmpty()))
				{
					Viewer.Util.Log.trace("In ImageEditorTargetListener: drop method rejected drop (can't swap with blank series).");
					return false;
				}
			}
			return true;
		}
	}
}
