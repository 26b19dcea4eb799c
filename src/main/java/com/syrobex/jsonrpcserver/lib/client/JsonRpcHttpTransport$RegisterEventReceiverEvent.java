package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

@VisibleForTesting
class RegisterEventReceiverEvent extends TransportEvent {
	public final EventReceiver mEventReceiver;

	public RegisterEventReceiverEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec, EventReceiver eventReceiver) {
		super(serviceSpec);
		mEventReceiver = Preconditions.checkNotNull(eventReceiver);
	}
}
