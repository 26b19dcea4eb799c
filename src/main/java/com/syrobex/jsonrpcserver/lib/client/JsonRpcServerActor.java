/*
 * Keeps a connection to a JSON-RPC server process through a hierarchical state machine that runs
 * on a shared executor thread. Each executor poll timeout calls sendHeartbeat. Until the machine
 * is CONNECTED, every poll posts a TryConnectingEvent, which moves the CONNECTING substates one
 * step along: LAUNCHING, then START_HEARTBEAT, then CONNECTED. A failed connect passes through
 * WAIT and back to LAUNCHING. While CONNECTED, a heartbeat goes out at most once per heartbeat
 * period, and a reply whose ID differs from the one returned by connect sends the machine back to
 * CONNECTING. In CONNECTED the actor also builds RPC proxies on request, keeps one server listener
 * per remote service name and one callback actor per callback handler.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.CreateRpcProxyEvent;
import com.syrobex.tools.lib.rpc.client.RemoveServiceEvent;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcProxy;
import com.syrobex.tools.lib.rpc.client.RpcServerError;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper for a JSON RPC Server. Interface class that is responsible for the connection between the client and the
 * JSON Server. Creates RPC proxies and publish JSON Server status events.
 */
public class JsonRpcServerActor extends ActiveStateMachineActor {

    private static final String JSON_RPC_SERVER_ACTOR_NAME = "JsonRpcServerActor";
    /**
     * Sent to the server by connect, and also used as the minimum gap between two heartbeats while
     * CONNECTED.
     */
    private static final int HEARTBEAT_PERIOD_MS = 10000;
    /**
     * Set as the executor poll timeout in init, so sendHeartbeat runs about once per second and
     * connection steps advance at that pace.
     */
    private static final long POLLING_PERIOD_MS = 1000;
    /**
     * When absent and the slave property is not set, LAUNCHING gives up for good and moves to
     * DO_NOT_TRY_LAUNCHING.
     */
    final Optional<CommandLauncher> mJsonRpcServerLauncher;
    final EventRecorder mEventRecorder;
    final Heartbeat mHeartbeat;
    final JsonRpcTransport mTransport;
    /**
     * Carried in every RpcServerStatusEvent this actor publishes, so subscribers can tell
     * instances apart.
     */
    String mInstanceName;
    /**
     * Set from connect in START_HEARTBEAT and reset to null when CONNECTED is left; every
     * heartbeat reply is compared against it.
     */
    String mServerId;

    public static final String TOP = "top";
    public static final String CONNECTING = "CONNECTING";
    public static final String LAUNCHING = "LAUNCHING";
    public static final String START_HEARTBEAT = "START_HEARTBEAT";
    public static final String WAIT = "WAIT";
    public static final String CONNECTED = "CONNECTED";
    public static final String FAILED_LAUNCHING = "FAILED_LAUNCHING";
    public static final String DO_NOT_TRY_LAUNCHING = "DO_NOT_TRY_LAUNCHING";

    public JsonRpcServerActor(final String instanceName,
                              final JsonRpcTransport transport,
                              final EventBus eventBus,
                              final SharedEventExecutorThread eventExecutorThread,
                              final EventRecorder eventRecorder,
                              final Optional<CommandLauncher> jsonRpcServerLauncher) throws RpcServerError {
        // The actor and its executor share one name, for example "JsonRpcServerActor_main" for
        // instance name "main".
        super(JSON_RPC_SERVER_ACTOR_NAME + "_" + instanceName,
            eventBus,
            EventExecutorServices.asActiveStateMachine(JSON_RPC_SERVER_ACTOR_NAME + "_" + instanceName, eventExecutorThread),
            eventRecorder);
        mInstanceName = instanceName;
        mTransport = transport;
        mEventRecorder = eventRecorder;
        // A null Optional is rejected here; callers with no launcher pass Optional.absent(), as
        // the shorter constructor does.
        mJsonRpcServerLauncher = Preconditions.checkNotNull(jsonRpcServerLauncher);
        // One heartbeat proxy is built over the shared transport and reused for every connect,
        // heartbeat and listener call, across reconnects.
        mHeartbeat = JsonRpcProxyFactory.create(Heartbeat.class, mTransport);
        // Runs only after all fields are assigned, so the poll timeout and state machine set up in
        // init can use them.
        init();
    }

