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
	 * three-argument applyGrid.
	 */
	@Override
	public void onImageGridSelected(final Grid selectedGrid) {
		this.mainWindow.getLayoutManager().getLoadManager().applyGrid(mainWindow.getViewingArea().getSelectedSeriesView(), selectedGrid, false);
	}

	@Override
	public void onSeriesGridSelected(final Grid selectedGrid) {
		this.mainWindow.getLayoutManager().getLoadManager().applyGrid(mainWindow.getViewingArea().getSelectedSeriesView(), selectedGrid);
	}
}
