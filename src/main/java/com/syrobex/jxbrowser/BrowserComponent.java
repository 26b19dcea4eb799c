/*
 * Puts a JxBrowser's Chromium browser inside a focusable Swing BrowserView and exposes it as a
 * JComponent, together with an Observable of the view's key events. URL loads and load listeners
 * go straight to the underlying Browser. destroy disposes that browser through JxBrowser. The view
 * and the key-event stream are built once in the constructor and shared by every caller.
 */
package com.syrobex.jxbrowser;

import com.syrobex.lib.guiutilities.rx.SwingObservable;
import com.syrobex.tools.lib.Destroyable;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.JComponent;

import rx.Observable;

public class BrowserComponent implements Destroyable {

	private final BrowserView mBrowserView;
	private final JxBrowser mJxBrowser;
	private final Observable<KeyEvent> mKeyEvents;

	public BrowserComponent(String name, boolean debugMode, boolean transparent) {
		mJxBrowser = new JxBrowser(name, debugMode, transparent);
		mBrowserView = createBrowserView(mJxBrowser.getBrowser());
		// The stream is created once from the view, so every getKeyEvents call returns the same
		// Observable.
		mKeyEvents = SwingObservable.fromKeyEvents(mBrowserView);
	}

	@Override
	public void destroy() {
		mJxBrowser.destroy();
	}

	public void loadUrl(String url) {
		mJxBrowser.getBrowser().loadURL(url);
	}

	public void addLoadListener(LoadListenerFactory loadListenerFactory) {
		// The factory receives the same Browser the listener is registered on, so the listener can
		// act on it, for instance by removing itself.
		mJxBrowser.getBrowser().addLoadListener(loadListenerFactory.create(mJxBrowser.getBrowser()));
	}

	public JComponent getComponent() {
		return mBrowserView;
	}

	public Optional<String> getDebugUrl() {
		return mJxBrowser.getDebugUrl();
	}

	public Observable<KeyEvent> getKeyEvents() {
		return mKeyEvents;
	}

	private static BrowserView createBrowserView(Browser browser) {
		BrowserView browserView = new BrowserView(browser);
		// Swing delivers key events only to a component that can take focus, which the key-event
		// stream relies on.
		browserView.setFocusable(true);
		return browserView;
	}

	public interface LoadListenerFactory {
		LoadListener create(Browser browser);
	}
}
