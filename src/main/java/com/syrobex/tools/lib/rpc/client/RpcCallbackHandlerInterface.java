package com.syrobex.tools.lib.rpc.client;

/**
 * The service name returned here becomes the spec's local service name.
 */
public interface RpcCallbackHandlerInterface {

	/**
	 * Identify the location that this callback handler should be deployed.
	 *
	 * @return A human readable key to identify the local service.
	 */
	@SuppressWarnings("unused")
	public String getServiceName();

}
