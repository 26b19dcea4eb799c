/*
 * Dialog button that clears the picker's start flag and hides the modal dialog, which lets the
 * blocked selectRegion call resume and return an empty rectangle.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

final class CancelRecordingAction extends AbstractAction {
	final JDialog dialog;

	CancelRecordingAction(JDialog dialog) {
		this.dialog = dialog;
		putValue(Action.NAME, "Cancel");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ScreenRegionPicker.startRequested = false;
		dialog.setVisible(false);
	}
}
