/*
 * Request handler with the async flag fixed to true, for tasks that produce an Observable of
 * results.
 */
package com.syrobex.jxbrowser;

import com.syrobex.tools.lib.concurrent.task.Task;

import rx.Observable;

public class AsyncRpcRequestHandler extends AbstractRpcRequestHandler<Observable<Object>> {

	public AsyncRpcRequestHandler(final String selector, final Task<Object[], Observable<Object>> method) {
		super(selector, true, method);
	}
}
