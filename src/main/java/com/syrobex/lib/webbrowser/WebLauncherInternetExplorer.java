/*
 * Drives an Internet Explorer instance through COM bindings to navigate, post form data, and show,
 * raise or quit its window. The instance is created lazily by getWebBrowserApp or isAvailable
 * under mInternetExplorerLock. Each new instance gets a private event adapter that makes the
 * window visible once a URL is navigated. Callers may add one more listener through
 * setBrowserListener. close clears the stored instance under the lock before quitting it, so a
 * later call creates a fresh one. Failures are mostly logged rather than thrown; a null URL and
 * the map-based post are the exceptions.
 */
package com.syrobex.lib.webbrowser;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.ie.IeBrowserEventAdapter;
import com.syrobex.lib.webbrowser.ie.ezjcom.IWebBrowserApp;
import com.syrobex.lib.webbrowser.ie.ezjcom.InternetExplorer;
import com.syrobex.tools.lib.PlatformGuiUtilities;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class WebLauncherInternetExplorer implements WebLauncher
{
	/**
	 * Guards creating, reading and clearing mInternetExplorer; COM calls on the returned app run
	 * after the lock is released.
	 */
	final Object mInternetExplorerLock = new Object();
	InternetExplorer mInternetExplorer;

	private IeBrowserEventAdapter mIeBrowserEventAdapter;

	/**
	 * Reacts to navigated-URL events by calling setVisible(true), which goes through
	 * getWebBrowserApp and its lock.
	 */
	private final IeBrowserEventAdapter mPrivateBrowserEventAdapter = new IeBrowserEventAdapter(new BrowserListener() {

		@Override
		public void navigatedUrl(String url) {
			setVisible(true);
		}

		@Override
		public void quit() {
		}

		@Override
		public void documentComplete() {
		}
	});

	public WebLauncherInternetExplorer() {
	}

	@Override
	public void setBrowserListener(BrowserListener listener) {
		try {
			// A second call overwrites the stored adapter, so removeBrowserListener later detaches
			// only the latest one; getWebBrowserApp starts the browser if none is running.
			mIeBrowserEventAdapter = new IeBrowserEventAdapter(listener);
			getWebBrowserApp()._JComAddEventListener(mIeBrowserEventAdapter);
		} catch (Throwable t) {
			DebugManager.getDefault().printException("Could not create IeBrowserEventAdapter.", t);
		}
	}

	@Override
	public void removeBrowserListener() {
		// Nothing to detach if no listener was set or it was already removed.
		if (mIeBrowserEventAdapter == null) {
			return;
		}
		try {
			IWebBrowserApp iWebBrowserApp = null;
			// Reads the instance under the lock without creating one, so removing a listener never
			// launches the browser.
			synchronized (mInternetExplorerLock) {
				if (mInternetExplorer != null) {
					iWebBrowserApp = mInternetExplorer.getIWebBrowserApp();
				}
			}
			if (iWebBrowserApp == null) {
				return;
			}
			iWebBrowserApp._JComRemoveEventListener(mIeBrowserEventAdapter);
			// Cleared only after a successful detach; if it fails, the adapter is kept and the
			// exception is logged.
			mIeBrowserEventAdapter = null;
		} catch (Throwable t) {
			DebugManager.getDefault().printException("Could not remove IeBrowserEventAdapter.", t);
		}
	}

	@Override
	public boolean isAvailable() {
		try {
			synchronized (mInternetExplorerLock) {
				// An instance is built only when none exists. True means only that one exists or
				// creation succeeded.
				if (mInternetExplorer == null) {
					mInternetExplorer = createInternetExplorer();
				}
			}
			return true;
		} catch (Throwable t) {
			DebugManager.getDefault().printException("Could not create WebLauncherInternetExplorer.", t);
			return false;
		}
	}

	public void post(String urlString, ImmutableMap<String, String> params) throws
			UnsupportedEncodingException,
			MalformedURLException,
			JComException {
		// URI.create throws IllegalArgumentException for a malformed string, and toURL throws
		// MalformedURLException for a relative URI or an unknown scheme.
		final java.net.URL url = URI.create(urlString).toURL();
		// Joins entries as key=value pairs separated by '&' with no encoding; for example {a=1,
		// b=x} gives "a=1&b=x".
		final String postData = Joiner.on('&').withKeyValueSeparator("=").join(params);
		// Unlike the URL overload, this lets COM and encoding failures reach the caller.
		postWithException(url, postData);
	}

	@Override
	public void post(URL url, String postData) {
		// A null URL is thrown as a caller error, while failures below are only logged.
		if (url == null) {
			throw new IllegalArgumentException("Cannot post to null URL.");
		}
		try {
			postWithException(url, postData);
		} catch (Exception e) {
			DebugUtilities.printException("Could not post.", e);
		}
	}

	private void postWithException(URL url, String postData) throws JComException, UnsupportedEncodingException {
		final IWebBrowserApp iWebBrowserApp = getWebBrowserApp();
		// Characters outside ASCII are turned into the charset's replacement byte by getBytes.
		final byte[] iePostData = postData.getBytes("ASCII");
		// Flags and target frame are left as empty variants; the body and the form-urlencoded
		// header make IE send a POST.
		iWebBrowserApp.Navigate(url.toString(),
				new JComVariant(),
				new JComVariant(),
				new JComVariant(iePostData),
				new JComVariant("Content-Type: application/x-www-form-urlencoded\r\n"));
		// Shown after the request is issued, so a hidden window appears with the result.
		iWebBrowserApp.setVisible(true);
	}

	@Override
	public void navigate(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("Cannot navigate to null URL.");
		}
		try {
			final IWebBrowserApp iWebBrowserApp = getWebBrowserApp();
			iWebBrowserApp.Navigate(url.toString());
			iWebBrowserApp.setVisible(true);
		} catch (Exception e) {
			DebugManager.getDefault().printException("Could not navigate.", e);
		}
	}

	@Override
	public boolean isVisible() {
		try {
			// This can start the browser through getWebBrowserApp; any failure, including a failed
			// start, reads as not visible.
			return getWebBrowserApp().getVisible();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void setVisible(boolean isVisible) {
		try {
			getWebBrowserApp().setVisible(isVisible);
		} catch (Exception e) {
			DebugManager.getDefault().printException("Could not set visible.", e);
		}
	}

	@Override
	public synchronized boolean close() {
		try {
			IWebBrowserApp iWebBrowserApp = null;
			synchronized (mInternetExplorerLock) {
				if (mInternetExplorer != null) {
					iWebBrowserApp = mInternetExplorer.getIWebBrowserApp();
				}
				mInternetExplorer = null;
			}
			// No running instance counts as already closed.
			if (iWebBrowserApp == null) {
				return true;
			}
			// Only the private adapter is detached here; an adapter added through
			// setBrowserListener is not removed.
			iWebBrowserApp._JComRemoveEventListener(mPrivateBrowserEventAdapter);
			iWebBrowserApp.Quit();
			return true;
		} catch (Exception e) {
			DebugManager.getDefault().printWarning("Could not close IE. It might have been manually closed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Every operation except removeBrowserListener, close and toString reaches here or
	 * isAvailable, so any of them can start the browser.
	 */
	private IWebBrowserApp getWebBrowserApp() throws JComException {
		synchronized (mInternetExplorerLock) {
			if (mInternetExplorer == null) {
				mInternetExplorer = createInternetExplorer();
			}
			return mInternetExplorer.getIWebBrowserApp();
		}
	}

	private InternetExplorer createInternetExplorer() throws JComException {
		final InternetExplorer internetExplorer = new InternetExplorer();
		final IWebBrowserApp iWebBrowserApp = internetExplorer.getIWebBrowserApp();
		// The same private adapter is attached to each created instance, and close detaches it
		// again.
		iWebBrowserApp._JComAddEventListener(mPrivateBrowserEventAdapter);
		return internetExplorer;
	}

	@Override
	public String toString() {

		return "WebLauncherInternetExplorer";
	}

	public void toFront() {
		try {
			final IWebBrowserApp iWebBrowserApp = getWebBrowserApp();
			// Raises the window by its native handle; a JComException is logged, while other
			// failures propagate.
			PlatformGuiUtilities.forceToFront(iWebBrowserApp.getHWND());
		} catch (JComException e) {
			DebugUtilities.printException("Could not bring web launcher to front", e);
		}
	}
}
