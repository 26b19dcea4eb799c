/*
 * Declares the navigation calls on an embedded Internet Explorer control; each may fail with
 * JComException from the COM layer.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;

/**
 * Navigation of an embedded Internet Explorer control (EZ JCom wrapper of IWebBrowser2).
 */
public interface IWebBrowser2 {

	void GoBack() throws JComException;

	void GoForward() throws JComException;

	void Refresh() throws JComException;

	void Stop() throws JComException;

	void Navigate(String url) throws JComException;
}
