/*
 * Contract for driving a unidirectional JSON-RPC COM actor: load an actor, start connecting with
 * init(), then disconnect and shut it down.
 */
package com.syrobex.lib.desktoputilities.jsonrpc;

import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;

import java.util.concurrent.Future;

public interface UnidirectionalCOMCommunicator<T extends JsonRpcUnidirectionalStateMachineActor> {
    void load(T actor);
    void disconnect();
    void shutdown();
    boolean isConnected();
    Future<JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent> init();
}
