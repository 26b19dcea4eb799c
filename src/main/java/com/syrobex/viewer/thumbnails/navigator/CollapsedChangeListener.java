/*
 * Passes changes of the model's Collapsed property to the header controller, which toggles click
 * handling; the event's new value must be a non-null Boolean.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CollapsedChangeListener implements PropertyChangeListener {

	final ThumbnailNavigatorHeaderController controller;

	CollapsedChangeListener(ThumbnailNavigatorHeaderController controller) {
		this.controller = controller;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		controller.updateCollapsed((Boolean)evt.getNewValue());
	}

}
