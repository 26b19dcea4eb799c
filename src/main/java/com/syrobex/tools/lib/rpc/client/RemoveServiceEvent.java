/*
 * Message carrying the service spec to remove; RpcProxy.release sends it to the server actor.
 */
package com.syrobex.tools.lib.rpc.client;

public class RemoveServiceEvent {

    public final RpcServiceSpec<?> mServiceSpec;

    public RemoveServiceEvent(RpcServiceSpec<?> serviceSpec) {
        mServiceSpec = serviceSpec;
    }
}
