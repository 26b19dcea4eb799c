package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;

/**
 * Actor for the RadWhere COM link; its behaviour is the state machine built in getInitialBehavior.
 */
public class BiDirectionalRadWhereActor extends ActiveStateMachineActor {

    /**
     * Shared across instances to give each actor a distinct name suffix.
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
     * Actor name as a recorded argument, built once and reused by the error log lines.
     */
    private final NamedValue<String> mActorName;
    final BiDirectionalRadWhereEventHandler mRadWhereEventHandler;

    private BiDirectionalRadWhereActor(
            String name,
            EventBus eventBus,
            ThreadEventExecutorService<HierarchicalStateMachine> executorService,
            EventRecorder eventRecorder) {
        super(name, eventBus, executorService, eventRecorder);
        mActorName = eventRecorder.newArgument("actor", getName());
        // The state machine reaches this handler through the field, so the field must be set
        // before the machine runs.
        mRadWhereEventHandler = new BiDirectionalRadWhereEventHandler(this);
    }

    private BiDirectionalRadWhereActor(String name,
                                       SharedEventExecutorThread executorThread,
                                       EventBus eventBus,
                                       EventRecorder eventRecorder) {
        this(name, eventBus, EventExecutorServices.asActiveStateMachine(name, executorThread), eventRecorder);
    }

    public BiDirectionalRadWhereActor(EventBus eventBus,
                                      SharedEventExecutorThread executorThread,
                                      EventRecorder eventRecorder) {
        // The first actor is named BiDirectionalRadWhereActor0, the next
        // BiDirectionalRadWhereActor1, and so on.
        this(BiDirectionalRadWhereActor.class.getSimpleName() + Integer.toString(mInstance++),
                executorThread, eventBus, eventRecorder);
    }

    @Override
    protected HierarchicalStateMachine getInitialBehavior(String name) {
        return new BiDirectionalRadWhereActor$StateMachine(this, name, getEventRecorder());
    }

    /**
     * Reports true only when the machine has started and is in COM_CONNECTED. Every other state
     * reports false.
     */
    public boolean isConnected() {
        return getBehavior().isStarted() && getBehavior().isInState(COM_CONNECTED);
    }

    // Logging helpers

    final void logException(String message, String eventId, Throwable throwable) {
        EventRecorder eventRecorder = getEventRecorder();
        // Falls back to "unknown" when the throwable has no cause. The throwable itself must not
        // be null.
        String cause = throwable.getCause() != null ? throwable.getCause().getMessage() : "unknown";
        eventRecorder.error(eventId, "[{1}] {2}, cause={3}", mActorName,
                eventRecorder.newArgument("message", message + ": " + throwable.getMessage()),
                eventRecorder.newArgument("cause", cause));
    }

    final void logTrace(String eventMessage, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.info(eventId, "[{1}] {2}",
                eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", eventMessage));
    }

    final void logError(String eventMessage, String eventId) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.error(eventId, "[{1}] {2}", mActorName,
                eventRecorder.newArgument("message", eventMessage));
    }

    /**
     * Logged with the debug tag under one fixed event id, for example the periodic polling
     * message.
     */
    final void logDebug(String eventMessage) {
        EventRecorder eventRecorder = getEventRecorder();
        eventRecorder.tag(DebugEventRecorder.PrintType.DEBUG).info("ce7d11ee-289d-4b62-8115-3e2368eb05aa", "[{1}] {2}",
                eventRecorder.newArgument("name", getName()),
                eventRecorder.newArgument("message", eventMessage));
    }
}
