/*
 * Callback that is handed one viewer session through onSession.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

public interface SessionCallback {
	void onSession(ViewerSession session);
}
