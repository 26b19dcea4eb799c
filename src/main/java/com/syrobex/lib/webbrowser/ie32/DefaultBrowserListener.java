/*
 * Reacts to browser events from a 32-bit Internet Explorer window by tracing each navigated URL
 * and closing the given launcher when the window quits.
 */
package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.BrowserListener;

/**
 * Listens to a 32-bit Internet Explorer window: logs its navigations and closes the launcher
 * when the user quits the window.
 */
public class DefaultBrowserListener implements BrowserListener {

	private final WebLauncherIE32 mLauncher;

	public DefaultBrowserListener(WebLauncherIE32 launcher) {
		mLauncher = launcher;
	}

	@Override
	public void navigatedUrl(String url) {
		DebugManager.getDefault().printTrace("Browser navigated to " + url);
	}

	@Override
	public void quit() {
		// Closes the launcher held since construction, so quitting the window ends the launcher as
		// well.
		mLauncher.close();
	}
}
