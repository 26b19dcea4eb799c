/*
 * An interface for showing pages in a separate browser window: navigate and post load pages, the
 * visibility and close methods control the window, and one listener at a time can be set or
 * removed. All BrowserListener methods have default bodies, so the empty BrowserAdapter is a
 * concrete listener to subclass.
 */
package com.syrobex.lib.webbrowser;

import java.net.URL;

/**
 * Shows web pages in a browser window outside the viewer.
 */
public interface WebLauncher {

	/**
	 * Opens nothing.
	 */
	WebLauncher NULL_WEB_LAUNCHER = new NoopWebLauncher();

	void navigate(URL url);

	/**
	 * Sends form data (already form-encoded) to the URL and shows the answer.
	 */
	void post(URL url, String postData);

	void setVisible(boolean isVisible);

	boolean isVisible();

	/**
	 * @return whether the browser window was closed
	 */
	boolean close();

	boolean isAvailable();

	void setBrowserListener(BrowserListener listener);

	void removeBrowserListener();

	/**
	 * A listener that overrides only the events it needs.
	 */
	class BrowserAdapter implements BrowserListener {
	}
}
