package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

class TransportEvent {
	public final RpcServiceSpec<JSONRPC2Request> mServiceSpec;
	public final SettableFuture<JSONRPC2Response> mResponse;

	public TransportEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec) {
		mServiceSpec = serviceSpec;
		mResponse = SettableFuture.create();
	}
}
