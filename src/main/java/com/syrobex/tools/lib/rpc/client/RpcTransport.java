/*
 * Channel contract that sends requests built by an RpcServiceSpec and manages event receivers per
 * spec; each request or registration call answers asynchronously through a ListenableFuture of
 * RESPONSE.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.util.concurrent.ListenableFuture;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

public interface RpcTransport<REQUEST, RESPONSE> {

    String getClientId();

    boolean authenthenticate(String userName);

    ListenableFuture<RESPONSE> sendRequest(RpcServiceSpec<REQUEST> spec, REQUEST request);

    ListenableFuture<RESPONSE> registerEventReceiver(RpcServiceSpec<REQUEST> rpcProxy, EventReceiver receiver);

    ListenableFuture<RESPONSE> deregisterEventReceiver(RpcServiceSpec<REQUEST> spec);

    void close();
}
