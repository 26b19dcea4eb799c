/*
 * Starts the desktop application's actor layer: a shared executor thread, a process-wide event bus
 * and an ActorStarter actor that brings up the JSON-RPC server on request. ActorStarter listens
 * for RpcServerStatusEvent messages named "JsonRpcServer". On REQUEST_STATUS it asks its
 * ActorInitializer for a server address once and publishes it as an
 * RpcServerInetSocketAddressEvent, while UNAVAILABLE or a handler failure leads to a
 * ShutdownEvent. DefaultActorInitializer creates a WebServiceActor on a newly picked local port
 * and starts or connects the server through JsonRpcServer.start. A JVM shutdown hook publishes
 * ShutdownEvent on the bus and briefly waits for subscribers to leave.
 */
package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcServer;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.DedicatedSharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.web.WebServiceActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerError;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class MainActors {

    /**
     * Polling interval for the shutdown hook's wait loop, held in nanoseconds because parkNanos
     * takes nanoseconds.
     */
    static final long FIFTY_MS_IN_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    /**
     * Single process-wide bus. SystemEventBus.DEFAULT_EVENT_BUS reads it through
     * getSystemEventBus, and start() hands it to both the ActorStarter and the initializer.
     */
    static final EventBus mSystemEventBus = new EventBus();

    /**
     * Not final, so setDefaultEventRecorder can replace it. start() passes the value current at
     * call time, so a replacement made after start() does not reach actors already created.
     */
    private static EventRecorder mEventRecorder = DebugEventRecorder.create(DebugManager.getDefault());
    private static final SharedEventExecutorThread mSharedEventExecutorThread =
            DedicatedSharedEventExecutorThread.create("MainActorsSharedThread");

    /**
     * Meant to be called once per process: each call registers another shutdown hook and creates
     * another ActorStarter on the same bus and thread.
     */
    public static void start(String clientId) {
        mEventRecorder.info(
                "857134da-c9d7-44a7-9181-8f0934246774",
                "{1}",
                new EmitterArgument[]{mEventRecorder.newArgument("message", "Starting MainActors")});
        addShutdownHook();

        new ActorStarter(
                new DefaultActorInitializer(
                        clientId, mSystemEventBus, mSharedEventExecutorThread, mEventRecorder),
                mSystemEventBus,
                mSharedEventExecutorThread,
                mEventRecorder);
    }

    private static void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                mSystemEventBus.publish(new ShutdownEvent());
                // Waits at most about 3 seconds, checking every 50 ms, for subscribers to leave
                // after the ShutdownEvent. JVM exit continues once the bus is empty or the
                // deadline passes.
                final long endTime = System.currentTimeMillis() + 3000; // 3 seconds
                while (mSystemEventBus.hasSubscribers() && System.currentTimeMillis() < endTime) {
                    LockSupport.parkNanos(FIFTY_MS_IN_NANOS);
                }
            }
        });
    }

    public static EventBus getSystemEventBus() {
        return mSystemEventBus;
    }

    public static SharedEventExecutorThread getDefaultSharedExecutorThread() {
        return mSharedEventExecutorThread;
    }

    public static void setDefaultEventRecorder(EventRecorder eventRecorder) {
        mEventRecorder = eventRecorder;
    }

    public static EventRecorder getDefaultEventRecorder() {
        return mEventRecorder;
    }

    /**
     * Defines how the JSON-RPC server is brought up. ActorStarter calls it on REQUEST_STATUS until
     * one call returns normally.
     */
    interface ActorInitializer {

        InetSocketAddress initializeJsonRpcServer() throws IOException, RpcServerError;
    }

    public static class ActorStarter
            extends Actor<ActorStarter, ThreadEventExecutorService<ActorStarter>> {

        private static final String NAME = "ActorStarter";

        private final ActorInitializer mActorInitializer;

        /**
         * Set only after initializeJsonRpcServer returns, so a failed attempt leaves it false and
         * the next REQUEST_STATUS tries again.
         */
        private boolean mJsonRpcServerActorStarted = false;
        private InetSocketAddress mJsonRpcServerInetSocketAddress = null;

        public ActorStarter(
                ActorInitializer actorInitializer,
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
        protected ActorStarter getInitialBehavior(String name) {
            return this;
        }

        @EventHandler
        public final void handle(ShutdownEvent shutdownEvent) {
            logTrace("Shutting down", "8cda7ce0-2e2c-4614-9a40-152075a23229");
            stop();
        }

        /**
         * Annotated as the execution exception handler. It logs the failure and tells a
         * ShutdownEvent, which handle(ShutdownEvent) answers with stop(), so a failed server start
         * does not leave the actor running half-started.
         */
        @EventExecutorService.ExecutionExceptionHandler
        public void handleException(Throwable throwable) {
            logException("Unexpected error while starting or connecting to the JSonRPCServer",
                    throwable,
                    "3988acfa-4576-4cb1-8ebd-8b2ac7fe10c0");
            tell(new ShutdownEvent());
        }

        @EventHandler
        public final void handle(RpcServerStatusEvent rpcServerStatusEvent) throws IOException, RpcServerError {
            // Status events from other RPC servers share the bus; only the one named
            // "JsonRpcServer" is handled here.
            if (!"JsonRpcServer".equals(rpcServerStatusEvent.mName)) {
                return;
            }
            if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.UNAVAILABLE) {
                tell(new ShutdownEvent());
                return;
            }
            // Any status other than UNAVAILABLE and REQUEST_STATUS is ignored.
            if (rpcServerStatusEvent.mStatus != RpcServerStatusEvent.Status.REQUEST_STATUS) {
                return;
            }
            // Repeated REQUEST_STATUS events reuse the stored address, so each requester gets the
            // same RpcServerInetSocketAddressEvent without a second server being started.
            startJsonRpcServer();
            if (mJsonRpcServerActorStarted) {
                publish(new RpcServerInetSocketAddressEvent("JsonRpcServer", mJsonRpcServerInetSocketAddress));
            }
        }

        private void startJsonRpcServer() throws IOException, RpcServerError {
            if (mJsonRpcServerActorStarted) {
                return;
            }
            mJsonRpcServerInetSocketAddress = mActorInitializer.initializeJsonRpcServer();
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

    /**
     * Default ActorInitializer used by start(). It shares the caller's bus, executor thread and
     * recorder with the WebServiceActor and JsonRpcServer it creates.
     */
    static class DefaultActorInitializer implements ActorInitializer {

        private final String mClientId;
        private final EventBus mEventBus;
        private final SharedEventExecutorThread mEventExecutorThread;
        private final EventRecorder mLocalEventRecorder;

        public DefaultActorInitializer(
                String clientId,
                EventBus eventBus,
                SharedEventExecutorThread sharedEventExecutorThread,
                EventRecorder eventRecorder
        ) {
            mClientId = clientId;
            mEventBus = eventBus;
            mEventExecutorThread = sharedEventExecutorThread;
            mLocalEventRecorder = eventRecorder;
        }

        @Override
        public InetSocketAddress initializeJsonRpcServer() throws IOException, RpcServerError {
            logTrace("Creating WebService actor.", "7f1d9abd-07f9-49b6-9198-39cbce881646");

            WebServiceActor webServiceActor = new WebServiceActor(
                    getInetSocketAddress(),
                    mEventBus,
                    mEventExecutorThread,
                    mLocalEventRecorder);
            logTrace("Creating or connecting to the JSonRPCServer process...", "84bb20ef-6dae-40c1-b934-e3c395296d25");
            // The returned address comes from JsonRpcServer.start, not from getInetSocketAddress,
            // and it is the address ActorStarter later publishes.
            return JsonRpcServer.start(mClientId, mEventBus, mEventExecutorThread, webServiceActor);
        }

        /**
         * Picks a free port by binding a ServerSocket to port 0 and reading the port the OS
         * assigned. For example, port 54321 on a non-Linux system gives loopback:54321. The socket
         * is closed before returning, so the port is only known to be free at that moment.
         */
        private static InetSocketAddress getInetSocketAddress() throws IOException {
            try (ServerSocket randomPortSocket = new ServerSocket(0)) {
                final InetAddress inetAddress;
                // On Linux the local host address is used instead of the loopback address.
                if (PlatformUtilities.isLinux()) {
                    inetAddress = InetAddress.getLocalHost();
                } else {
                    inetAddress = InetAddress.getLoopbackAddress();
                }
                return new InetSocketAddress(inetAddress, randomPortSocket.getLocalPort());
            }
        }

        /**
         * Uses the fixed name "ActorStarter" so these lines read as coming from the actor that
         * called this initializer.
         */
        private void logTrace(String message, String id) {
            mLocalEventRecorder.info(
                    id,
                    "[{1}] {2}",
                    new EmitterArgument[]{mLocalEventRecorder.newArgument("name", "ActorStarter"),
                    mLocalEventRecorder.newArgument("message", message)});
        }
    }

    /**
     * Published by ActorStarter once the JSON-RPC server is available; that publisher always sets
     * mServerName to "JsonRpcServer".
     */
    public static class RpcServerInetSocketAddressEvent {

        public final String mServerName;
        public final InetSocketAddress mInetSocketAddress;

        public RpcServerInetSocketAddressEvent(String serverName, InetSocketAddress inetSocketAddress) {
            mServerName = serverName;
            mInetSocketAddress = inetSocketAddress;
        }
    }
}
