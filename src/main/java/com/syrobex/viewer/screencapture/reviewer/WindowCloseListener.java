/*
 * Turns the window's close box into the same confirmed discard as the Discard button.
 */
package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
	final ReviewerWindow view;

	WindowCloseListener(ReviewerWindow view) {
		this.view = view;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		view.confirmDiscard();
	}
}
