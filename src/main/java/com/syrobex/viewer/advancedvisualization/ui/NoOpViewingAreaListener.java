/*
 * Implements every ViewingAreaListener callback as a no-op, and returns true from canProceed, so
 * that subclasses override only what they need.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.ViewingAreaListener;

class NoOpViewingAreaListener implements ViewingAreaListener {

	@Override
	public void onStart() {}

	@Override
	public void onPause() {}

	@Override
	public void onRefresh() {}

	@Override
	public void onResume() {}

	@Override
	public void onStop() {}

	@Override
	public boolean canProceed(boolean open) {
		return true;
	}
}
