/*
 * Static helper that brings the viewer's frames in front of the dictation controls; the private
 * constructor keeps it from being instantiated.
 */
package com.syrobex.audio.ui;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

/**
 * Brings the viewer forward while the user works in the audio controls.
 */
final class UserInterfaceUtilities {

	private UserInterfaceUtilities() {
	}

	/**
	 * Raises the visible viewing frames of the most recent viewer session; does nothing while no
	 * session is open.
	 */
	static void focusMelvaVo() {
		ViewerSession session = SessionManager.getInstance().getMostRecentSession();
		if (session == null) {
			return;
		}
		for (ViewingFrame frame : session.getMainframeWindows()) {
			// Only visible frames are raised; hidden ones are left as they are.
			if (frame.isVisible()) {
				frame.toFront();
			}
		}
	}
}
