/*
 * Calls the SendEndAction COM method on the WinScribe server object. It reuses the class and
 * interface ids declared by WinScribeLoginInvoker, so both invokers address the same COM object.
 */
package com.syrobex.rwl.integration.winscribe.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.winscribe.WinscribeException;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Wraps the same WinScribe COM server object as the login invoker, and uses it to end the current
 * dictation with an action.
 */
public class WinScribeInteractionInvoker extends AbstractCom32ServerObject
{
	public WinScribeInteractionInvoker()
	{
		super(WinScribeLoginInvoker.CO_CLASS_UIID, WinScribeLoginInvoker.INTERFACE_UIID);
	}

	public void sendEndAction(String action) throws WinscribeException
	{
		try
		{
			DebugManager.getDefault().printTrace("WinScribe COM interface: sending end action " + action);
			// The action string goes to the COM method as its single variant argument.
			invokeMethod("SendEndAction", new JComVariant(action));
		}
		catch (JComException e)
		{
			// JComException is rethrown as WinscribeException with the cause kept, so callers
			// handle only one exception type.
			throw new WinscribeException("Unable to send the end action " + action + " to WinScribe", e);
		}
	}
}
