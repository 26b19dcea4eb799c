package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.tools.lib.rpc.client.RpcTransport;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

/**
 * Interface for the transport layer to the JSON RPC Server.
 */
public interface JsonRpcTransport extends RpcTransport<JSONRPC2Request, JSONRPC2Response> {

}
