package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService$ExecutionExceptionHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerError;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent$Status;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Starts the JSON-RPC server once, on request, and publishes its address. Any failure or an
 * UNAVAILABLE status turns into a shutdown.
 */
public class MainActors$ActorStarter
        extends Actor<MainActors$ActorStarter, ThreadEventExecutorService<MainActors$ActorStarter>> {

    private static final String NAME = "ActorStarter";

    private final MainActors$ActorInitializer mActorInitializer;

    private boolean mJsonRpcServerActorStarted = false;
    private InetSocketAddress mJsonRpcServerInetSocketAddress = null;

    public MainActors$ActorStarter(
            MainActors$ActorInitializer actorInitializer,
            EventBus eventBus,
            SharedEventExecutorThread executorThread,
            EventRecorder eventRecorder) {
        super(
                NAME,
                eventBus,
                EventExecutorServices.asActiveMethod(NAME, eventRecorder, executorThread),
                eventRecorder);
        logTrace(
                "Actor created",
                "9070735a-9901-4752-a50c-8c3e4e664be0"
        );
        mActorInitializer = actorInitializer;
    }

    @Override
    protected MainActors$ActorStarter getInitialBehavior(String name) {
        // This instance handles every event; there is no behavior switch.
        return this;
    }

    @EventHandler
    public final void handle(ShutdownEvent shutdownEvent) {
        logTrace("Shutting down", "8cda7ce0-2e2c-4614-9a40-152075a23229");
        stop();
    }

    @EventExecutorService$ExecutionExceptionHandler
    public void handleException(Throwable throwable) {
        // Any handler exception, including IOException or RpcServerError from startup, is logged
        // and then ends with the actor stopping itself.
        logException("Unexpected error while starting or connecting to the JSonRPCServer",
                throwable,
                "3988acfa-4576-4cb1-8ebd-8b2ac7fe10c0");
        tell(new ShutdownEvent());
    }

    @EventHandler
    public final void handle(RpcServerStatusEvent rpcServerStatusEvent) throws IOException, RpcServerError {
        // Status events for other RPC servers are ignored.
        if (!"JsonRpcServer".equals(rpcServerStatusEvent.mName)) {
            return;
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent$Status.UNAVAILABLE) {
            tell(new ShutdownEvent());
            return;
        }
        if (rpcServerStatusEvent.mStatus != RpcServerStatusEvent$Status.REQUEST_STATUS) {
            return;
        }
        // Only REQUEST_STATUS reaches here. Repeated requests reuse the first address and do not
        // initialize again.
        startJsonRpcServer();
        // If initialization threw, nothing is published and the exception handler takes over.
        if (mJsonRpcServerActorStarted) {
            publish(new MainActors$RpcServerInetSocketAddressEvent("JsonRpcServer", mJsonRpcServerInetSocketAddress));
        }
    }

    private void startJsonRpcServer() throws IOException, RpcServerError {
        if (mJsonRpcServerActorStarted) {
            return;
        }
        mJsonRpcServerInetSocketAddress = mActorInitializer.initializeJsonRpcServer();
        // The flag is set only after initialization returns, so a failed attempt leaves it unset.
        mJsonRpcServerActorStarted = true;
    }

    private void logTrace(String message, String id) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.info(
                id,
                "[{1}] {2}",
                new EmitterArgument[]{eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", message)});
    }

    private void logException(String message, Throwable throwable, String id) {
        getEventRecorder().error(
                id,
                throwable,
                "[{1}] {2}",
                new EmitterArgument[]{getEventRecorder().newArgument("name", getName()),
                getEventRecorder().newArgument("message", message)});
    }
}
