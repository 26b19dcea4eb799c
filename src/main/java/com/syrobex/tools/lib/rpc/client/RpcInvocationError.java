/*
 * Checked exception that carries only a message and no cause.
 */
package com.syrobex.tools.lib.rpc.client;

public class RpcInvocationError extends Exception {

	public RpcInvocationError(String msg) {
		super(msg);
	}
}
