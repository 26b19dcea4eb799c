/*
 * Hands out one shared factory whose createBrowser builds a new IeBrowser for every call.
 */
package com.syrobex.lib.webbrowser.ie;

import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;

/**
 * Makes Internet Explorer browsers embedded through ActiveX (Windows only).
 */
public final class IeBrowserFactory implements BrowserFactory {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final IeBrowserFactory INSTANCE = new IeBrowserFactory();

	private IeBrowserFactory() {
	}

	public static IeBrowserFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public Browser createBrowser() throws BrowserException {
		try {
			return new IeBrowser();
		} catch (RuntimeException e) {
			throw new BrowserException("Cannot create Internet Explorer control", e);
		}
	}
}
