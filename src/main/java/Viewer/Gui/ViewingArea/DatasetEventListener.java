/*
 * Handles key image lists from the session. Events whose series UID differs from the viewer's
 * dataset are ignored. For a matching event, each listed SOP UID is resolved to an ImageId through
 * the series header, and that image's snapshot is applied to the displayed dataset. If the viewer
 * then shows fewer image views than the dataset has images, it rebuilds its grid.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringListEvent;
import Viewer.KeyImage.ImageSnapshot;
import Viewer.KeyImage.KeyImageSeries;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.EventObject;

class DatasetEventListener implements EventListener {
	final ViewedStatusManager controller;

	DatasetEventListener(ViewedStatusManager controller) {
		this.controller = controller;
	}

	@Override
	public void eventReceived(EventObject event) {
		// Events arrive only for StringListEvent, because ViewedStatusManager registers this
		// listener for that class.
		StringListEvent stringEvent = (StringListEvent) event;

		// make sure this is for us...
		KeyImageSeries dataset = (KeyImageSeries) controller.viewer.getDataset();
		SeriesHeader header = dataset.getSeriesHeader();
		String seriesUid = header.getSeriesInstanceUid();

		if (!stringEvent.getSeriesInstanceUid().equals(seriesUid)) {
			return;
		}

		applyKeyImages(dataset, stringEvent.getValues());

		// The grid is rebuilt only when images are missing from the view; the key image state has
		// already been applied at this point.
		if (controller.viewer.getImageViewCount() < dataset.getImageCount()) {
			controller.viewer.updateGridFromSource();
		}
	}

	private void applyKeyImages(KeyImageSeries dataset, ImmutableList<String> images) {
		SeriesHeader header = dataset.getSeriesHeader();

		for (String sopUid : images) {
			ImageId imageId = header.findImageId(sopUid, -1);

			ImageSnapshot snapshot = dataset.getImage(imageId);

			controller.viewer.getDisplayedDataset().applyKeyImageState(imageId, snapshot);
		}
	}
}
