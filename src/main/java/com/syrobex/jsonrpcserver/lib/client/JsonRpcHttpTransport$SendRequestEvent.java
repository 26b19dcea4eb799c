package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

class SendRequestEvent extends TransportEvent {
	JSONRPC2Request mRequest;

	public SendRequestEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec, JSONRPC2Request request) {
		super(serviceSpec);
		mRequest = request;
	}
}
