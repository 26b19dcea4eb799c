/*
 * Wraps a client proxy object together with the server actor and service spec it belongs to, so
 * the holder can fetch the proxy and later release the service.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

public class RpcProxy {

    private final Object mProxy;
    private final ActorRef mServerActor;
    private final RpcServiceSpec<?> mServiceSpec;

    public RpcProxy(ActorRef serverActor, Object proxy, RpcServiceSpec<?> serviceSpec) {
        mServerActor = Preconditions.checkNotNull(serverActor);
        mProxy = Preconditions.checkNotNull(proxy);
        mServiceSpec = Preconditions.checkNotNull(serviceSpec);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: choosing the wrong T throws ClassCastException at the caller's
        // assignment, not here.
        return (T) mProxy;
    }

    public void release() {
        mServerActor.tell(new RemoveServiceEvent(mServiceSpec));
    }
}
