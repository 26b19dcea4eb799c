/*
 * Radio-button action that resizes the overlay frame to the bounds computed from the visible
 * frames and copies those bounds into the rectangle the region picker returns when the user starts
 * recording.
 */
package com.syrobex.viewer.screencapture.recorder;

import com.syrobex.viewer.screencapture.ScreenCaptureImages;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

final class AllWindowsAction extends AbstractAction {
	final JFrame frame;
	final Rectangle bounds;

	AllWindowsAction(JFrame frame, Rectangle bounds) {

		this.frame = frame;
		this.bounds = bounds;
		putValue(Action.NAME, "All MelvaVo windows");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Rectangle all = ScreenCaptureImages.visibleFramesBounds(frame);
		bounds.setBounds(all);
		frame.setBounds(all);
	}
}
