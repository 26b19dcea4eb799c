/*
 * Dataset listener that reacts only to image updates. Each update is wrapped in an
 * ImageUpdateRunnable and passed to invokeNowOrLater. The other callbacks are empty.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class ImageUpdateListener implements DatasetListener {
	final ViewedStatusManager controller;

	ImageUpdateListener(ViewedStatusManager controller) {
		this.controller = controller;
	}

	@Override
	public void datasetExpectedImagesReceivedStatusChanged() {

	}

	@Override
	public void readerError(Throwable e) {

	}

	@Override
	public void updateImage(ImageUpdateEvent event) {
		// The runnable reads only the event's image id when it runs.
		EventQueueUtilities.invokeNowOrLater(new ImageUpdateRunnable(this, event));
	}

	@Override
	public void imageViewed(ImageId imageId, boolean isViewed) {
	}

	@Override
	public void datasetCompletelyViewed() {
	}

}
