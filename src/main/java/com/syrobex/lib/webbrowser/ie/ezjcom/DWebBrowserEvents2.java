/*
 * Gives every event an empty default, so a subclass overrides only the NavigateComplete2,
 * DocumentComplete or OnQuit callbacks it needs and ignores the rest.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComVariant;

/**
 * The Internet Explorer event interface DWebBrowserEvents2 (EZ JCom wrapper): override the events
 * of interest; the others do nothing.
 */
public abstract class DWebBrowserEvents2 {

	public void NavigateComplete2(Object browser, JComVariant url) {
	}

	public void DocumentComplete(Object browser, JComVariant url) {
	}

	public void OnQuit() {
	}
}
