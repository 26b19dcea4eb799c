/*
 * Observer of a viewing grid cell: it receives the element state, can be reset, closed and
 * disposed, decides whether a dataset may be dropped at an index, and returns the current cell
 * state.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;

public interface ViewingAreaObserver {

	/**
	 * A shared observer that refuses every drop and ignores all other calls.
	 */
	ViewingAreaObserver NO_OP = new NoOpViewingAreaObserver();

	void setElementState(ViewingGridElementState element);

	void reset();

	void close();

	void dispose();

	boolean acceptDrop(int index, ImageDataset selectedSeries, SeriesElementFactory factory);

	ViewingGridElementState getSeries();

}
