/*
 * Builds a new orientation popup menu for the model on each get call, so the selected item matches
 * the current orientation.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.base.Supplier;

import javax.swing.JPopupMenu;

final class PopupMenuSupplier implements Supplier<JPopupMenu> {

	final ThumbnailNavigatorModel model;

	PopupMenuSupplier(ThumbnailNavigatorModel model) {
		this.model = model;
	}

	public JPopupMenu createPopupMenu() {
		return ThumbnailNavigatorHeaderController.createPopupMenu(model);
	}

	@Override
	public JPopupMenu get() {
		return createPopupMenu();
	}
}
