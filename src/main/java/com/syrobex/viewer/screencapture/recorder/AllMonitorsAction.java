/*
 * Radio-button action that stretches the region picker's overlay to span every screen and writes
 * the same bounds into the shared rectangle that the picker returns, so the overlay and the result
 * always agree.
 */
package com.syrobex.viewer.screencapture.recorder;

import com.syrobex.viewer.screencapture.ScreenCaptureImages;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class AllMonitorsAction extends AbstractAction {
	final Rectangle bounds;
	final Window window;

	AllMonitorsAction(Rectangle bounds, Window window) {
		this.bounds = bounds;
		this.window = window;
		putValue(Action.NAME, "All monitors");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Rectangle all = ScreenCaptureImages.allScreensBounds();
		bounds.setBounds(all);
		window.setBounds(all);
	}
}
