package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.CreateRpcProxyEvent;
import com.syrobex.tools.lib.rpc.client.RpcInvocationError;
import com.syrobex.tools.lib.rpc.client.RpcProxy;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.win32com.BiDirectionalRadWhereComControl;
import com.syrobex.win32com.ComControl;

/**
 * GET_PROXY and CONNECT_TO_COM are nested under INITIALIZE_COM. Every other state hangs directly
 * off top, whose handlers catch what a state leaves unhandled.
 */
@States(states = {
        @State(name = "INITIALIZE_COM", parent = "top"),
        @State(name = "GET_PROXY", parent = "INITIALIZE_COM"),
        @State(name = "CONNECT_TO_COM", parent = "INITIALIZE_COM"),
        @State(name = "COM_CONNECTED", parent = "top"),
        @State(name = "COM_DISCONNECTED", parent = "top"),
        @State(name = "RPC_SERVER_DOWN", parent = "top"),
        @State(name = "COM_NOT_INSTALLED", parent = "top")
})
public class BiDirectionalRadWhereActor$StateMachine extends AbstractStateMachine {

    final BiDirectionalRadWhereActor actor;
    // Set in GET_PROXY and read on entry to CONNECT_TO_COM and COM_CONNECTED. It is null before a
    // proxy arrives and after a disconnect.
    private RpcProxy mRpcProxy;

    public BiDirectionalRadWhereActor$StateMachine(BiDirectionalRadWhereActor actor, String actorName, EventRecorder eventRecorder) throws StateMachineBuildingException {
        super(actorName, eventRecorder);
        this.actor = actor;
    }

    // Only RPC_SERVER_DOWN and INITIALIZE_COM re-request the JsonRpcServer status, so a recovered
    // server moves the machine on. Other states ignore the tick.
    @EventExecutorService.TimeOutHandler
    public void timeout(int timeOutId) {
        actor.logDebug("Polling to make sure we stay connected to the RadWhere");
        if (isInState("RPC_SERVER_DOWN") || isInState("INITIALIZE_COM")) {
            actor.publish(new RpcServerStatusEvent("JsonRpcServer"));
        }
    }

    // Starts in INITIALIZE_COM, whose entry requests the server status.
    @InitialState(init = "INITIALIZE_COM")
    public final void initial() {
    }

    // Shuts the event handler down before stopping the actor.
    @FinalState
    public final void close() {
        this.actor.mRadWhereEventHandler.shutDown();
        this.actor.stop();
    }

    @StateEventHandler(state = "top")
    public EventStatus top(ShutdownEvent shutdownEvent) {
        actor.logTrace("Disconnected from RadWhere COM Driver. Shutting down actor.", "16a75423-7ce2-4437-b051-0e0a078126da");
        return this.transitionTo("close");
    }

    @StateEventHandler(state = "top")
    public EventStatus top(ComControl.ComControlException comControlException) {
        actor.logException("RadWhere communication error", "d64c65ee-6ea0-45f0-9d4b-a8c3bb56607d", comControlException);
        // An RPC invocation failure means the RPC server itself is unreachable
        if (comControlException.getCause() instanceof RpcInvocationError) {
            return transitionTo("RPC_SERVER_DOWN");
        }
        return transitionTo("INITIALIZE_COM");
    }

    @StateEventHandler(state = "top")
    public EventStatus top(RpcServerStatusEvent rpcServerStatusEvent) {
        if (!rpcServerStatusEvent.mName.equals("JsonRpcServer")) {
            return ReturnStatus.HANDLED;
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.UNAVAILABLE) {
            return this.transitionTo("COM_NOT_INSTALLED");
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.DISCONNECTED) {
            return this.transitionTo("RPC_SERVER_DOWN");
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.CONNECTED) {
            return this.transitionTo("INITIALIZE_COM");
        }
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state = "top")
    public EventStatus top(BiDirectionalRadWhereActor$AddListenerEvent addListenerEvent) {
        this.actor.mRadWhereEventHandler.addListener(addListenerEvent.mBiDirectionalRadwhereListener);
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state = "top")
    public EventStatus top(BiDirectionalRadWhereActor$RemoveListenerEvent removeListenerEvent) {
        this.actor.mRadWhereEventHandler.removeListener(removeListenerEvent.mBiDirectionalRadwhereListener);
        return ReturnStatus.HANDLED;
    }

    @StateEntryHandler(state = "INITIALIZE_COM")
    public final void initializeEntry() {
        actor.logTrace("Trying to reconnect to RadWhere...", "ea198f0c-abb0-4c2c-bb95-26f43d150b60");
        this.actor.publish(new RpcServerStatusEvent("JsonRpcServer"));
    }

