/*
 * Forwards collapse requests from the header panel into the navigator model by writing the flag to
 * its Collapsed property.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.viewer.thumbnails.CollapseListener;

final class CollapseCallback implements CollapseListener {

	final ThumbnailNavigatorModel model;

	CollapseCallback(ThumbnailNavigatorModel model) {
		this.model = model;
	}

	@Override
	public void collapse(boolean collapse) {
		model.setProperty(ThumbnailNavigatorModel.Collapsed, collapse);
	}
}
