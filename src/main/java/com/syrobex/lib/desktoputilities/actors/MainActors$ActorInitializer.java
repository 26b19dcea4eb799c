package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.tools.lib.rpc.client.RpcServerError;

import java.io.IOException;
import java.net.InetSocketAddress;

interface MainActors$ActorInitializer {

    /**
     * Creates or connects to the JSON-RPC server and returns the address it listens on.
     */
    InetSocketAddress initializeJsonRpcServer() throws IOException, RpcServerError;
}
