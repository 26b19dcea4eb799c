/*
 * Message asking for an RPC proxy of a given class on behalf of a requesting actor, with an
 * optional local callback handler attached.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

public class CreateRpcProxyEvent {

	public final ActorRef mRequester;
	public final Class<?> mProxyClass;
	public final Optional<RpcCallbackHandlerInterface> mCallbackHandler;

	public CreateRpcProxyEvent(ActorRef requester, Class<?> proxyClass,
			RpcCallbackHandlerInterface callbackHandler) {
		mRequester = requester;
		mProxyClass = proxyClass;
		// A null handler becomes absent rather than null.
		mCallbackHandler = Optional.<RpcCallbackHandlerInterface> fromNullable(callbackHandler);
	}

}
