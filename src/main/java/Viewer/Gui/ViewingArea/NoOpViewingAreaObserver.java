/*
 * An observer that ignores every call: it always refuses drops, getSeries returns null, and the
 * state, reset, close and dispose calls do nothing. It backs the shared NO_OP constant in
 * ViewingAreaObserver.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;

final class NoOpViewingAreaObserver implements ViewingAreaObserver {

	@Override
	public boolean acceptDrop(int index, ImageDataset selectedSeries, SeriesElementFactory factory) {
		return false;
	}

	@Override
	public void setElementState(ViewingGridElementState element) {
	}

	@Override
	public void reset() {
	}

	@Override
	public ViewingGridElementState getSeries() {
		return null;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void close() {
	}
}
