/*
 * Runs a hierarchical state machine on an actor thread that reaches a SpeechMike COM control
 * through an RPC proxy, keeps that link alive and relays device events to the rest of the program.
 * Startup enters INITIALIZE_COM, which publishes a status request for "JsonRpcServer"; the answer
 * leads to GET_PROXY, which publishes a CreateRpcProxyEvent and waits for the RpcProxy reply.
 * CONNECT_TO_COM then connects and initializes the control and signals DETECT_DEVICES to choose
 * DEVICE_CONNECTED or DEVICE_DISCONNECTED. ComControlException events send the machine back to
 * INITIALIZE_COM or to RPC_SERVER_DOWN, and a one-second poll republishes status requests while
 * unconnected. Shutdown and unload reach the close final state, which tears down the proxy stored
 * in mRpcProxy and stops the actor.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder;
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
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent.Status;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.Event;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.StateSignalHandler;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.SpeechMikeComControl;

import java.util.concurrent.TimeUnit;

public class SpeechMikeActor extends ActiveStateMachineActor {

    /**
     * Counter shared by every instance; the public constructors append it to the actor name, so
     * successive actors get names such as SpeechMikeActor0 and SpeechMikeActor1.
     */
    private static int mInstance = 0;
    private static final String SPEECH_MIKE_ACTOR = "SpeechMikeActor";

    /**
     * Created with this actor before init(); it is passed as the callback target in
     * CreateRpcProxyEvent, holds the listeners added through AddListenerEvent, and is shut down in
     * close.
     */
    final SpeechMikeEventHandler mSpeechMikeEventHandler;
    /**
     * Built once and reused by the error log methods, whereas logTrace and logDebug build a fresh
     * "name" argument on each call.
     */
    private final NamedValue<String> mActorName;

    /**
     * Shared instance of a private class, so other code can send an unload but cannot construct
     * the event itself; the TOP handler moves the machine to close.
     */
    public static final UnloadEvent UNLOAD_EVENT = new UnloadEvent();
    /**
     * Signal name given to every CallbackEvent; only DEVICE_CONNECTED has a handler for it.
     */
    private static final String CALLBACK_EVENT = "CALLBACK_EVENT";

    static final String DETECT_DEVICES = "DETECT_DEVICES";
    static final String TOP = "top";
    static final String INITIALIZE_COM = "INITIALIZE_COM";
    static final String GET_PROXY = "GET_PROXY";
    static final String CONNECT_TO_COM = "CONNECT_TO_COM";
    static final String COM_CONNECTED = "COM_CONNECTED";
    static final String DEVICE_CONNECTED = "DEVICE_CONNECTED";
    static final String DEVICE_DISCONNECTED = "DEVICE_DISCONNECTED";
    static final String RPC_SERVER_DOWN = "RPC_SERVER_DOWN";
    static final String COM_NOT_INSTALLED = "COM_NOT_INSTALLED";

    /**
     * mActorName and the event handler are assigned before init() runs, so both exist before any
     * state handler can use them.
     */
    private SpeechMikeActor(String name, EventBus eventBus, ThreadEventExecutorService<HierarchicalStateMachine> executorService, EventRecorder eventRecorder) {
        super(name, eventBus, executorService, eventRecorder);
        mActorName = eventRecorder.newArgument("actor", getName());
        mSpeechMikeEventHandler = new SpeechMikeEventHandler(this);
        init();
    }

    public SpeechMikeActor(EventBus eventBus, ThreadEventExecutorService<HierarchicalStateMachine> executorService, EventRecorder eventRecorder) {
        this(SPEECH_MIKE_ACTOR+Integer.toString(mInstance++), eventBus, executorService, eventRecorder);
    }

    public SpeechMikeActor(EventBus eventBus, SharedEventExecutorThread sharedThread, EventRecorder eventRecorder) {
        // Arguments are evaluated left to right: with mInstance at 0, the actor name reads 0, then
        // mInstance++ also yields 0 for the executor name and leaves the counter at 1, so both
        // names are SpeechMikeActor0.
        this(SPEECH_MIKE_ACTOR+Integer.toString(mInstance), eventBus, EventExecutorServices.<HierarchicalStateMachine>asActiveStateMachine(SPEECH_MIKE_ACTOR+Integer.toString(mInstance++), sharedThread), eventRecorder);
    }

    @Override
    public void init() {
        ((ThreadEventExecutorService)getEventExecutorService()).setPollTimeOut(1, TimeUnit.SECONDS);
        super.init();
    }

    public boolean isConnected() {
        // COM_CONNECTED is the parent of DEVICE_CONNECTED and DEVICE_DISCONNECTED and is only
        // reached after CONNECT_TO_COM connected and initialized the control.
        return getBehavior().isInState(COM_CONNECTED);
    }

    @VisibleForTesting
    boolean isInState(String state) {
        return getBehavior().isInState(state);
    }

    @Override
    protected HierarchicalStateMachine getInitialBehavior(String name) {
        return new StateMachine(name, getEventRecorder());
    }

    final void logTrace(String logEntry, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.info(eventId, "[{1}] {2}", eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("message", logEntry));
    }

    final void logException(Throwable throwable, String eventId) {
        logException("Unexpected error", eventId, throwable);
    }

    /**
     * The cause text falls back to "unknown" when the throwable has no cause; the message joins
     * both texts, e.g. "SpeechMike communication error: " followed by the throwable's own message.
     */
    final void logException(String logerror, String eventId, Throwable throwable) {
        EventRecorder eventRecorder = getEventRecorder();
        String cause = "unknown";
        if (throwable.getCause() != null) {
            cause = throwable.getCause().getMessage();
        }
        eventRecorder.error(eventId,
                "[{1}] {2}, cause={3}",
                mActorName,
                eventRecorder.newArgument("message", logerror + ": " + throwable.getMessage()),
                eventRecorder.newArgument("cause", cause)
        );
    }

    final void logError(String logError, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.error(eventId, "[{1}] {2}", mActorName, eventRecorder.newArgument("message", logError));
    }

    /**
     * Tagged with the DEBUG print type and logged under a fixed event id, unlike the other log
     * methods, which take the id from the caller.
     */
    final void logDebug(String logEntry) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.tag(DebugEventRecorder.PrintType.DEBUG).info("48539484-afa9-4dac-8dfd-b39a90b87b78", "[{1}] {2}",
                eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", logEntry)
        );
    }

    public static class AddListenerEvent {
        public final SpeechMikeListener mSpeechMikeListener;

        public AddListenerEvent(SpeechMikeListener speechMikeListener) {
            this.mSpeechMikeListener = speechMikeListener;
        }
    }

    /**
     * Subclasses supply run(), which the state machine executes on its own thread when the
     * CALLBACK_EVENT signal arrives in DEVICE_CONNECTED.
     */
    abstract static class CallbackEvent extends Event implements Runnable {
        public CallbackEvent() {
            super(CALLBACK_EVENT);
        }
    }

    public static class DeviceConnectedEvent {

    }

    public static class DeviceDisconnectedEvent {

    }

    /**
     * Handled only in DEVICE_CONNECTED, where both fields are passed unchanged to DisplayState;
     * toString gives, for device 1 and value 3, "DisplayStateEvent[deviceID:1, value:3]".
     */
    public static class DisplayStateEvent {
        public final int mDeviceId;
        public final int mValue;

        public DisplayStateEvent(int deviceId, int value) {
            mDeviceId = deviceId;
            mValue = value;
        }

        @Override
        public String toString() {
            StringBuilder displayStateEvent = new StringBuilder();
            displayStateEvent.append("DisplayStateEvent[")
                    .append("deviceID:").append(mDeviceId).append(", ")
                    .append("value:").append(mValue).append("]");

            return displayStateEvent.toString();
        }
    }

    public static class RemoveListenerEvent {
        public final SpeechMikeListener mSpeechMikeListener;

        public RemoveListenerEvent(SpeechMikeListener speechMikeListener) {
            this.mSpeechMikeListener = speechMikeListener;
        }
    }

    /**
     * Published on entry to DEVICE_CONNECTED, after the LEDs were set, carrying this actor and the
     * proxied control.
     */
    public static class SpeechMikeConnectedEvent {
        public final ActorRef mSpeechMikeActor;
        public final SpeechMikeComControl mSpeechMike;

        public SpeechMikeConnectedEvent(ActorRef speechMikeActor, SpeechMikeComControl speechMike) {
            this.mSpeechMikeActor = speechMikeActor;
            this.mSpeechMike = speechMike;
        }
    }

    /**
     * Published on entry to DEVICE_DISCONNECTED with the control currently held by the proxy.
     */
    public static class SpeechMikeDisconnectedEvent {
        public final SpeechMikeComControl mSpeechMike;

        public SpeechMikeDisconnectedEvent(SpeechMikeComControl speechMike) {

            this.mSpeechMike = speechMike;
        }
    }

    /**
     * Published on entry to COM_NOT_INSTALLED to tell others SpeechMike functions are off.
     */
    public static class SpeechMikeDriverNotInstalledEvent {
    }

    private static class UnloadEvent  {
    }

    /**
     * INITIALIZE_COM holds GET_PROXY and CONNECT_TO_COM, COM_CONNECTED holds the two device
     * states, and RPC_SERVER_DOWN and COM_NOT_INSTALLED sit directly under TOP.
     */
    @States(states = {
            @State(name = INITIALIZE_COM, parent = TOP),
                @State(name = GET_PROXY, parent = INITIALIZE_COM),
                @State(name = CONNECT_TO_COM, parent = INITIALIZE_COM),
            @State(name = COM_CONNECTED, parent = TOP),
                @State(name = DEVICE_CONNECTED, parent = COM_CONNECTED),
                @State(name = DEVICE_DISCONNECTED, parent = COM_CONNECTED),
            @State(name = RPC_SERVER_DOWN, parent = TOP),
            @State(name = COM_NOT_INSTALLED, parent = TOP)
    })
    public class StateMachine extends AbstractStateMachine {

        // Null until GET_PROXY receives its reply and again after close; the CONNECT_TO_COM and
        // device handlers read it without a null check, so they rely on the machine having passed
        // through GET_PROXY.
        private RpcProxy mRpcProxy;

        public StateMachine(String name, EventRecorder eventRecorder) throws StateMachineBuildingException {
            super(name, eventRecorder);
        }

        // Periodically asks for the RPC server status while not connected
        @EventExecutorService.TimeOutHandler
        public void timeout(int times) {
            SpeechMikeActor.this.logDebug("Polling to make sure we stay connected to the SpeechMike");
            // A status request goes out only while the link is down or still being set up; once
            // connected the poll only logs.
            if(isInState(RPC_SERVER_DOWN)||isInState(INITIALIZE_COM)) {
                SpeechMikeActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
            }
        }

        @FinalState
        public final void close() {
            // The proxy can be null here when close runs before GET_PROXY got a reply, so every
            // teardown step checks the control first.
            SpeechMikeComControl control = mRpcProxy != null ? (SpeechMikeComControl) mRpcProxy.get() : null;
            try {
                if (control != null) {
                    control.Deactivate();
                    control.Deinitialize();
                }
            } catch (ComControlException e) {
                SpeechMikeActor.this.logError("SpeechMikeController cannot be deinitialize gracefully.", "91c587ec-8e70-485c-8132-0e3ac1d56910");
            } finally {
                if (control != null) {
                    try {
                        control.close();
                    } catch (ComControlException e) {
                        SpeechMikeActor.this.logException(e,"440dae92-dc22-4d58-8233-ad964802d5b6");
                    }
                    mRpcProxy.release();
                    mRpcProxy = null;
                }
                // Runs whether or not a proxy existed, and stop() comes only after all cleanup.
                SpeechMikeActor.this.mSpeechMikeEventHandler.shutDown();
            }

            SpeechMikeActor.this.stop();
        }

        @InitialState(init = INITIALIZE_COM)
        public final void initial() {
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(ShutdownEvent shutdownEvent) {
            // "close" is the name of the method marked as final state; unload below takes the same
            // path.
            return transitionTo("close");
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(UnloadEvent unloadEvent) {
            return transitionTo("close");
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(ComControlException e) {
            SpeechMikeActor.this.logException("SpeechMike communication error", "1b23ef1b-326d-4aa1-bacd-fd23d7bf9fdc", e);
            // An RpcInvocationError cause means the RPC server itself is unreachable; any other
            // COM failure restarts from INITIALIZE_COM, whose entry publishes a new status
            // request.
            if (e.getCause() instanceof RpcInvocationError) {
                return transitionTo(RPC_SERVER_DOWN);
            }
            return transitionTo(INITIALIZE_COM);
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(RpcServerStatusEvent rpcServerStatusEvent) {
            // Statuses for other servers are ignored. UNAVAILABLE goes to COM_NOT_INSTALLED,
            // DISCONNECTED to RPC_SERVER_DOWN and CONNECTED to INITIALIZE_COM, so a CONNECTED
            // status seen in a device state restarts the whole setup; any other status leaves the
            // state unchanged.
            if(!rpcServerStatusEvent.mName.equals("JsonRpcServer")) {
                return ReturnStatus.HANDLED;
            }
            if(Status.UNAVAILABLE.equals(rpcServerStatusEvent.mStatus)) {
                return transitionTo(COM_NOT_INSTALLED);
            } else if(Status.DISCONNECTED.equals(rpcServerStatusEvent.mStatus)){
                return transitionTo(RPC_SERVER_DOWN);
            } else if(Status.CONNECTED.equals(rpcServerStatusEvent.mStatus)){
                return transitionTo(INITIALIZE_COM);
            }
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(final AddListenerEvent addListenerEvent) {
            SpeechMikeActor.this.mSpeechMikeEventHandler.addListener(addListenerEvent.mSpeechMikeListener);
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = TOP)
        public EventStatus top(final RemoveListenerEvent removeListenerEvent) {
            SpeechMikeActor.this.mSpeechMikeEventHandler.removeListener(removeListenerEvent.mSpeechMikeListener);
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = INITIALIZE_COM)
        public final void initializeEntry() {
            SpeechMikeActor.this.logTrace("Trying to reconnect to SpeechMike...","20d2fb38-fac0-46a4-b1f1-104706c8ec6c");
            // The handler below skips events whose status is REQUEST_STATUS and waits for the
            // actual answer.
            SpeechMikeActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
        }

        @StateEventHandler(state = INITIALIZE_COM)
        public EventStatus initialize(RpcServerStatusEvent rpcServerStatusEvent) {
            // Unlike the TOP handler, any status left after UNAVAILABLE and DISCONNECTED moves on
            // to GET_PROXY.
            if(!rpcServerStatusEvent.mName.equals("JsonRpcServer") || rpcServerStatusEvent.mStatus == Status.REQUEST_STATUS) {
                return ReturnStatus.HANDLED;
            }
            if(Status.UNAVAILABLE.equals(rpcServerStatusEvent.mStatus)) {
                return transitionTo(COM_NOT_INSTALLED);
            } else if(Status.DISCONNECTED.equals(rpcServerStatusEvent.mStatus)){
                return transitionTo(RPC_SERVER_DOWN);
            }
            return transitionTo(GET_PROXY);
        }

        @StateEntryHandler(state = GET_PROXY)
        public final void getProxyEntry() {
            // The old proxy is released before a new one is requested. The reply arrives as an
            // RpcProxy event handled by getProxy.
            if (mRpcProxy != null) {
                mRpcProxy.release();
            }
            mRpcProxy = null;
            SpeechMikeActor.this.publish(new CreateRpcProxyEvent(SpeechMikeActor.this, SpeechMikeComControl.class, SpeechMikeActor.this.mSpeechMikeEventHandler));
        }

        @StateEventHandler(state = GET_PROXY)
        public EventStatus getProxy(RpcProxy rpcProxy) {
            // Stored before the transition so the CONNECT_TO_COM entry handler can read it.
            mRpcProxy = rpcProxy;
            return transitionTo(CONNECT_TO_COM);
        }


        @StateEntryHandler(state = CONNECT_TO_COM)
        public void connectEntry() {
            SpeechMikeActor.this.getEventRecorder();
            SpeechMikeComControl speechMikeComControl = (SpeechMikeComControl) mRpcProxy.get();
            try {
                SpeechMikeActor.this.logTrace("Trying to connect to the Speechmike COM Driver...","68ffc536-dbd4-4805-9812-726491c9be0f");
                speechMikeComControl.connect();
                SpeechMikeActor.this.logTrace("Connected to the Speechmike COM Driver", "cc7b61b3-adff-4f68-9410-e6fb15412dca");
                SpeechMikeActor.this.logTrace("Initializing the Speechmike...", "495271d6-852a-4bfd-9736-047654e65637");
                // Deinitialize, Initialize(false) and Activate run in this order on every connect
                // attempt, and any failure in them or in connect goes to the catch below.
                speechMikeComControl.Deinitialize();
                speechMikeComControl.Initialize(false);
                speechMikeComControl.Activate();
                SpeechMikeActor.this.logTrace("Speechmike initialized successfuly.", "6a261629-194f-4ed3-94cc-5ae0eb80691a");
                // The signal is handled by connectDetectDevices, which picks the device substate.
                signal(DETECT_DEVICES);
            } catch (Throwable e) {
                SpeechMikeActor.this.logException("SpeechMike drivers not installed properly on this workstation.","a780b2ad-43cb-432c-814a-b3289bfeaabb",e);
                initToState(COM_NOT_INSTALLED);
            }
        }

        @StateSignalHandler(state = CONNECT_TO_COM, signal = DETECT_DEVICES)
        public EventStatus connectDetectDevices(Event detecEvent) {
            try {
                SpeechMikeActor.this.logTrace("Detecting number of SpeechMike Devices...","2358d7be-d158-4ab0-b033-6cbadfe3717d");
                int numOfDevices = ((SpeechMikeComControl) mRpcProxy.get()).NumberOfDevices(0);
                SpeechMikeActor.this.logTrace("Found " + numOfDevices + " Speechmike Device", "6be2414d-9ab7-425a-8a48-40577e073cd2");
                // For example, 2 devices lead to DEVICE_CONNECTED; a count of 0 or below leads to
                // DEVICE_DISCONNECTED.
                if (numOfDevices > 0) {
                    return transitionTo(DEVICE_CONNECTED);
                }
                return transitionTo(DEVICE_DISCONNECTED);
            } catch (ComControlException e) {
                SpeechMikeActor.this.logError("Unable to enumerate SpeechMike devices.","1b00fd07-481a-4c47-9651-a6ad3e3c8962");
                // The exception is fed back as an event so the TOP handler chooses between
                // RPC_SERVER_DOWN and INITIALIZE_COM.
                dispatch(e);
                return ReturnStatus.HANDLED;
            }
        }

        // Device connect and disconnect events switch between the two substates without
        // reconnecting to the COM control.
        @StateEventHandler(state = COM_CONNECTED)
        public EventStatus connected(DeviceConnectedEvent deviceConnectedEvent) {
            return transitionTo(DEVICE_CONNECTED);
        }

        @StateEventHandler(state = COM_CONNECTED)
        public EventStatus connected(DeviceDisconnectedEvent deviceDisconnectedEvent) {
            return transitionTo(DEVICE_DISCONNECTED);
        }

        @StateEntryHandler(state = DEVICE_CONNECTED)
        public final void deviceConnectedEntry() {
            try {
                SpeechMikeComControl sdkWrapper = (SpeechMikeComControl) mRpcProxy.get();
                //Init LED
                SpeechMikeActor.this.logDebug("Initializing LEDs on the SpeechMike...");
                // The three calls differ only in the second argument, 0, 1 and 2, and the
                // connected event is published only after all of them succeed.
                sdkWrapper.SetLED(0, 0, 0, 0);
                sdkWrapper.SetLED(0, 1, 0, 0);
                sdkWrapper.SetLED(0, 2, 0, 0);
                SpeechMikeActor.this.logDebug("LEDs initialized properly on the SpeechMike.");
                SpeechMikeActor.this.logTrace("SpeechMike connected successfully.","c6f5cd3b-4334-4a78-9465-cca12b69f05b");
                SpeechMikeActor.this.publish(new SpeechMikeConnectedEvent(SpeechMikeActor.this, sdkWrapper));
            } catch (ComControlException e) {
                SpeechMikeActor.this.logError("Unable to clear the LED on the Speechmike","02571051-8521-40e8-92f5-202ff2c4f19f");
                // On failure no SpeechMikeConnectedEvent is published; the TOP handler decides
                // where to recover.
                dispatch(e);
            }
        }

        @StateEventHandler(state = DEVICE_CONNECTED)
        public EventStatus deviceConnected(DisplayStateEvent displayStateEvent) {
            try {
                SpeechMikeActor.this.logDebug("Setting displayState on the SpeechMike: " + displayStateEvent);
                ((SpeechMikeComControl) mRpcProxy.get()).DisplayState(displayStateEvent.mDeviceId, displayStateEvent.mValue);
            } catch (ComControlException e) {
                SpeechMikeActor.this.logError("Unable to setDisplayState on the Speechmike","a98ea2cf-f2f1-471b-af1b-da01b77d72c7");
                // The state is left to the TOP error handler, while this handler still reports the
                // event as handled.
                dispatch(e);
            }
            return ReturnStatus.HANDLED;
        }

        @StateSignalHandler(state = DEVICE_CONNECTED, signal = CALLBACK_EVENT)
        public EventStatus connected(Event event) {
            // Events with the CALLBACK_EVENT signal are built by the CallbackEvent constructor,
            // and their run() executes here on the actor thread.
            CallbackEvent callbackEvent = (CallbackEvent) event;
            callbackEvent.run();
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = DEVICE_DISCONNECTED)
        public final void deviceDisconnectedEntry() {
            SpeechMikeActor.this.logTrace("SpeechMike device disconnected.", "d5a77e96-d65f-40c3-8f18-84081a414627");
            // The proxy still holds the control in this state, so listeners receive the same
            // control they got in the connected event.
            SpeechMikeActor.this.publish(new SpeechMikeDisconnectedEvent((SpeechMikeComControl)mRpcProxy.get()));
        }

        @StateEntryHandler(state = RPC_SERVER_DOWN)
        public final void rpcServerDownEntry() {
            SpeechMikeActor.this.logError("Lost communication with JSonRpcServer.", "dfafe27e-716a-4886-8fbb-4ecc7935767d");
        }

        @StateEventHandler(state = RPC_SERVER_DOWN)
        public EventStatus rpcServerDown(RpcServerStatusEvent rpcServerStatusEvent) {
            // DISCONNECTED keeps waiting in this state and UNAVAILABLE goes to COM_NOT_INSTALLED;
            // any other status, CONNECTED included, retries setup from INITIALIZE_COM.
            if(!rpcServerStatusEvent.mName.equals("JsonRpcServer")) {
                return ReturnStatus.HANDLED;
            }
            if(Status.UNAVAILABLE.equals(rpcServerStatusEvent.mStatus)) {
                return transitionTo(COM_NOT_INSTALLED);
            } else if(Status.DISCONNECTED.equals(rpcServerStatusEvent.mStatus)){
                return ReturnStatus.HANDLED;
            }
            return transitionTo(INITIALIZE_COM);
        }

        @StateEntryHandler(state = COM_NOT_INSTALLED)
        public final void comNotInstalledEntry() {
            SpeechMikeActor.this.logTrace("SpeechMike functionality won't be available.","6b682281-a2fc-40f4-a676-84ce9dfe1a33");
            // COM_NOT_INSTALLED has no handlers of its own; later status events with CONNECTED go
            // back to INITIALIZE_COM through the TOP handler.
            SpeechMikeActor.this.publish(new SpeechMikeDriverNotInstalledEvent());
        }
    }
}
