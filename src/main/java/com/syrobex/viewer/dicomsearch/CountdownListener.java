/*
 * Swing timer callback for the periodic search countdown. On each tick it writes to the status
 * line how long ago the last update was and how long until the next one. Once the refresh interval
 * has passed, it shows the searching status instead.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CountdownListener implements ActionListener {
	final DicomSearchPaneEngine engine;

	CountdownListener(DicomSearchPaneEngine engine) {
		this.engine = engine;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This is the interval minus the time elapsed since lastUpdated. For example, a 300000 ms
		// interval with 310000 ms elapsed gives -10000, which selects the searching status.
		long timeLeft = (engine.refreshPolicy.getInterval() - System.currentTimeMillis() + engine.lastUpdated);
		if (timeLeft < 0) {
			engine.view.showStatus(DicomSearchUtilities.SEARCHING_STATUS);
			return;
		}
		String message = DicomSearchPaneEngine.formatLastUpdated(engine.lastUpdated, engine.lastUpdated + engine.refreshPolicy.getInterval());
		engine.view.showStatus(DicomSearchUtilities.lastSearchTimeStatus(message));
	}
}
