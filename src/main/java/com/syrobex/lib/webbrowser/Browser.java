/*
 * An interface for a browser embedded in Swing: getComponent supplies the component to place in a
 * layout, navigation commands may fail with BrowserException, listeners hear of browser events,
 * and dispose ends its use.
 */
package com.syrobex.lib.webbrowser;

import java.awt.Component;

/**
 * A web browser embedded in a Swing component.
 */
public interface Browser {

	Component getComponent();

	void setURL(String url) throws BrowserException;

	void back() throws BrowserException;

	void forward() throws BrowserException;

	void refresh() throws BrowserException;

	void stop() throws BrowserException;

	void addBrowserListener(BrowserListener listener);

	void removeBrowserListener(BrowserListener listener);

	/** Releases the browser; it is not used afterwards. */
	void dispose();
}
