/*
 * Declares the heartbeat, connect, disconnect and service listener calls of an RPC server client,
 * each returning a string or throwing RpcServerError.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.tools.lib.rpc.client.RpcServerError;

public interface Heartbeat
{
	String heartbeat() throws RpcServerError;

	String connect(int heartbeatFreq) throws RpcServerError;

	String disconnect() throws RpcServerError;

	String addServiceListener(String serviceName) throws RpcServerError;

	String removeServiceListener(String serviceName) throws RpcServerError;
}
