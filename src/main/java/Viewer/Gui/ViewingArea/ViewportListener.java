package Viewer.Gui.ViewingArea;

/**
 * Receives a geometry handler and exposes the index of its viewport.
 */
public interface ViewportListener {
	
	/**
	 * Sets the geometry handler
	 */
	void setHandler(LayoutState geometryHandler);

	/**
	 * @return the integer index for this viewport
	 */
	int getIndex();

}
