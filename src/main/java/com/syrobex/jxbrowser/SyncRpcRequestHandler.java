/*
 * Adapts a callback task of any result type into a request handler, passing false as the base
 * class flag.
 */
package com.syrobex.jxbrowser;

import com.syrobex.tools.lib.concurrent.task.Task;

public class SyncRpcRequestHandler extends AbstractRpcRequestHandler<Object>
{
	@SuppressWarnings("unchecked")
	public SyncRpcRequestHandler(final String callbackName,
			final Task<Object[], ?> callback)
	{
		super(callbackName, false, (Task<Object[], Object>) callback);
	}


}