    /**
     * Constructor of the JsonRpcServerActor.
     * @param instanceName Name of the instance.
     * @param transport Communication protocol to the Json server.
     * @param eventBus Event bus used for receiving events by this actor.
     * @param eventExecutorThread Executor thread for the event bus.
     * @param eventRecorder Recorder for logging events.
     */
    public JsonRpcServerActor(final String instanceName,
                              final JsonRpcTransport transport,
                              final EventBus eventBus,
                              final SharedEventExecutorThread eventExecutorThread,
                              final EventRecorder eventRecorder) throws RpcServerError {
        this(instanceName, transport, eventBus, eventExecutorThread, eventRecorder, Optional.absent());
    }

    @Override
    public void init() {
        ((ThreadEventExecutorService)getEventExecutorService()).setPollTimeOut(POLLING_PERIOD_MS, TimeUnit.MILLISECONDS);
        super.init();
    }

    /**
     * @return the ID used by the server.
     */
    public Optional<String> getServerId() {
        // Absent whenever the actor is not CONNECTED.
        return Optional.fromNullable(mServerId);
    }

    @Override
    protected HierarchicalStateMachine getInitialBehavior(String name) {
        // The machine is named with the constant alone, without the instance name.
        return new StateMachine(JSON_RPC_SERVER_ACTOR_NAME, getEventRecorder());
    }

    /**
     * Launch a JsonRpcServer process and waits for its connection.
     */
    @States(states = {
        @State(name = CONNECTING, parent = TOP, init = LAUNCHING),
        @State(name = LAUNCHING, parent = CONNECTING),
        @State(name = START_HEARTBEAT, parent = CONNECTING),
        @State(name = WAIT, parent = CONNECTING),
        @State(name = CONNECTED, parent = TOP),
        @State(name = FAILED_LAUNCHING, parent = TOP),
        @State(name = DO_NOT_TRY_LAUNCHING, parent = TOP)
    })
    public class StateMachine extends AbstractStateMachine {
        // When this system property is "true", LAUNCHING does not start a process and connects to
        // one that is assumed to be running already.
        private static final String JSON_RPC_SERVER_SLAVE_PROPERTY = "JsonRpcServer.slave";

        // Maps each remote service name to every spec registered under it. The server listener for
        // a name is added with the first spec and removed only when the last one goes.
        private final Multimap<String, RpcServiceSpec<JSONRPC2Request>> mServices = ArrayListMultimap.create();
        // Keyed by the callback handler object, so one handler gets one callback actor however
        // many proxies use it.
        private final Map<Object, JsonRpcCallbackActor> mCallbackActors = Maps.newHashMap();
        // The last process this actor launched; it is destroyed before the next launch.
        private Process mProcess;
        // Wall-clock millisecond time after which the next heartbeat may be sent; set on connect
        // and after each heartbeat.
        private long mNextHeartbeatTimeout;

        public StateMachine(final String eventClassName, final EventRecorder eventRecorder) throws StateMachineBuildingException {
            super(eventClassName, eventRecorder);
        }

        @EventExecutorService.ExecutionExceptionHandler
        public void exceptionOccured(Exception e) {
            logException("Execution exception", e, "728dc36b-043b-4d80-abbd-26bbb12bea4a");
        }

        /**
         * Use the polling period to unblock stuck state machines and then send heartbeats.
         */
        @EventExecutorService.TimeOutHandler
        public void sendHeartbeat(int timeOutId) {
            // After giving up, timeouts do nothing: no retries and no heartbeats.
            if (isInState(DO_NOT_TRY_LAUNCHING)) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Example: connected at t=0 gives a timeout of 10000. Polls at 1000 through 10000 send
            // nothing because the test is strict. The first heartbeat goes at the poll near 11000,
            // and the next not before about 21000.
            if (currentTimeMillis > mNextHeartbeatTimeout && isInState(CONNECTED)) {
                tell(new SendHeartBeatEvent());
                mNextHeartbeatTimeout = currentTimeMillis + HEARTBEAT_PERIOD_MS;
                return;
            }
            // Outside CONNECTED, every poll posts a TryConnectingEvent, and each one advances the
            // CONNECTING substates by one step.
            if (!isInState(CONNECTED)) {
                tell(new TryConnectingEvent());
            }
        }

