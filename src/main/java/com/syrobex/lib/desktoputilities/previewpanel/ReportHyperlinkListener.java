/*
 * Reacts only to ACTIVATED events. Hover events, and links the pane could not turn into a URL, are
 * ignored.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.UrlLauncher;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link of a previewed report in the system's browser when it is clicked.
 */
class ReportHyperlinkListener implements HyperlinkListener
{
	@Override
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		if (!HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType()) || event.getURL() == null) {
			return;
		}
		try {
			// A new launcher is created for each click, so no state is kept between clicks.
			new UrlLauncher(event.getURL(), "report-hyperlink", true).launch();
		} catch (IOException e) {
			// The failure is logged with the URL and swallowed, so it never reaches Swing's event
			// handling.
			DebugUtilities.printException("Unable to open the report link " + event.getURL(), e);
		}
	}
}
