/*
 * Turns grid picks into layout changes through the main window's layout strategy: an image grid
 * becomes the image-view layout and a series grid becomes the monitor layout. The selection and
 * the strategy are looked up anew on every call, so nothing is kept between picks.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutGridListener;

public class GridChangeRelay implements LayoutGridListener {
	private final ViewingFrame mainWindow;

	public GridChangeRelay(final ViewingFrame mainWindow) {
		this.mainWindow = mainWindow;
	}

	/**
	 * Both methods act on the selected series view. The image-grid path passes false to the
	 * setImageViewLayout.
	 */
	@Override
	public void onImageGridSelected(final Grid selectedGrid) {
		this.mainWindow.getLayoutManager().getLayoutStrategy().setImageViewLayout(mainWindow.getViewingArea().getSelectedSeriesView(), selectedGrid, false);
	}

	@Override
	public void onSeriesGridSelected(final Grid selectedGrid) {
		this.mainWindow.getLayoutManager().getLayoutStrategy().setMonitorLayout(mainWindow.getViewingArea().getSelectedSeriesView(), selectedGrid);
	}
}