    @StateEventHandler(state = "INITIALIZE_COM")
    public EventStatus initialize(RpcServerStatusEvent rpcServerStatusEvent) {
        // REQUEST_STATUS is a request, not an answer, so it is skipped. Any status other than
        // UNAVAILABLE or DISCONNECTED, for example CONNECTED, proceeds to GET_PROXY.
        if (rpcServerStatusEvent.mName.equals("JsonRpcServer") && rpcServerStatusEvent.mStatus != RpcServerStatusEvent.Status.REQUEST_STATUS) {
            switch (rpcServerStatusEvent.mStatus) {
                case UNAVAILABLE:
                    return this.transitionTo("COM_NOT_INSTALLED");
                case DISCONNECTED:
                    return this.transitionTo("RPC_SERVER_DOWN");
                default:
                    return this.transitionTo("GET_PROXY");
            }
        }
        return ReturnStatus.HANDLED;
    }

    @StateEntryHandler(state = "GET_PROXY")
    public final void getProxyEntry() {
        // Cleared first so that an earlier proxy is never used while the new one is pending.
        this.mRpcProxy = null;
        this.actor.publish(new CreateRpcProxyEvent(this.actor, BiDirectionalRadWhereComControl.class, this.actor.mRadWhereEventHandler));
    }

    @StateEventHandler(state = "GET_PROXY")
    public EventStatus getProxy(RpcProxy rpcProxy) {
        // Must be stored before the transition, because the CONNECT_TO_COM entry reads it
        // immediately.
        this.mRpcProxy = rpcProxy;
        return this.transitionTo("CONNECT_TO_COM");
    }

    @StateEntryHandler(state = "CONNECT_TO_COM")
    public void connectEntry() {
        // initToState picks the substate directly. Success leads to COM_CONNECTED, and any
        // Throwable, COM errors included, leads to COM_NOT_INSTALLED.
        ComControl comControl = (ComControl)this.mRpcProxy.get();
        try {
            actor.logTrace("Trying to connect to the RadWhere COM Driver...", "e78d320f-2939-485e-8cb1-783467e43ac9");
            comControl.connect();
            actor.logTrace("Connected to the RadWhere COM Driver", "2a45748a-1a8f-4fd3-a673-0164e8645c20");
            this.initToState("COM_CONNECTED");
        } catch (Throwable connectingError) {
            actor.logException("RadWhere drivers not installed properly on this workstation.", "a780b2ad-43cb-432c-814a-b3289bfeaabb", connectingError);
            this.initToState("COM_NOT_INSTALLED");
        }
    }

    @StateEntryHandler(state = "COM_CONNECTED")
    public void comConnectedEntry() {
        // In this class COM_CONNECTED is only entered from CONNECT_TO_COM, so mRpcProxy is set
        // here.
        this.actor.publish(new BiDirectionalRadWhereActor$RadWhereComConnectedEvent(this.actor, (BiDirectionalRadWhereComControl)this.mRpcProxy.get()));
    }

    @StateEventHandler(state = "COM_CONNECTED")
    public EventStatus callback(BiDirectionalRadWhereActor$CallbackEvent callbackEvent) {
        callbackEvent.run();
        return ReturnStatus.HANDLED;
    }

    @StateEventHandler(state = "COM_CONNECTED")
    public EventStatus disconnect(DisconnectEvent disconnectEvent) {
        actor.logTrace("Disconnecting the RadWhere COM control", "8fd78e88-9b4e-4c1a-bb45-677dc9495599");
        ComControl comControl = this.mRpcProxy != null ? (ComControl)this.mRpcProxy.get() : null;
        if (comControl != null) {
            try {
                comControl.close();
            } catch (ComControl.ComControlException comControlException) {
                actor.logException("Cannot disconnect RadWhere COM control", "d2191c91-533c-4124-9efe-37c3d17ced77", comControlException);
            }
            this.mRpcProxy.release();
            this.mRpcProxy = null;
        }
        actor.logTrace("RadWhere COM control disconnected", "bbc808c3-dc6a-4d64-968e-30855be6668d");
        this.actor.mRadWhereEventHandler.disconnected();
        return this.transitionTo("COM_DISCONNECTED");
    }

    @StateEntryHandler(state = "RPC_SERVER_DOWN")
    public final void rpcServerDownEntry() {
        actor.logError("Lost communication with JSonRpcServer.", "8c75a080-91e4-4e86-a6fe-29599492d30b");
    }

    @StateEventHandler(state = "RPC_SERVER_DOWN")
    public EventStatus rpcServerDown(RpcServerStatusEvent rpcServerStatusEvent) {
        if (!rpcServerStatusEvent.mName.equals("JsonRpcServer")) {
            return ReturnStatus.HANDLED;
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.UNAVAILABLE) {
            return this.transitionTo("COM_NOT_INSTALLED");
        }
        if (rpcServerStatusEvent.mStatus == RpcServerStatusEvent.Status.DISCONNECTED) {
            return ReturnStatus.HANDLED;
        }
        return this.transitionTo("INITIALIZE_COM");
    }

    @StateEntryHandler(state = "COM_NOT_INSTALLED")
    public final void comNotInstalledEntry() {
        actor.logTrace("RadWhere COM functionality won't be available.", "aeab98e5-ccc9-4226-b7d1-899098786b2b");
        this.actor.publish(new BiDirectionalRadWhereActor$RadWhereComDriverNotInstalledEvent());
    }
}
