package com.syrobex.lib.webbrowser;

/**
 * Makes embedded browsers.
 */
public interface BrowserFactory {

	/** @throws BrowserException when no browser can be made here */
	Browser createBrowser() throws BrowserException;
}
