/*
 * Dialog button that sets the picker's start flag and hides the modal dialog, so selectRegion
 * resumes and returns the rectangle as last adjusted by the options.
 */
package com.syrobex.viewer.screencapture.recorder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

final class StartRecordingAction extends AbstractAction {
	final JDialog dialog;

	StartRecordingAction(JDialog dialog) {
		this.dialog = dialog;
		putValue(Action.NAME, "Start Recording");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ScreenRegionPicker.startRequested = true;
		dialog.setVisible(false);
	}
}
