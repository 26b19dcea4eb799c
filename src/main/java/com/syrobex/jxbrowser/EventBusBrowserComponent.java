/*
 * Extends BrowserComponent so that each loadUrl installs the JSEventBusBridge of its
 * JxBrowserEventBus as the window property ims_EventBus. loadUrl registers a one-shot load
 * listener before starting the load. When the main frame's document finishes loading, the listener
 * sets the property unless the page already defines it, then unregisters itself. destroy shuts the
 * event bus down before disposing the browser.
 */
package com.syrobex.jxbrowser;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.teamdev.jxbrowser.chromium.JSObject;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;

/**
 * A {@link BrowserComponent} which uses an {@link JxBrowserEventBus}, so it can send and receive rpc
 * messages.
 *
 */
public class EventBusBrowserComponent extends BrowserComponent {

	@AccessedFromJavascript(scripts = "EventBus.ts")
	private static final String EVENT_BUS_PROPERTY_NAME = "ims_EventBus";

	final LogMessageGenerator mMessageGenerator;
	final JxBrowserEventBus mBrowserEventBus;

	public EventBusBrowserComponent(String name, boolean debugMode, boolean transparent) {
		super(name, debugMode, transparent);
		mMessageGenerator = LogMessageGenerator.createDefaultMessageGenerator(getClass(), name);
		mBrowserEventBus = new JxBrowserEventBus(name, Invoker.EVENT_THREAD_INVOKER);
	}

	@Override
	public void destroy() {
		// The event bus is destroyed first, while the browser it talks to still exists.
		mBrowserEventBus.destroy();
		super.destroy();
	}

	@Override
	public void loadUrl(String url) {
		// The listener is registered before the load starts, so this load's document-loaded event
		// cannot be missed. Every call adds a fresh listener.
		addLoadListener(getLoadListenerFactory());
		super.loadUrl(url);
	}

	public JxBrowserEventBus getEventBus() {
		return mBrowserEventBus;
	}

	private LoadListenerFactory getLoadListenerFactory() {
		return browser -> new LoadAdapter() {
			@Override
			public void onDocumentLoadedInMainFrame(LoadEvent event) {
				DebugUtilities.printTrace(mMessageGenerator.generateMessage("Injecting " + JSEventBusBridge.class.getSimpleName()));
				JSObject windowObject = browser.executeJavaScriptAndReturnValue("window").asObject();
				// An existing ims_EventBus property is left untouched, so a bridge already present
				// on the page is not replaced.
				if (windowObject.getProperty(EVENT_BUS_PROPERTY_NAME).isUndefined()) {
					windowObject.setProperty(EVENT_BUS_PROPERTY_NAME, mBrowserEventBus.getEventBusBridge());
				}
				// Removing itself limits the injection to one document per loadUrl call.
				browser.removeLoadListener(this);
			}
		};
	}
}
