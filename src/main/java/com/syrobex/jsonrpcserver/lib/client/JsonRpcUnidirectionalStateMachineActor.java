/*
 * Connects a COM control through an RPC proxy, using a hierarchical state machine that runs on a
 * shared event executor thread. Entering INITIALIZE_COM publishes a status request for
 * "JsonRpcServer", and the reply selects COM_NOT_INSTALLED, RPC_SERVER_DOWN or GET_PROXY.
 * GET_PROXY drops any earlier proxy and publishes a CreateRpcProxyEvent; the RpcProxy that comes
 * back is stored in mRpcProxy, which CONNECT_TO_COM and COM_CONNECTED read, so those states depend
 * on GET_PROXY having run first. Timeouts repeat the status request while the server is down or
 * initialization is in progress. Subclasses supply the COM object name and the control class.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder.PrintType;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.TimeOutHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.CreateRpcProxyEvent;
import com.syrobex.tools.lib.rpc.client.RpcInvocationError;
import com.syrobex.tools.lib.rpc.client.RpcProxy;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent.Status;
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
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class JsonRpcUnidirectionalStateMachineActor extends ActiveStateMachineActor {
    
    /*
     * This abstract class uses a state machine to obtain an RPC proxy for a COM control of the JsonRpcServer and
     * connect to it. It follows the JsonRpcServer's status events on the event bus and, on timeouts, asks for the
     * server status again while the server is down or the connection is being initialized.
     */
    private static AtomicInteger mInstance = new AtomicInteger(0);

    /**
     * Recorder argument for this actor's suffixed name, built once and reused by logException and
     * logError; logTrace and logDebug build a fresh "name" argument on each call.
     */
    private final NamedValue<String> mActorName;

    private JsonRpcUnidirectionalStateMachineActor(final String actorName, final EventBus publisher,
            final ThreadEventExecutorService<HierarchicalStateMachine> executor,
            final EventRecorder eventRecorder) {
        super(actorName, publisher, executor, eventRecorder);
        // Built after super() so that getName() already returns the name passed to the base class.
        mActorName = eventRecorder.newArgument("actor", getName());
    }

    private JsonRpcUnidirectionalStateMachineActor(final String pActorName, final SharedEventExecutorThread executor,
            final EventBus publisher, final EventRecorder eventRecorder) {
        // Wraps the shared thread in an executor registered under this actor's final name.
        this(pActorName, publisher, EventExecutorServices.<HierarchicalStateMachine> asActiveStateMachine(pActorName, executor),
                eventRecorder);
    }
    
    protected JsonRpcUnidirectionalStateMachineActor(final String pActorName, final EventBus publisher,
            final SharedEventExecutorThread executor, final EventRecorder eventRecorder) {
        // Each instance gets a process-wide suffix from the static counter, which is incremented
        // before use: the first actor created with "Foo" is named "Foo-1", the second "Foo-2".
        this(String.format("%s-%s", pActorName, mInstance.incrementAndGet()), executor, publisher, eventRecorder);
    }
    
    @Override
    protected HierarchicalStateMachine getInitialBehavior(String actorName) {
        // The inner StateMachine is bound to this actor, so its handlers can publish on this
        // actor's bus and call the subclass's getComObjectName and getComControlClass.
        return new StateMachine(actorName, getEventRecorder());
    }

    public boolean isConnected() {
        // isStarted is checked first, so a machine that has not started reports false without
        // querying its state.
        return getBehavior().isStarted() && getBehavior().isInState(COM_CONNECTED);
    }

    /**
     * Used only inside log messages.
     */
    protected abstract String getComObjectName();

    /**
     * Passed in CreateRpcProxyEvent to select the type of control the proxy wraps.
     */
    protected abstract Class<? extends ComControl> getComControlClass();

    final static String TOP = "top";
    final static String INITIALIZE_COM = "INITIALIZE_COM";
    final static String GET_PROXY = "GET_PROXY";
    final static String CONNECT_TO_COM = "CONNECT_TO_COM";
    final static String COM_CONNECTED = "COM_CONNECTED";
    final static String COM_DISCONNECTED = "COM_DISCONNECTED";
    final static String COM_NOT_INSTALLED = "COM_NOT_INSTALLED";
    final static String RPC_SERVER_DOWN = "RPC_SERVER_DOWN";

    // State machine events

    public static class ComConnectedEvent {
        /**
         * Published on entry to COM_CONNECTED, with the control taken from the current proxy and
         * this actor as its sender.
         */
        public final ComControl mComControl;
        public final ActorRef mActor;
        
        ComConnectedEvent(final ActorRef actor, final ComControl comControl) {
            mActor = actor;
            mComControl = comControl;
        }
    }

    /**
     * Published on entry to COM_NOT_INSTALLED; it carries no data.
     */
    public static class ComDriverNotInstalledEvent {
    }

    /**
     * Only COM_CONNECTED has a handler for this event; it closes and releases the proxy and then
     * moves to COM_DISCONNECTED.
     */
    public static class ComDisconnectEvent {
    }

    /**
     * Lets other code run work on the state machine's thread; only the COM_CONNECTED handler runs
     * it, so work sent in other states is not run by this class.
     */
    public static final class CallbackEvent implements Runnable {
        private final Runnable mRunnable;
        
        public CallbackEvent(final Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mRunnable.run();
        }
    }
    
    // State machine class

    @SuppressWarnings("serial")
    @States(
            states = {
                    @State(name = INITIALIZE_COM, parent = TOP),
                    @State(name = GET_PROXY, parent = INITIALIZE_COM),
                    @State(name = CONNECT_TO_COM, parent = INITIALIZE_COM),
                    @State(name = COM_CONNECTED, parent = TOP),
                    @State(name = COM_DISCONNECTED, parent = TOP),
                    @State(name = RPC_SERVER_DOWN, parent = TOP),
                    @State(name = COM_NOT_INSTALLED, parent = TOP)
            })
    public class StateMachine extends AbstractStateMachine {

        // Null until a proxy arrives in GET_PROXY; cleared again when GET_PROXY is re-entered and
        // on disconnect.
        private RpcProxy mRpcProxy;

        public StateMachine(final String ident, final EventRecorder eventRecorder) throws StateMachineBuildingException {
            super(ident, eventRecorder);
        }

        @TimeOutHandler
        public void timeout(final int toCount) {
            // Only the current state decides what a timeout does; in COM_CONNECTED,
            // COM_DISCONNECTED or COM_NOT_INSTALLED, a timeout does nothing.
            if (isInState(RPC_SERVER_DOWN) || isInState(INITIALIZE_COM)) {
                logDebug("Trying to (re)connect to " + getComObjectName());
                JsonRpcUnidirectionalStateMachineActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
            }
        }

        // Starting in INITIALIZE_COM runs its entry handler, which sends the first status request.
        @InitialState(init = INITIALIZE_COM)
        public final void initial() {
        }

        @FinalState
        public final void close() {
            // Reached by transitionTo("close") from the ShutdownEvent handler, and stops the
            // actor.
            JsonRpcUnidirectionalStateMachineActor.this.stop();
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(final ShutdownEvent event) {
            logTrace(String.format("Disconnected from %s COM Driver. Shutting down actor.", getComObjectName()),
                    "846e8ab0-72d3-49d7-887d-d972b079795c");
            return transitionTo("close");
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(final ComControlException event) {
            logException(getComObjectName() + " communication error.", "f927c038-84c6-406c-aeab-46ca0af49aef", event);
            if (event.getCause() instanceof RpcInvocationError) {
                return transitionTo(RPC_SERVER_DOWN);
            } else {
                return transitionTo(INITIALIZE_COM);
            }
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(final RpcServerStatusEvent event) {
            // Status events for other servers are ignored.
            if (!event.mName.equals("JsonRpcServer")) {
                return ReturnStatus.HANDLED;
            }

            if (event.mStatus == Status.UNAVAILABLE) {
                return transitionTo(COM_NOT_INSTALLED);
            } else if (event.mStatus == Status.DISCONNECTED) {
                return transitionTo(RPC_SERVER_DOWN);
            } else if (event.mStatus == Status.CONNECTED) {
                return transitionTo(INITIALIZE_COM);
            }
            // Any other status, such as a request, leaves the state unchanged.
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = INITIALIZE_COM)
        public final void initializeEntry() {
            logTrace(String.format("Trying to (re)connect to %s...", getComObjectName()),
                    "aa37ae87-7035-4c0e-b78f-84d80cb3e145");
            // The reply arrives as another RpcServerStatusEvent and is handled by initialize.
            JsonRpcUnidirectionalStateMachineActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
        }

        @StateEventHandler(state = INITIALIZE_COM)
        public EventStatus initialize(final RpcServerStatusEvent event) {
            // Request events are not replies, so they are ignored, and the machine keeps waiting
            // for a real status.
            if (!event.mName.equals("JsonRpcServer") || (event.mStatus == Status.REQUEST_STATUS)) {
                return ReturnStatus.HANDLED;
            }
            switch (event.mStatus) {
                case UNAVAILABLE:
                    return transitionTo(COM_NOT_INSTALLED);
                case DISCONNECTED:
                    return transitionTo(RPC_SERVER_DOWN);
                // CONNECTED, and any other status not matched above, moves on to fetch a proxy.
                default:
                    return transitionTo(GET_PROXY);
            }
        }

        @StateEntryHandler(state = GET_PROXY)
        public final void getProxyEntry() {
            // The old proxy is closed, released and cleared before the request so a stale one is
            // never connected. The new proxy arrives as an RpcProxy event handled in GET_PROXY.
            if (mRpcProxy != null) {
                final ComControl oldControl = mRpcProxy.<ComControl> get();
                if (oldControl != null) {
                    try {
                        oldControl.close();
                    } catch (ComControlException e) {
                        logException(String.format("Cannot disconnect %s COM control", getComObjectName()),
                                "4b9b2d7f-33d9-4d1c-9edc-ff05b2ea7960", e);
                    }
                }
                // The proxy is released even when it held no control.
                mRpcProxy.release();
            }
            mRpcProxy = null;
            // This actor is named as the requester, so the resulting RpcProxy is delivered to
            // getProxy while the machine is in GET_PROXY.
            JsonRpcUnidirectionalStateMachineActor.this.publish(
                    new CreateRpcProxyEvent(JsonRpcUnidirectionalStateMachineActor.this, getComControlClass(), null));
        }

        @StateEventHandler(state = GET_PROXY)
        public EventStatus getProxy(final RpcProxy rpcProxy) {
            // Only getProxy transitions to CONNECT_TO_COM, and it sets mRpcProxy before doing so;
            // connectEntry relies on that.
            mRpcProxy = rpcProxy;
            return transitionTo(CONNECT_TO_COM);
        }

        @StateEntryHandler(state = CONNECT_TO_COM)
        public void connectEntry() {
            ComControl comControl = mRpcProxy.<ComControl> get();

            try {
                
                logTrace(String.format("Trying to connect to the %s COM Driver...", getComObjectName()),
                        "58117ac1-cbb0-4404-ac73-422d391125c5");
                    
                comControl.connect();
                    
                logTrace(String.format("Connected to the %s COM Driver", getComObjectName()),
                        "ced7c276-b72d-4e54-a69c-71b20d36916e");
                // Entry handlers move the machine with initToState rather than by returning a
                // transition.
                initToState(COM_CONNECTED);
            } catch (Throwable e) {

                String message = getComObjectName() + " drivers not installed properly on this workstation.";
                logException(message, "de6fa9bf-0b9a-423b-bcef-c9adbfb23839", e);
                initToState(COM_NOT_INSTALLED);
            }
        }

        @StateEntryHandler(state = COM_CONNECTED)
        public void comConnectedEntry() {
            // mRpcProxy was set in GET_PROXY on the path through CONNECT_TO_COM that leads here.
            final ComControl comControl = mRpcProxy.<ComControl> get();
            JsonRpcUnidirectionalStateMachineActor.this.publish(
                    new ComConnectedEvent(JsonRpcUnidirectionalStateMachineActor.this, comControl));
        }

        @StateEventHandler(state = COM_CONNECTED)
        public EventStatus callback(final CallbackEvent event) {
            // The runnable runs on the state machine's thread, and the state stays the same.
            event.run();
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = COM_CONNECTED)
        public EventStatus disconnect(final ComDisconnectEvent event) {
            logTrace(String.format("Disconnecting the %s COM control", getComObjectName()),
                    "e026a4f5-eccb-461c-ba55-28dab71b072a");
            // A null proxy or a null control skips close and release, and either way the machine
            // moves to COM_DISCONNECTED.
            final ComControl comControl = mRpcProxy != null ? mRpcProxy.<ComControl> get() : null;

            if (comControl != null) {
                try {
                    comControl.close();
                } catch (ComControlException e) {
                    logException(String.format("Cannot disconnect %s COM control", getComObjectName()),
                            "4b9b2d7f-33d9-4d1c-9edc-ff05b2ea7960", e);
                }
                mRpcProxy.release();
                mRpcProxy = null;
            }
            logTrace(getComObjectName() + " COM control disconnected", "ccad6188-6f96-49e6-80c1-0954de4e04f0");
            // COM_DISCONNECTED has no handlers of its own; only the TOP handlers, a status event
            // or a shutdown, move it on.
            return transitionTo(COM_DISCONNECTED);
        }

        @StateEntryHandler(state = RPC_SERVER_DOWN)
        public final void rpcServerDownEntry() {
            // Reconnection from this state depends on the timeout handler repeating the status
            // request.
            logError("Lost communication with JSonRpcServer.", "aaa28400-fb0c-4593-9af8-a506918db2d1");
        }

        @StateEventHandler(state = RPC_SERVER_DOWN)
        public EventStatus rpcServerDown(final RpcServerStatusEvent event) {
            if (!event.mName.equals("JsonRpcServer")) {
                return ReturnStatus.HANDLED;
            }
            if (event.mStatus == Status.UNAVAILABLE) {
                return transitionTo(COM_NOT_INSTALLED);
            } else if (event.mStatus == Status.DISCONNECTED) {
                // A repeated DISCONNECTED keeps the machine waiting without re-entering the state,
                // so the error is not logged again.
                return ReturnStatus.HANDLED;
            } else {
                // CONNECTED or any other status restarts the connection sequence.
                return transitionTo(INITIALIZE_COM);
            }
        }

        @StateEntryHandler(state = COM_NOT_INSTALLED)
        public final void comNotInstalledEntry() {
            logTrace(getComObjectName() + " COM functionality won't be available.",
                    "96b28329-5ae4-4170-9491-a9584753e694");
            // Lets listeners know that this COM control will not be available.
            JsonRpcUnidirectionalStateMachineActor.this.publish(new ComDriverNotInstalledEvent());
        }

    }

    // Logging helper methods

    final void logException(final String message, final String exceptionId, final Throwable exception) {
        final EventRecorder eventRecorder = getEventRecorder();
        // Uses the cause's message, or "unknown" when there is no cause. Given message "X
        // communication error." and an exception message "timeout", the text logged is "X
        // communication error.: timeout".
        final String cause = exception.getCause() != null ? exception.getCause().getMessage() : "unknown";
        eventRecorder.error(exceptionId, "[{1}] {2}, cause={3}", mActorName, eventRecorder.newArgument("message",
                message + ": " + exception.getMessage()), eventRecorder.newArgument("cause", cause));
    }

    final void logTrace(final String message, final String messageId) {
        final EventRecorder eventRecorder = getEventRecorder();
        // Logged at info level under the caller's message id.
        eventRecorder.info(messageId, "[{1}] {2}", eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", message));
    }

    final void logError(final String message, final String messageId) {
        final EventRecorder eventRecorder = getEventRecorder();
        // Logged at error level, using the prebuilt actor name argument.
        eventRecorder.error(messageId, "[{1}] {2}", mActorName, eventRecorder.newArgument("message", message));
    }

    final void logDebug(final String message) {
        final EventRecorder eventRecorder = getEventRecorder();
        // Logged at info level but tagged DEBUG, and every call shares one fixed message id.
        eventRecorder.tag(PrintType.DEBUG).info("3ee9ecd5-fec9-41da-82ed-1da0368391d2", "[{1}] {2}",
                eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("message", message));
    }

}
