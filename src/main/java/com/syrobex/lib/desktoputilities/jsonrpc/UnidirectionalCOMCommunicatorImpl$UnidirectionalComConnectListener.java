package com.syrobex.lib.desktoputilities.jsonrpc;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;

class UnidirectionalComConnectListener extends Actor<UnidirectionalComConnectListener, ThreadEventExecutorService<UnidirectionalComConnectListener>> {
    final SettableFuture<ComConnectedEvent> mFuture;
    static final String NAME = UnidirectionalComConnectListener.class.getSimpleName();

    UnidirectionalComConnectListener(EventBus eventBus, EventRecorder eventRecorder) {
        super(NAME, eventBus, EventExecutorServices.asActiveMethod(NAME, eventRecorder), eventRecorder);
        mFuture = SettableFuture.create();
        start();
    }

    @Override
    public void start() {
        // Skips starting while mFuture is still unassigned, as it is during construction. The
        // constructor calls start() once the future exists.
        if (mFuture != null) {
            super.start();
        }
    }

    @EventHandler
    public void handle(ComConnectedEvent event) {
        // Only the first ComConnectedEvent completes the future; the listener then stops.
        mFuture.set(event);
        stop();
    }

    @Override
    protected UnidirectionalComConnectListener getInitialBehavior(String behaviorName) {
        return this;
    }
}
