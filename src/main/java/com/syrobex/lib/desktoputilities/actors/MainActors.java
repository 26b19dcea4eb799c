package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.actor.DedicatedSharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Holds the process-wide system event bus, shared executor thread and event recorder used by the
 * startup actors.
 */
public class MainActors {

    static final long FIFTY_MS_IN_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    static final EventBus mSystemEventBus = new EventBus();

    private static EventRecorder mEventRecorder = DebugEventRecorder.create(DebugManager.getDefault());
    private static final SharedEventExecutorThread mSharedEventExecutorThread =
            DedicatedSharedEventExecutorThread.create("MainActorsSharedThread");

    public static void start(String clientId) {
        mEventRecorder.info(
                "857134da-c9d7-44a7-9181-8f0934246774",
                "{1}",
                new EmitterArgument[]{mEventRecorder.newArgument("message", "Starting MainActors")});
        // The hook is registered before the starter is created, so a shutdown during startup still
        // publishes a ShutdownEvent.
        addShutdownHook();

        // No reference to the starter is kept here.
        new MainActors$ActorStarter(
                new MainActors$DefaultActorInitializer(
                        clientId, mSystemEventBus, mSharedEventExecutorThread, mEventRecorder),
                mSystemEventBus,
                mSharedEventExecutorThread,
                mEventRecorder);
    }

    private static void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // Publishes ShutdownEvent, then polls every 50 ms for up to 3 seconds until no
                // subscribers remain. It exits early once the bus is empty.
                mSystemEventBus.publish(new ShutdownEvent());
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

    /**
     * Only recorders set before start() reach the starter and initializer, because start() reads
     * the field once.
     */
    public static void setDefaultEventRecorder(EventRecorder eventRecorder) {
        mEventRecorder = eventRecorder;
    }

    public static EventRecorder getDefaultEventRecorder() {
        return mEventRecorder;
    }
}