        // The initial transition enters CONNECTING, whose init substate is LAUNCHING, so the first
        // poll attempts a launch.
        @InitialState(init = CONNECTING)
        public void initial() {
            logTrace("Trying to connect to the JSonRPCserver...", "0b5e8927-8d98-4b7a-88a0-383e9ea9a159");
        }

        @FinalState
        public void close() {
            // Stops the actor before closing the transport it shares with the heartbeat proxy, the
            // created proxies and the callback actors.
            stop();
            mTransport.close();
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(ShutdownEvent shutdownEvent) {
            // Handled at TOP, so shutdown works from every state. Leaving CONNECTED this way still
            // runs connectedExit, which disconnects and publishes DISCONNECTED.
            return transitionTo("close");
        }

        /**
         * State: LAUNCHING
         *
         * @return Status of the transition.
         */
        @SuppressWarnings("unused")
        @StateEventHandler(state = LAUNCHING)
        public EventStatus launching(TryConnectingEvent tryConnectingEvent) {
            // The property is re-read on each attempt. parseBoolean is true only for "true",
            // ignoring case, so any other value means launching.
            if (Boolean.parseBoolean(System.getProperty(JSON_RPC_SERVER_SLAVE_PROPERTY, "false"))) {
                logTrace("Assuming that the JsonRPCServer process is already started.Simply connecting to it", "e16a59f6-1ec3-45d2-b252-6841dfad9c09");
            } else if (!mJsonRpcServerLauncher.isPresent()) {
                // With no launcher and no slave mode, the actor stops trying permanently.
                return transitionTo(DO_NOT_TRY_LAUNCHING);
            } else if (!launch(mJsonRpcServerLauncher.get())) {
                return transitionTo(FAILED_LAUNCHING);
            }
            // Slave mode and a successful launch both end here. The connect itself happens on the
            // next TryConnectingEvent, one poll later.
            return transitionTo(START_HEARTBEAT);
        }

        /**
         * State: START_HEARTBEAT
         *
         * @return Status of the transition.
         */
        @SuppressWarnings("unused")
        @StateEventHandler(state = START_HEARTBEAT)
        public EventStatus startHeartbeat(TryConnectingEvent tryConnectingEvent) {
            logTrace("Starting hearbeat service with the JSonRpcServer process...", "049bb230-cd96-4714-beca-2773ae5d54bc");
            try {
                // connect tells the server the heartbeat period and returns the server ID that
                // later heartbeats must match.
                mServerId = mHeartbeat.connect(HEARTBEAT_PERIOD_MS);

                logTrace("Connected to JSonRPCServer ID [" + mServerId + "]", "4b239e83-0b82-4911-8954-e278552cc733");
                mNextHeartbeatTimeout = System.currentTimeMillis() + HEARTBEAT_PERIOD_MS;
                return transitionTo(CONNECTED);
            } catch (RpcServerError e) {
                // The failure is re-dispatched as an Exception event so the Exception handler of
                // this same state moves the machine to WAIT. Returning HANDLED keeps
                // START_HEARTBEAT until that event is processed.
                dispatch(new Exception("Failed to connect to Heartbeat service.", e));
                return ReturnStatus.HANDLED;
            }
        }

        @StateEventHandler(state = START_HEARTBEAT)
        public EventStatus startHeartbeat(Exception e) {
            logException("Failed to create a Heartbeat proxy.", e, "d39dfb77-0458-4771-8a81-8313119fb690");
            // Example: connect fails at poll n. Poll n+1 turns WAIT into LAUNCHING, poll n+2
            // relaunches after destroying the old process, and poll n+3 retries connect.
            return transitionTo(WAIT);
        }

        /**
         * State: WAIT
         *
         * @return Status of the transition.
         */
        @SuppressWarnings("unused")
        @StateEventHandler(state = WAIT)
        public EventStatus wait(TryConnectingEvent tryConnectingEvent) {
            return transitionTo(LAUNCHING);
        }

        /**
         * State: CONNECTED
         */
        @SuppressWarnings("unused")
        @StateEntryHandler(state = CONNECTED)
        public void connectedEntry() {
            logTrace("Connected to the JsonRPCServer process.", "14e0c3f4-cb14-4fb0-8a04-8b8dae54fe2e");
            // Subscribers learn about the connection only through this event; no caller is
            // notified directly.
            publish(new RpcServerStatusEvent(mInstanceName, RpcServerStatusEvent.Status.CONNECTED));
        }

        @StateExitHandler(state = CONNECTED)
        public void connectedExit() {
            logTrace("Disconnecting from the JsonRPCserver process...", "3e799ee7-f12d-421e-a7e9-7f142ad9c51e");
            try {
                // Listeners are removed for the registered names before the disconnect call goes
                // to the server.
                for (String serviceName : mServices.keys()) {
                    mHeartbeat.removeServiceListener(serviceName);
                }
                mHeartbeat.disconnect();
            } catch (RpcServerError e) {
                // TODO handle
            }
            // The ID and the service map are reset even when the server calls above failed. The
            // callback actors are kept, so a handler keeps its actor across reconnects.
            mServerId = null;
            mServices.clear();
            publish(new RpcServerStatusEvent(mInstanceName, RpcServerStatusEvent.Status.DISCONNECTED));
        }

        @StateEventHandler(state = CONNECTED)
        public EventStatus connected(RpcServerStatusEvent event) {
            // Only REQUEST_STATUS is answered; any other status event is consumed without a reply.
            if (event.mStatus == RpcServerStatusEvent.Status.REQUEST_STATUS) {
                publish(new RpcServerStatusEvent(mInstanceName, RpcServerStatusEvent.Status.IS_ALIVE));
            }
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = CONNECTED)
        public EventStatus connected(RemoveServiceEvent event) {
            try {
                final RpcServiceSpec<JSONRPC2Request> serviceSpec = (RpcServiceSpec) event.mServiceSpec;
                final String serviceName = serviceSpec.getRemoteServiceName();
                // Removes just this spec. Example: with two proxies registered for "Foo", removing
                // one keeps the listener, and removing the second drops it.
                if (mServices.containsKey(serviceName)) {
                    mServices.remove(serviceName, serviceSpec);
                    if (!mServices.containsKey(serviceName)) {
                        mHeartbeat.removeServiceListener(serviceName);
                    }
                }
                final Optional<RpcCallbackHandlerInterface> callbackHandler = serviceSpec.getCallbackHandler();
                // The handler's callback actor is stopped and dropped even when the spec was not
                // found under its name, so later requests with that handler create a new actor.
                if (callbackHandler.isPresent() && mCallbackActors.containsKey(callbackHandler.get())) {
                    JsonRpcCallbackActor actor = mCallbackActors.remove(callbackHandler.get());
                    actor.stop();
                }
            } catch (RpcServerError e) {
                // The error is dispatched into the state machine instead of being thrown, and the
                // event still counts as handled.
                dispatch(e);
            }
            return ReturnStatus.HANDLED;
        }

        /**
         * Manage the creation of the service and callback actors, invalidating erroneous requests.
         *
         * @param createRpcProxyEvent Request to create an RpcProxy.
         * @return Status of the transition.
         */
        @StateEventHandler(state = CONNECTED)
        public EventStatus connected(final CreateRpcProxyEvent createRpcProxyEvent) {
            // The server is checked before anything is built. A stale ID or a failed call returns
            // to CONNECTING, which clears all services, and this handler sends the requester no
            // reply.
            if (!sendHeartBeat()) {
                return transitionTo(CONNECTING);
            }

            final RpcServiceSpec<JSONRPC2Request> serviceSpec = (RpcServiceSpec) JsonRpcRemoteServiceSpecFactory.create(createRpcProxyEvent.mProxyClass, createRpcProxyEvent.mCallbackHandler);
            // The proxy object is built before registration but handed out only if every step
            // below succeeds.
            final Object rpcProxy = JsonRpcProxyFactory.create(serviceSpec, mTransport);
            boolean callbackActorCreated = false;
            if (createRpcProxyEvent.mCallbackHandler.isPresent()) {
                try {
                    // The first request with a handler creates its callback actor. A later request
                    // with the same handler restarts the existing actor with stop then start, and
                    // that actor keeps the spec it was created with.
                    if (!mCallbackActors.containsKey(createRpcProxyEvent.mCallbackHandler.get())) {
                        mCallbackActors.put(createRpcProxyEvent.mCallbackHandler.get(), new JsonRpcCallbackActor((RpcServiceSpec) serviceSpec, mTransport, mEventRecorder));
                        callbackActorCreated = true;
                    } else {
                        JsonRpcCallbackActor callbackActor = mCallbackActors.get(createRpcProxyEvent.mCallbackHandler.get());
                        callbackActor.stop();
                        callbackActor.start();
                    }
                } catch (IllegalArgumentException | IllegalAccessException | IOException
                    | JSONRPC2ParseException e) {
                    // TODO handle
                    createRpcProxyEvent.mRequester.tell(new RpcServerError("Failed to register callback handler for class: " + createRpcProxyEvent.mCallbackHandler.get().getClass().getSimpleName(), e));
                    // On a callback registration failure the requester gets the error, and no
                    // listener or service entry is added.
                    return ReturnStatus.HANDLED;
                }
            }
            try {
                final String serviceName = serviceSpec.getRemoteServiceName();
                // The server listener is added only for the first spec of a name; later specs with
                // the same name share it.
                if (!mServices.containsKey(serviceName)) {
                    mHeartbeat.addServiceListener(serviceName);
                }
                mServices.put(serviceName, serviceSpec);
            } catch (RpcServerError e) {
                // A callback actor created for this request is not kept when the listener cannot
                // be added, and the requester gets the error instead of a proxy.
                if (callbackActorCreated) {
                    // Only an actor created by this request is removed here; an existing actor
                    // restarted above stays registered.
                    mCallbackActors.remove(createRpcProxyEvent.mCallbackHandler.get()).stop();
                }
                createRpcProxyEvent.mRequester.tell(new RpcServerError("Failed to add service listener for: " + serviceSpec.getRemoteServiceName(), e));
                return ReturnStatus.HANDLED;
            }
            // The reply carries this outer actor with the proxy and its spec.
            createRpcProxyEvent.mRequester.tell(new RpcProxy(JsonRpcServerActor.this, rpcProxy, serviceSpec));
            return ReturnStatus.HANDLED;
        }

        /**
         * Send the standard heartbeat event at a defined timer interval.
         *
         * @return Status of the transition.
         */
        @StateEventHandler(state = CONNECTED)
        public EventStatus connected(final SendHeartBeatEvent sendHeartBeatEvent) {
            // A mismatched ID or a transport error returns to CONNECTING, where LAUNCHING
            // relaunches the process unless slave mode is set.
            if (!sendHeartBeat()) {
                return transitionTo(CONNECTING);
            }
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = FAILED_LAUNCHING)
        public void failedLaunchingEntry() {
            logTrace("Failed to launch the JsonRPCServer process.", "4ed44dc1-e15c-437f-bc2a-571ff6fe5cc4");
        }

        @StateEventHandler(state = FAILED_LAUNCHING)
        public EventStatus failedLaunching(RpcServerStatusEvent event) {
            if (event.mStatus == RpcServerStatusEvent.Status.REQUEST_STATUS) {
                // In this state a status request is answered with DISCONNECTED.
                publish(new RpcServerStatusEvent(mInstanceName, RpcServerStatusEvent.Status.DISCONNECTED));
            }
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = DO_NOT_TRY_LAUNCHING)
        public void doNotTryLaunchingEntry() {
            logTrace("Giving up on trying to start/connect to the JsonRPCServer process. No RPC calls will be possible.", "26e85849-66c7-4ee8-a68b-4af70e80aa3d");
        }

        @StateEventHandler(state = DO_NOT_TRY_LAUNCHING)
        public EventStatus doNotTryLaunching(RpcServerStatusEvent event) {
            if (event.mStatus == RpcServerStatusEvent.Status.REQUEST_STATUS) {
                // UNAVAILABLE marks the permanent give-up state, distinct from the DISCONNECTED
                // answer after a failed launch.
                publish(new RpcServerStatusEvent(mInstanceName, RpcServerStatusEvent.Status.UNAVAILABLE));
            }
            return ReturnStatus.HANDLED;
        }

        private boolean launch(CommandLauncher jsonRpcFactory) {
            logTrace("Trying to launch the JsonRpcServer process...", "49dc958d-8f68-49d7-8e6a-7fbde1cc69c3");
            // Destroying the previous process first means this actor holds at most one launched
            // process.
            if (mProcess != null) {
                mProcess.destroy();
                mProcess = null;
            }
            try {
                mProcess = jsonRpcFactory.launchProcess();
                return true;
            } catch (Throwable tr) {
                logException("Failed to launch the JSonRPCServer process.", tr, "94c99fba-a5b0-436b-85a5-35cd88e91b3f");
                return false;
            } finally {
                // After a successful launch the child's three standard streams are closed. On
                // failure mProcess is still null from the reset above, so nothing is closed.
                try {
                    if (mProcess != null) {
                        mProcess.getErrorStream().close();
                        mProcess.getInputStream().close();
                        mProcess.getOutputStream().close();
                    }
                } catch (IOException ie) {
                    // NOP It doesn't matter if the streams could not be closed
                }
            }
        }

    }

