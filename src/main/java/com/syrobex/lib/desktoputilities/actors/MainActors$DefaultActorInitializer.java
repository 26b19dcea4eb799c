package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcServer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.web.WebServiceActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.rpc.client.RpcServerError;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Builds a WebServiceActor on a free local port and passes it to JsonRpcServer.start with the
 * client id.
 */
class MainActors$DefaultActorInitializer implements MainActors$ActorInitializer {

    private final String mClientId;
    private final EventBus mEventBus;
    private final SharedEventExecutorThread mEventExecutorThread;
    private final EventRecorder mLocalEventRecorder;

    public MainActors$DefaultActorInitializer(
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
        return JsonRpcServer.start(mClientId, mEventBus, mEventExecutorThread, webServiceActor);
    }

    private static InetSocketAddress getInetSocketAddress() throws IOException {
        // Port 0 makes the OS pick a free port. The socket is closed when the block exits, leaving
        // only the port number in use.
        try (ServerSocket randomPortSocket = new ServerSocket(0)) {
            final InetAddress inetAddress;
            // On Linux the local host address is used, elsewhere the loopback address; both are
            // paired with the same probed port.
            if (PlatformUtilities.isLinux()) {
                inetAddress = InetAddress.getLocalHost();
            } else {
                inetAddress = InetAddress.getLoopbackAddress();
            }
            return new InetSocketAddress(inetAddress, randomPortSocket.getLocalPort());
        }
    }

    /**
     * Logs under the name "ActorStarter" so entries group with the starter's own.
     */
    private void logTrace(String message, String id) {
        mLocalEventRecorder.info(
                id,
                "[{1}] {2}",
                new EmitterArgument[]{mLocalEventRecorder.newArgument("name", "ActorStarter"),
                mLocalEventRecorder.newArgument("message", message)});
    }
}
