/*
 * Listener that empties the highlighter's series-to-view map on any event, whatever it holds, so
 * the next overlay checks rebuild the map.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ClearOnEventListener implements EventListener {
	final ActiveViewHighlighter outer;

	ClearOnEventListener(ActiveViewHighlighter outer) {
		this.outer = outer;
	}

	@Override
	public void eventReceived(EventObject event) {
		outer.viewByStudy.clear();
	}
}
