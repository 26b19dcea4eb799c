/*
 * Embeds an Internet Explorer WebBrowser control in an AWT container and exposes it through the
 * Browser interface. The constructor wires an event adapter whose navigated-URL events go to the
 * registered listeners through EventQueueUtilities.invokeNowOrLater; quit and document-complete
 * events are dropped. Navigation commands wrap JComException in BrowserException, while dispose
 * logs failures instead of throwing.
 */
package com.syrobex.lib.webbrowser.ie;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.ie.ezjcom.WebBrowser;

import ezjcom.JComActiveXContainer;
import ezjcom.JComException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class IeBrowser
	implements Browser {

	/**
	 * Listeners keep the order they were added in; a listener added twice is notified twice.
	 */
	final List<BrowserListener> mListeners = new ArrayList<BrowserListener>();

	private final WebBrowser mBrowser;
	private final JComActiveXContainer mActivexContainer;
	private IeBrowserEventAdapter mIeBrowserEventAdapter;

	/**
	 * The control is placed in the container before the event adapter is attached.
	 */
	IeBrowser() throws JComException {
		mBrowser = new WebBrowser();
		mActivexContainer = new JComActiveXContainer();
		mActivexContainer.setActiveX(mBrowser);

		mIeBrowserEventAdapter = createIeBrowserEventAdapter();
		mBrowser.addJComEventListener(mIeBrowserEventAdapter);
	}

	private IeBrowserEventAdapter createIeBrowserEventAdapter() {
		return new IeBrowserEventAdapter(new BrowserListener() {

			@Override
			public void navigatedUrl(final String url) {
				notifyNavigatedURL(url);
			}

			@Override
			public void quit() {
			}

			@Override
			public void documentComplete() {
			}
		});
	}

	final void notifyNavigatedURL(final String url) {
		// The list is read when the runnable runs, so the listeners registered at that moment are
		// the ones notified.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {

			@Override
			public void run() {
				for (BrowserListener browserListener : mListeners) {
					browserListener.navigatedUrl(url);
				}
			}
		});
	}

	@Override
	public void dispose() {
		try {
			mBrowser.removeJComEventListener(mIeBrowserEventAdapter);
			// Listeners are cleared only if detaching succeeds; an exception leaves them
			// registered.
			mListeners.clear();
		} catch (Exception ex) {
			DebugManager.getDefault().printException("Error disposing IeBrowser", ex);
		}
	}

	@Override
	public Component getComponent() {
		// The container hosting the control, to be added to an AWT component tree.
		return mActivexContainer;
	}

	@Override
	public void addBrowserListener(BrowserListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void removeBrowserListener(BrowserListener listener) {
		// Removes only the first equal entry, so a listener added twice stays registered once.
		mListeners.remove(listener);
	}

	@Override
	public void back() throws BrowserException {
		try {
			mBrowser.getIWebBrowser2().GoBack();
		} catch (JComException ex) {
			throw new BrowserException(ex);
		}
	}

	@Override
	public void forward() throws BrowserException {
		try {
			mBrowser.getIWebBrowser2().GoForward();
		} catch (JComException ex) {
			throw new BrowserException(ex);
		}
	}

	@Override
	public void refresh() throws BrowserException {
		try {
			mBrowser.getIWebBrowser2().Refresh();
		} catch (JComException ex) {
			throw new BrowserException(ex);
		}
	}

	@Override
	public void setURL(String url) throws BrowserException {
		try {
			// The string goes to the control unchanged; only JComException is wrapped, other
			// exceptions propagate as they are.
			mBrowser.getIWebBrowser2().Navigate(url);
		} catch (JComException ex) {
			throw new BrowserException(ex);
		}
	}

	@Override
	public void stop() throws BrowserException {
		try {
			mBrowser.getIWebBrowser2().Stop();
		} catch (JComException ex) {
			throw new BrowserException(ex);
		}
	}
}
