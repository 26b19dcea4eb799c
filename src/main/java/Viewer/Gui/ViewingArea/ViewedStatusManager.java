/*
 * Keeps a SeriesView over a KeyImageSeries in step with two sources. The first is a dataset
 * listener whose image updates reapply the key image state, add the image's layer and show it. The
 * second is a session listener for StringListEvent key image lists. The constructor registers both
 * listeners and finish removes them, so updates continue until finish is called. collectViews
 * gathers the mapped images whose layer belongs to a given controller.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringListEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a key image series view up to date with image updates and key image events.
 */
public class ViewedStatusManager implements ViewingAreaCallback {
	/**
	 * Package-visible so the listener classes can reach the viewer.
	 */
	final SeriesView viewer;
	private final DatasetListener imageListener;
	private final EventListener sessionListener;

	public ViewedStatusManager(SeriesView viewer) {
		this.viewer = viewer;
		imageListener = new ImageUpdateListener(this);
		this.viewer.getDataset().getListeners().addListener(imageListener);

		sessionListener = createSessionListener();

		// Registered for StringListEvent, which DatasetEventListener casts every event to.
		this.viewer.getViewingArea().getMainFrame().getSession().addListener(StringListEvent.class, sessionListener);
	}

	@Override
	public int getCellIndex(int row, int col) {
		// Always cell 0, whatever the row and column.
		return 0;
	}

	@Override
	public void prepare() {
		viewer.setLayersVisible(true);
	}

	@Override
	public List collectViews(ViewingAreaController areaStrategy) {
		List result = new ArrayList();

		ImageDataset dataset = viewer.getDataset();

		for (ImageId imageId : dataset.getImages()) {
			ViewingAreaController strategy = viewer.getLayer(dataset.forImage(imageId));

			// An identity comparison: only images whose layer is that exact controller instance
			// are collected.
			if (strategy == areaStrategy) {
				result.add(dataset.mapImage(imageId));
			}
		}

		return result;
	}

	@Override
	public void finish() {
		// The dataset listener is always removed; the session listener only when the viewing area
		// and its main frame are still present.
		this.viewer.getDataset().getListeners().removeListener(imageListener);
		ViewingArea area = viewer.getViewingArea();
		if (area != null) {
			AbstractMainframe mainFrame = area.getMainFrame();
			if (mainFrame != null) {
				mainFrame.getSession().removeListener(StringListEvent.class, sessionListener);
			}
		}
	}

	void updateKeyImage(ImageId imageId) {
		// Assumes the viewer's dataset is a KeyImageSeries; another dataset type fails this cast.
		KeyImageSeries kis = (KeyImageSeries) viewer.getDataset();
		// The key image state is applied before the layer is added and the image is shown.
		viewer.getDisplayedDataset().applyKeyImageState(imageId, kis.getImage(imageId));
		viewer.addLayer(kis.forImage(imageId));
		viewer.showImage(imageId);
		viewer.revalidate();
	}

	@Override
	public void refresh() {}

	private EventListener createSessionListener() {
		return new DatasetEventListener(this);
	}
}
