/*
 * Wraps the embedded browser COM control, exposes it as IWebBrowser2 for navigation, and keeps a
 * list of DWebBrowserEvents2 listeners that callers add and remove.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Internet Explorer ActiveX control (EZ JCom wrapper). Creating it needs Windows COM.
 */
public class WebBrowser extends JComObject {

	/**
	 * A copy-on-write list can be read while listeners are added or removed on other threads;
	 * adding twice keeps both entries, and removal drops only the first match.
	 */
	private final List<DWebBrowserEvents2> mListeners = new CopyOnWriteArrayList<DWebBrowserEvents2>();

	public WebBrowser() throws JComException {
		super();
	}

	public IWebBrowser2 getIWebBrowser2() throws JComException {
		return (IWebBrowser2) JComCoerceObjectToAnotherType(IWebBrowser2.class);
	}

	public void addJComEventListener(DWebBrowserEvents2 listener) {
		mListeners.add(listener);
	}

	public void removeJComEventListener(DWebBrowserEvents2 listener) {
		mListeners.remove(listener);
	}
}
