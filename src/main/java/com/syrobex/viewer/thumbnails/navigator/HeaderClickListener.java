/*
 * Opens the navigator popup through the header controller when the header is clicked with the left
 * mouse button; other buttons are ignored.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class HeaderClickListener extends MouseAdapter {

	final ThumbnailNavigatorHeaderController controller;

	HeaderClickListener(ThumbnailNavigatorHeaderController controller) {
		this.controller = controller;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (SwingUtilities.isLeftMouseButton(event)) {
			controller.showPopupMenu();
		}
	}

}
