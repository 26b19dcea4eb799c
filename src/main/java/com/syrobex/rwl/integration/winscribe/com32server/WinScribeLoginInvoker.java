/*
 * Logs an author into WinScribe through its COM server. The inherited COM wrapper is bound to the
 * class and interface identifiers below. authorLogon makes two calls on it in order: it first sets
 * the web-service URL and then calls AuthorLogon. A COM failure in either call is logged and
 * rethrown as a WinscribeException.
 */
package com.syrobex.rwl.integration.winscribe.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.winscribe.WinscribeException;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class WinScribeLoginInvoker extends AbstractCom32ServerObject
{
	static final String CO_CLASS_UIID = "{72678164-070F-455A-8A40-66439D1188FC}";
	static final String INTERFACE_UIID = "{FA43B6B4-B063-4F82-B084-C58DB4567B24}";
	private static final String AUTHOR_FIELD_NAME = "A_MOBILE";

	public WinScribeLoginInvoker()
	{
		super(CO_CLASS_UIID, INTERFACE_UIID);
	}

	/**
	 * Both COM calls share one try block, so AuthorLogon is never reached if setting the URL
	 * throws. The third AuthorLogon argument is always the fixed field-name constant, not a caller
	 * value.
	 */
	public void authorLogon(String webServiceUrl, String winscribeApplicationPath,
		String winscribeUsername) throws WinscribeException
	{
		try
		{
			DebugManager.getDefault().printTrace("WinScribe COM interface: setting the service URL to " + webServiceUrl);
			invokeMethod("SetWebServiceUrl", new JComVariant(webServiceUrl));

			DebugManager.getDefault().printTrace("WinScribe COM interface: calling AuthorLogon with the following parameters:\n" +
				"ServiceUrl: " + webServiceUrl + "\n" +
				"WinscribeUsername:" + winscribeUsername + "\n" +
				"WinscribeApplicationPath:" + winscribeApplicationPath);
			invokeMethod("AuthorLogon", new JComVariant(winscribeApplicationPath),
				new JComVariant(winscribeUsername), new JComVariant(AUTHOR_FIELD_NAME));
		}
		catch (JComException e)
		{
			DebugManager.getDefault()
				.printTrace("WinScribe COM interface: calling AuthorLogon: Got exception: " + e.getMessage());
			// The JComException is kept as the cause; the new exception's message does not say
			// which of the two calls failed.
			throw new WinscribeException("Unable to launch WinScribe", e);
		}
	}
}
