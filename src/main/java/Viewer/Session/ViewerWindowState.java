package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Tracks the viewing frames of a session by role: primary, secondary, tertiary, and last in stack
 * order. Only primary and secondary can be set here.
 */
public interface ViewerWindowState
{

	/**
	 * @param primaryViewingFrame
	 *             Sets the primary window
	 */
	public abstract void setPrimaryWindow(ViewingFrame primaryViewingFrame);

	/**
	 * @return returns the primary window
	 */
	public abstract ViewingFrame getPrimaryWindow();

	/**
	 * @return returns the secondary window
	 */
	public abstract ViewingFrame getSecondaryWindow();

	/**
	 * @return returns the tertiary window
	 */
	public abstract ViewingFrame getTertiaryWindow();

	/**
	 * @param frame
	 *             sets the given frame as the secondary window
	 */
	public abstract void setSecondaryWindow(ViewingFrame frame);

	/**
	 * Set the given frame to the visible/invisible state
	 *
	 * @param frame
	 * @param shouldBeVisible
	 */
	public abstract void setWindowVisible(ViewingFrame frame, boolean shouldBeVisible);

	/**
	 * @return The last window in the stack order
	 */
	public abstract ViewingFrame getLastWindow();

}
