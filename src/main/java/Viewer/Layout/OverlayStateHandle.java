/*
 * Lets the overlay listener read and set one frame's overlay state and test whether an event's
 * frame is that frame.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea.OverlayState;

interface OverlayStateHandle {

	void setOverlayState(OverlayState state);

	OverlayState getOverlayState();

	boolean isForFrame(ViewingFrame frame);

}
