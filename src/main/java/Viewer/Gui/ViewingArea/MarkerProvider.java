package Viewer.Gui.ViewingArea;

/**
 * May return null for a position; every caller skips nulls.
 */
interface MarkerProvider {

	/**
	 * Provides a MarkerPainter for a specified position
	 * @param position the index of the position
	 * @return the MarkerPainter object for the specified position.
	 */
	MarkerPainter getMarker(int position);
}
