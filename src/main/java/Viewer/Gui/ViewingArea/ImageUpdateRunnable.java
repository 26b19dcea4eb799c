/*
 * Carries one image update event to the listener's ViewedStatusManager, which reapplies the key
 * image state for that event's image.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

class ImageUpdateRunnable implements Runnable {
	final ImageUpdateEvent event;
	final ImageUpdateListener listener;

	ImageUpdateRunnable(ImageUpdateListener listener, ImageUpdateEvent event) {
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run() {
		listener.controller.updateKeyImage(event.getImageId());
	}
}
