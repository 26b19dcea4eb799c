/*
 * Turns Internet Explorer DWebBrowserEvents2 callbacks into calls on one BrowserListener given at
 * construction: a finished navigation reports its URL, a finished document reports completion, and
 * quitting reports quit.
 */
package com.syrobex.lib.webbrowser.ie;

import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.ie.ezjcom.DWebBrowserEvents2;

import ezjcom.JComVariant;

/**
 * Receives the Internet Explorer (DWebBrowserEvents2) events and tells a BrowserListener about
 * navigations, completed documents and quitting.
 */
public class IeBrowserEventAdapter extends DWebBrowserEvents2 {

	private final BrowserListener mListener;

	public IeBrowserEventAdapter(BrowserListener listener) {
		mListener = listener;
	}

	@Override
	public void NavigateComplete2(Object browser, JComVariant url) {
		// A null variant passes null on, but a variant holding a null object becomes the text
		// "null" through String.valueOf.
		mListener.navigatedUrl(url == null ? null : String.valueOf(url.getObject()));
	}

	@Override
	public void DocumentComplete(Object browser, JComVariant url) {
		mListener.documentComplete();
	}

	@Override
	public void OnQuit() {
		mListener.quit();
	}
}
