/*
 * A WebLauncher that opens no browser: navigate and post only write a trace line with their
 * arguments, availability and close report true, visibility reports false, and listener and
 * visibility setters do nothing.
 */
package com.syrobex.lib.webbrowser;

import com.syrobex.lib.logging.DebugUtilities;

import java.net.URL;

public class NoopWebLauncher implements WebLauncher {

	@Override
	public void navigate(URL url) {
		DebugUtilities.printTrace("\"navigate\" called with url [" + url + "]");
	}

	@Override
	public void post(URL url, String postData) {
		DebugUtilities.printTrace("\"post\" called with url [" + url + "] and post data [" + postData + "]");
	}

	@Override
	public void setVisible(boolean isVisible) {
	}

	@Override
	public boolean close() {
		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void removeBrowserListener() {
	}

	@Override
	public void setBrowserListener(BrowserListener listener) {
	}

}