    /**
     * Triggers a ping toward the server.
     */
    @VisibleForTesting
    static class SendHeartBeatEvent {
    }

    /**
     * Never closing loop to try to connect to the JsonRPCServer process.
     */
    static class TryConnectingEvent {
    }

    /**
     * Send a hearbeat event to the JSONRPCServer process.
     */
    final boolean sendHeartBeat() {
        try {
            logTrace("Sending heartbeat to JSonRPCServer", "2121f71c-e421-4f94-bcef-aa082a47f8a6");
            final String responseId = mHeartbeat.heartbeat();
            // A different ID means the server answering is not the one connected to. Example:
            // connect returned "A" and the heartbeat now returns "B", which gives false.
            final boolean isConnected = responseId.equals(mServerId);
            if (!isConnected) {
                logWarn("Heartbeat sent to server ID [" + responseId + "], but expected server ID [" + mServerId + "]. The server [" + responseId + "] was most likely shutdown.", "9155a777-1ac9-4117-aab0-022b5ec06989");
            }
            return isConnected;
        } catch (RpcServerError e) {
            logException("Error while sending heartbeat", e, "2271fbe9-aaf6-40fa-8779-dd53b9847c04");
            // A transport error is reported the same way as an ID mismatch, so the caller
            // reconnects in both cases.
            return false;
        }
    }

    final void logException(String message, Throwable e, String uuid) {
        EventRecorder recorder = getEventRecorder();
        // Each record uses the pattern "[{1}] {2}", filled with the actor name and the message,
        // under the given event ID.
        recorder.error(uuid, e, "[{1}] {2}", recorder.newArgument("name", getName()), recorder.newArgument("message", message));
    }

    final void logTrace(String message, String uuid) {
        EventRecorder recorder = getEventRecorder();
        recorder.info(uuid, "[{1}] {2}", recorder.newArgument("name", getName()), recorder.newArgument("message", message));
    }

    private void logWarn(String message, String uuid) {
        EventRecorder recorder = getEventRecorder();
        recorder.warn(uuid, "[{1}] {2}", recorder.newArgument("name", getName()), recorder.newArgument("message", message));
    }

}
