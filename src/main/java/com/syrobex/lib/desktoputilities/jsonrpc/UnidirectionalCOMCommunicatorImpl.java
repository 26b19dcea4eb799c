/*
 * Holds one actor of a given JsonRpcUnidirectionalStateMachineActor subtype and turns its
 * asynchronous connection into a Future. load() supplies or reflectively builds the actor. init()
 * starts a short-lived listener on the actor's event bus and then starts the actor, and the
 * listener completes the Future when a ComConnectedEvent arrives. disconnect() and shutdown()
 * forward events to the actor, and shutdown() also drops it so a later load() can supply a new
 * one. The actor field is volatile so that a replacement or clearing made on one thread is visible
 * to the others.
 */
package com.syrobex.lib.desktoputilities.jsonrpc;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent;
import com.syrobex.jsonrpcserver.lib.client.JsonRpcUnidirectionalStateMachineActor.ComDisconnectEvent;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;

public class UnidirectionalCOMCommunicatorImpl<T extends JsonRpcUnidirectionalStateMachineActor> implements UnidirectionalCOMCommunicator<T> {
    private Class<T> mActorClass;
    private volatile T mActor;

    public UnidirectionalCOMCommunicatorImpl(Class<T> actorClass) {
        mActorClass = Objects.requireNonNull(actorClass);
    }

    /**
     * Pre-seeds the actor, so a later load() keeps it and ignores its argument.
     */
    public UnidirectionalCOMCommunicatorImpl(Class<T> actorClass, T actor) {
        this(actorClass);
        mActor = Objects.requireNonNull(actor);
    }

    @Override
    public void load(T actor) {
        // An actor already held always wins, so both the argument and reflective creation are
        // skipped.
        if (getActor().isPresent()) {
            return;
        }
        else if (actor != null) {
            mActor = actor;
            return;
        }

        // With no actor held or given, builds one through its (EventBus,
        // SharedEventExecutorThread, EventRecorder) constructor using the MainActors defaults. A
        // missing constructor becomes IllegalArgumentException, and other reflection failures are
        // wrapped in RuntimeException.
        try {
            mActor = mActorClass.getConstructor(EventBus.class, SharedEventExecutorThread.class, EventRecorder.class)
                                .newInstance(MainActors.getSystemEventBus(),
                                             MainActors.getDefaultSharedExecutorThread(),
                                             MainActors.getDefaultEventRecorder());
        }
        catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException(String.format("Unable to find a constructor on %s with parameters %s, %s and %s",
                                               mActorClass.getSimpleName(),
                                               EventBus.class.getSimpleName(),
                                               SharedEventExecutorThread.class.getSimpleName(),
                                               EventRecorder.class.getSimpleName()));
        }
        catch (IllegalAccessException | InstantiationException | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void disconnect() {
        getActor().ifPresent(actor -> actor.tell(new ComDisconnectEvent()));
    }

    @Override
    public void shutdown() {
        getActor().ifPresent(actor -> {
            actor.tell(new ShutdownEvent());
            // Clearing the field after telling the actor to shut down makes isConnected() return
            // false and lets load() build or accept a new actor.
            mActor = null;
        });
    }

    @Override
    public boolean isConnected() {
        // With no actor held this reports false instead of failing.
        return getActor().map(T::isConnected).orElse(false);
    }

    @Override
    public Future<JsonRpcUnidirectionalStateMachineActor.ComConnectedEvent> init() {
        // Order matters: load() must have run first, and init() on an actor that is already
        // connected is rejected.
        T actor = getActor().orElseThrow(() -> new IllegalStateException(
                                                 "Programming error: load() should have been called first"));
        if (actor.isConnected()) {
            throw new IllegalStateException("Programming error: init() has already been called");
        }

        if (!actor.getEventBus().isPresent()) {
            throw new IllegalStateException("Programming error: actor does not have an event bus");
        }

        // The listener is built and started before actor.init(), so it is already running on the
        // actor's bus when the actor begins connecting. The returned Future completes only when
        // that event arrives.
        UnidirectionalComConnectListener connectListener = new UnidirectionalComConnectListener(
                actor.getEventBus().get(), actor.getEventRecorder());
        actor.init();
        return connectListener.mFuture;
    }

    protected Optional<T> getActor() {
        return Optional.ofNullable(mActor);
    }

    static class UnidirectionalComConnectListener extends Actor<UnidirectionalComConnectListener, ThreadEventExecutorService<UnidirectionalComConnectListener>> {
        final SettableFuture<ComConnectedEvent> mFuture;
        static final String NAME = UnidirectionalComConnectListener.class.getSimpleName();

        UnidirectionalComConnectListener(EventBus eventBus, EventRecorder eventRecorder) {
            super(NAME, eventBus, EventExecutorServices.asActiveMethod(NAME, eventRecorder), eventRecorder);
            mFuture = SettableFuture.create();
            start();
        }

        @Override
        public void start() {
            // The actor is started only once mFuture has been assigned. A call made before the
            // constructor sets it is skipped, and the constructor calls start() itself afterwards.
            if (mFuture != null) {
                super.start();
            }
        }

        @EventHandler
        public void handle(ComConnectedEvent event) {
            mFuture.set(event);
            stop();
        }

        @Override
        protected UnidirectionalComConnectListener getInitialBehavior(String behaviorName) {
            return this;
        }
    }
}
