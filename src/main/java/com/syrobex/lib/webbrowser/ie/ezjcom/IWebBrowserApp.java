/*
 * Declares the calls on an Internet Explorer application window: navigating with or without the
 * four extra variant arguments, showing or hiding it, reading its window handle, quitting, and
 * attaching or detaching DWebBrowserEvents2 listeners.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * An Internet Explorer application window (EZ JCom wrapper of IWebBrowserApp).
 */
public interface IWebBrowserApp {

	void Navigate(String url) throws JComException;

	void Navigate(String url, JComVariant flags, JComVariant targetFrameName, JComVariant postData,
			JComVariant headers) throws JComException;

	boolean getVisible() throws JComException;

	void setVisible(boolean visible) throws JComException;

	int getHWND() throws JComException;

	void Quit() throws JComException;

	void _JComAddEventListener(DWebBrowserEvents2 listener) throws JComException;

	void _JComRemoveEventListener(DWebBrowserEvents2 listener) throws JComException;
}
