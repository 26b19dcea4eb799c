package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageNavigationEvent;
import Viewer.Event.ViewLinkChangeEvent;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tracks the ImageViews of a SeriesView and, once registered, listens on the main frame
 * for view link, 3D cursor and image navigation events.
 */
public class ImageViewGroupTracker implements ViewingAreaCallback
{
	private final SeriesView viewContainer;
	private final boolean autoRegister;
	private EventListener eventListener;
	
	public ImageViewGroupTracker(SeriesView viewContainer, boolean autoRegister)
	{
		this.viewContainer = Objects.requireNonNull(viewContainer);
		this.autoRegister = autoRegister;
	}
	
	/**
	 * Starting at {@code viewIndex}, moves backwards past ImageViews without a
	 * valid image, then forwards past ImageViews without a valid image, and
	 * returns the number of views from {@code index} up to the position reached.
	 * @param index the first index to count from
	 * @param viewIndex the index to start searching at
	 */
	@Override
	public int getCellIndex(int index, int viewIndex)
	{
		// A negative viewIndex counts nothing.
		if (viewIndex < 0)
			return 0;
		int countIndex = viewIndex;
		// Stops at index 0 even if the view there has no valid image; the forward pass can then
		// run up to the component count.
		for (; countIndex > 0; countIndex--)
			if (viewContainer.getImageView(countIndex).getSliceDisplay().hasValidImage())
				break;
		for (; countIndex < viewContainer.getComponentCount(); countIndex++)
			if (viewContainer.getImageView(countIndex).getSliceDisplay().hasValidImage())
				break;
		// Counts from index through the reached position inclusively, never below 0: index 2 and
		// position 5 give 4.
		return Math.max(0, countIndex - index + 1);
	}

	/**
	 * Hides the layers of the view container.
	 */
	@Override
	public void refresh()
	{
		viewContainer.setLayersVisible(false);
	}
	
	@Override
	public List collectViews(ViewingAreaController masterLayer)
	{
		int nComponents = viewContainer.getImageViewCount();
		List newList = new ArrayList(nComponents);
		for (int index = 0; index < nComponents; index++)
		{
			final ImageView imageView = viewContainer.getImageView(index);
			final ImageId datasetImageId = imageView.getDatasetImageId();
			if (datasetImageId == null)
				continue;
			// Layers are compared by identity; views without a dataset image id are skipped.
			if (viewContainer.getLayerFor(imageView) == masterLayer)
				newList.add(datasetImageId);
		}
		return newList;
	}
	
	@Override
	public void finish()
	{
		removeEventListeners();
	}
	
	/**
	 * Removes all of our event listeners.
	 */
	private void removeEventListeners()
	{
		final ViewingArea viewingArea = viewContainer.getViewingArea();
		// Nothing to remove when never registered or when the view has left its viewing area.
		if (viewingArea == null || eventListener == null)
			return;
		
		viewingArea.getMainFrame().removeListener(ViewLinkChangeEvent.class, eventListener);
		viewingArea.getMainFrame().removeListener(Cursor3DMoveEvent.class, eventListener);
		viewingArea.getMainFrame().removeListener(ImageNavigationEvent.class, eventListener);
		eventListener = null;
	}

	@Override
	public void prepare()
	{
		// Registers only for trackers built with autoRegister set.
		if (autoRegister)
			registerEventListeners();
	}
	/**
	 * Registers all the event listeners that will handle viewing link, cursor, and navigation.
	 */
	public void registerEventListeners()
	{
		// Removing first keeps repeated registration from leaving a second listener on the main
		// frame.
		removeEventListeners();
		eventListener = new ViewLinkListener(viewContainer);
		final ViewingArea viewingArea = viewContainer.getViewingArea();
		viewingArea.getMainFrame().addListener(ViewLinkChangeEvent.class, eventListener);
		viewingArea.getMainFrame().addListener(Cursor3DMoveEvent.class, eventListener);
		viewingArea.getMainFrame().addListener(ImageNavigationEvent.class, eventListener);
	}
}
