/*
 * Actor that runs a hierarchical state machine to obtain an RPC proxy to a bidirectional COM
 * control and keep it connected. Startup enters INITIALIZE_COM, which publishes a status request
 * for "JsonRpcServer". The reply leads to GET_PROXY, which publishes CreateRpcProxyEvent, and the
 * returned proxy leads to CONNECT_TO_COM. There connect() ends in COM_CONNECTED or
 * COM_NOT_INSTALLED. Handlers on "top" react to shutdown, COM errors, status changes and listener
 * events in any state, while a timeout re-requests status in RPC_SERVER_DOWN or INITIALIZE_COM.
 * The state machine holds the proxy between states and shares the actor's event handler, which
 * owns the listeners.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.CreateRpcProxyEvent;
import com.syrobex.tools.lib.rpc.client.RpcInvocationError;
import com.syrobex.tools.lib.rpc.client.RpcProxy;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.win32com.BiDirectionalRadWhereComControl;
import com.syrobex.win32com.ComControl;

public class BiDirectionalRadWhereActor extends ActiveStateMachineActor {

    /**
     * Counter read and incremented by each public-constructor call to make actor names distinct;
     * the first actor is named BiDirectionalRadWhereActor0, the next BiDirectionalRadWhereActor1.
     */
    private static int mInstance = 0;

    // States
    static final String START = "START";
    static final String TOP = "top";
    static final String INITIALIZE_COM = "INITIALIZE_COM";
    static final String GET_PROXY = "GET_PROXY";
    static final String CONNECT_TO_COM = "CONNECT_TO_COM";
    static final String COM_CONNECTED = "COM_CONNECTED";
    static final String COM_DISCONNECTED = "COM_DISCONNECTED";
    static final String COM_NOT_INSTALLED = "COM_NOT_INSTALLED";
    static final String RPC_SERVER_DOWN = "RPC_SERVER_DOWN";
    /**
     * Built once from getName() and reused as the {1} argument by logException and logError.
     */
    private final NamedValue<String> mActorName;
    /**
     * Shared with the state machine, which passes it to proxy creation, forwards listener
     * add/remove events to it and calls disconnected() and shutDown() on it.
     */
    final BiDirectionalRadWhereEventHandler mRadWhereEventHandler;

    private BiDirectionalRadWhereActor(
            String name,
            EventBus eventBus,
            ThreadEventExecutorService<HierarchicalStateMachine> executorService,
            EventRecorder eventRecorder) {
        super(name, eventBus, executorService, eventRecorder);
        // getName() is read only after super(...) has run, so the recorded name is the one given
        // to the base actor.
        mActorName = eventRecorder.newArgument("actor", getName());
        mRadWhereEventHandler = new BiDirectionalRadWhereEventHandler(this);
    }

    private BiDirectionalRadWhereActor(String name,
                                       SharedEventExecutorThread executorThread,
                                       EventBus eventBus,
                                       EventRecorder eventRecorder) {
        // Wraps the shared executor thread in an executor service for an active state machine
        // under the same name.
        this(name, eventBus, EventExecutorServices.asActiveStateMachine(name, executorThread), eventRecorder);
    }

    public BiDirectionalRadWhereActor(EventBus eventBus,
                                      SharedEventExecutorThread executorThread,
                                      EventRecorder eventRecorder) {
        // The counter supplies the name suffix, so every actor built this way gets its own name.
        this(BiDirectionalRadWhereActor.class.getSimpleName() + Integer.toString(mInstance++),
                executorThread, eventBus, eventRecorder);
    }

    @Override
    protected HierarchicalStateMachine getInitialBehavior(String name) {
        return new BiDirectionalRadWhereActor.StateMachine(this, name, getEventRecorder());
    }

    public boolean isConnected() {
        // Checks isStarted() first, so the state is only queried once the machine has started;
        // before that the result is false.
        return getBehavior().isStarted() && getBehavior().isInState(COM_CONNECTED);
    }

    // Logging helpers

    final void logException(String message, String eventId, Throwable throwable) {
        EventRecorder eventRecorder = getEventRecorder();
        String cause = throwable.getCause() != null ? throwable.getCause().getMessage() : "unknown";
        eventRecorder.error(eventId, "[{1}] {2}, cause={3}", mActorName,
                eventRecorder.newArgument("message", message + ": " + throwable.getMessage()),
                eventRecorder.newArgument("cause", cause));
    }

    final void logTrace(String eventMessage, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        // Unlike logError, it builds a fresh "name" argument instead of reusing mActorName, and
        // records at info level.
        eventRecorder.info(eventId, "[{1}] {2}",
                eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", eventMessage));
    }

    final void logError(String eventMessage, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.error(eventId, "[{1}] {2}", mActorName,
                eventRecorder.newArgument("message", eventMessage));
    }

    final void logDebug(String eventMessage) {
        EventRecorder eventRecorder = getEventRecorder();
        // Tagged as a DEBUG print type under one fixed event id shared by every debug message.
        eventRecorder.tag(DebugEventRecorder.PrintType.DEBUG).info("ce7d11ee-289d-4b62-8115-3e2368eb05aa", "[{1}] {2}",
                eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", eventMessage));
    }

    /**
     * Handled by the "top" state, so a listener can be added in any state, including before the
     * COM connection exists.
     */
    public static class AddListenerEvent {

        public final Com32BiDirectionalRadWhereListener mBiDirectionalRadwhereListener;

        public AddListenerEvent(Com32BiDirectionalRadWhereListener biDirectionalRadwhereListener) {
            mBiDirectionalRadwhereListener = biDirectionalRadwhereListener;
        }
    }

    /**
     * Runnable wrapper; the state machine only has a handler for it in COM_CONNECTED, where it is
     * run on the actor's own execution.
     */
    public final static class CallbackEvent implements Runnable {

        private final Runnable mRunnable;

        public CallbackEvent(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }

    /**
     * Published on entry to COM_CONNECTED and carries the actor together with the control obtained
     * from the RPC proxy.
     */
    public static class RadWhereComConnectedEvent {

        public final BiDirectionalRadWhereComControl mComControl;
        public final ActorRef mActor;

        RadWhereComConnectedEvent(ActorRef actorref, BiDirectionalRadWhereComControl biDirectionalRadWhereComControl) {
            mActor = actorref;
            mComControl = biDirectionalRadWhereComControl;
        }
    }

    /**
     * Published on entry to COM_NOT_INSTALLED, so subscribers learn the COM features will not be
     * available.
     */
    public static class RadWhereComDriverNotInstalledEvent {
    }

    public static class RadWhereLoggedInEvent {

        public final String mUsername;

        public RadWhereLoggedInEvent(String username) {
            mUsername = username;
        }
    }

    /**
     * Handled by "top", like AddListenerEvent, so removal works in any state.
     */
    public static class RemoveListenerEvent {

        public final Com32BiDirectionalRadWhereListener mBiDirectionalRadwhereListener;

        public RemoveListenerEvent(Com32BiDirectionalRadWhereListener biDirectionalRadwhereListener) {
            mBiDirectionalRadwhereListener = biDirectionalRadwhereListener;
        }
    }

    /**
     * GET_PROXY and CONNECT_TO_COM are children of INITIALIZE_COM, and every other state hangs
     * directly off "top".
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
    public static class StateMachine extends AbstractStateMachine {

        final BiDirectionalRadWhereActor actor;
        // Null until GET_PROXY receives a proxy; cleared again on GET_PROXY entry and after a
        // disconnect releases it.
        private RpcProxy mRpcProxy;

        public StateMachine(BiDirectionalRadWhereActor actor, String actorName, EventRecorder eventRecorder) throws StateMachineBuildingException {
            super(actorName, eventRecorder);
            this.actor = actor;
        }

        @EventExecutorService.TimeOutHandler
        public void timeout(int timeOutId) {
            actor.logDebug("Polling to make sure we stay connected to the RadWhere");
            if (isInState("RPC_SERVER_DOWN") || isInState("INITIALIZE_COM")) {
                actor.publish(new RpcServerStatusEvent("JsonRpcServer"));
            }
        }

        @InitialState(init = "INITIALIZE_COM")
        public final void initial() {
        }

        @FinalState
        public final void close() {
            this.actor.mRadWhereEventHandler.shutDown();
            this.actor.stop();
        }

        @StateEventHandler(state = "top")
        public EventStatus top(ShutdownEvent shutdownEvent) {
            // A ShutdownEvent in any state ends in "close".
            actor.logTrace("Disconnected from RadWhere COM Driver. Shutting down actor.", "16a75423-7ce2-4437-b051-0e0a078126da");
            return this.transitionTo("close");
        }

        @StateEventHandler(state = "top")
        public EventStatus top(ComControl.ComControlException comControlException) {
            // Whatever state the error arrives in, the machine either waits for the RPC server or
            // restarts the whole COM initialization.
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
        public EventStatus top(BiDirectionalRadWhereActor.AddListenerEvent addListenerEvent) {
            this.actor.mRadWhereEventHandler.addListener(addListenerEvent.mBiDirectionalRadwhereListener);
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = "top")
        public EventStatus top(BiDirectionalRadWhereActor.RemoveListenerEvent removeListenerEvent) {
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
            // The old proxy reference is dropped before a new one is requested, so a stale proxy
            // is never used by CONNECT_TO_COM.
            this.mRpcProxy = null;
            // Requests a proxy for the BiDirectionalRadWhereComControl interface, handing over
            // this actor and the shared event handler.
            this.actor.publish(new CreateRpcProxyEvent(this.actor, BiDirectionalRadWhereComControl.class, this.actor.mRadWhereEventHandler));
        }

        @StateEventHandler(state = "GET_PROXY")
        public EventStatus getProxy(RpcProxy rpcProxy) {
            // The proxy must be stored before the transition, because connectEntry dereferences
            // mRpcProxy immediately on entry.
            this.mRpcProxy = rpcProxy;
            return this.transitionTo("CONNECT_TO_COM");
        }

        @StateEntryHandler(state = "CONNECT_TO_COM")
        public void connectEntry() {
            // mRpcProxy must already be set by getProxy; this call sits outside the try, so only
            // failures from logging or connect() lead to COM_NOT_INSTALLED.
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
            // The published control is the same proxied object that was just connected.
            this.actor.publish(new BiDirectionalRadWhereActor.RadWhereComConnectedEvent(this.actor, (BiDirectionalRadWhereComControl)this.mRpcProxy.get()));
        }

        @StateEventHandler(state = "COM_CONNECTED")
        public EventStatus callback(BiDirectionalRadWhereActor.CallbackEvent callbackEvent) {
            callbackEvent.run();
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = "COM_CONNECTED")
        public EventStatus disconnect(DisconnectEvent disconnectEvent) {
            actor.logTrace("Disconnecting the RadWhere COM control", "8fd78e88-9b4e-4c1a-bb45-677dc9495599");
            // Guards against a missing proxy, in which case close and release are skipped but the
            // event handler is still notified.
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
            this.actor.publish(new BiDirectionalRadWhereActor.RadWhereComDriverNotInstalledEvent());
        }
    }
}
