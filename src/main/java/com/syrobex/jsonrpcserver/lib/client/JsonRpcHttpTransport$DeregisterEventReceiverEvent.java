package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

class DeregisterEventReceiverEvent extends TransportEvent {
	public DeregisterEventReceiverEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec) {
		super(serviceSpec);
	}
}
