/*
 * Picks one frame of a window state; collectOrders skips null results.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerWindowState;

interface OrderFrameSelector {
	ViewingFrame selectFrame(ViewerWindowState state);
}
