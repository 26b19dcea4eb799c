/*
 * Wraps the Internet Explorer application COM object; getIWebBrowserApp views that same object
 * through IWebBrowserApp so callers can navigate, show or quit it.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

/**
 * An Internet Explorer application (EZ JCom wrapper of the InternetExplorer co-class). Creating
 * it needs Windows COM.
 */
public class InternetExplorer extends JComObject {

	public InternetExplorer() throws JComException {
		super();
	}

	public IWebBrowserApp getIWebBrowserApp() throws JComException {
		return (IWebBrowserApp) JComCoerceObjectToAnotherType(IWebBrowserApp.class);
	}
}
