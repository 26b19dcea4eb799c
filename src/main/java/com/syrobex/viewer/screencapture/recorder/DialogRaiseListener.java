/*
 * When the selection dialog is shown, raises the overlay frame first and then the dialog, so the
 * dialog ends up above the always-on-top overlay instead of behind it.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

final class DialogRaiseListener extends ComponentAdapter {
	final JFrame frame;
	final JDialog dialog;

	DialogRaiseListener(JFrame frame, JDialog dialog) {
		this.frame = frame;
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		frame.toFront();
		dialog.toFront();
		dialog.setAlwaysOnTop(true);
	}
}
