/*
 * Applies a choice from the orientation popup menu to the model. An action command equal to the
 * horizontal menu label selects HORIZONTAL, and any other command, the vertical label included,
 * selects VERTICAL.
 */
package com.syrobex.viewer.thumbnails.navigator;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

final class DisplayOrientationActionHandler extends BaseActionHandler {

	final ThumbnailNavigatorModel model;

	DisplayOrientationActionHandler(ThumbnailNavigatorModel model) {
		this.model = model;
	}

	@Override
	public void executeAction(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(ThumbnailNavigatorHeaderController.HORIZONTAL_MENU_LABEL)) {
			model.setProperty(ThumbnailNavigatorModel.DisplayOrientation, ThumbnailNavigatorModel.DisplayOrientations.HORIZONTAL);
		} else {
			model.setProperty(ThumbnailNavigatorModel.DisplayOrientation, ThumbnailNavigatorModel.DisplayOrientations.VERTICAL);
		}
	}
}
