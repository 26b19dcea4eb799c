/*
 * Owns at most one BiDirectionalRadWhereActor and forwards control requests to it as messages. The
 * actor is held in a volatile Optional, and every method is synchronized on this object. load()
 * installs the actor once. disconnect(), shutdown() and the listener methods tell it events, and
 * they silently do nothing before load() or after shutdown(). init() needs a loaded actor that is
 * not yet connected. It starts a one-shot listener actor on the same event bus and then asks the
 * actor to init. It returns a future that the listener completes with the first
 * RadWhereComConnectedEvent it handles.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.util.Optional;
import java.util.concurrent.Future;

public class BiDirectionalRadWhereControlCommunicatorImpl implements BiDirectionalRadWhereControlCommunicator {

    private volatile Optional<BiDirectionalRadWhereActor> mRadWhereActor = Optional.empty();

    @Override
    public synchronized void load(Optional<BiDirectionalRadWhereActor> actor) {
        // Once an actor is held, later calls are ignored even if they pass a different actor, so
        // only the first load() takes effect until shutdown() clears it.
        if (mRadWhereActor.isPresent()) {
            return;
        }
        if (actor.isPresent()) {
            mRadWhereActor = actor;
        } else {
            // With no actor supplied, one is built on the shared system event bus, executor thread
            // and event recorder.
            mRadWhereActor = Optional.of(new BiDirectionalRadWhereActor(MainActors.getSystemEventBus(),
                    MainActors.getDefaultSharedExecutorThread(), MainActors.getDefaultEventRecorder()));
        }
    }

    @Override
    public synchronized void disconnect() {
        if (!mRadWhereActor.isPresent()) {
            return;
        }
        // Disconnecting keeps the actor, so init() can be called again once the actor reports it
        // is no longer connected.
        mRadWhereActor.get().tell(new DisconnectEvent());
    }

    @Override
    public synchronized void shutdown() {
        if (!mRadWhereActor.isPresent()) {
            return;
        }
        mRadWhereActor.get().tell(new ShutdownEvent());
        // Clearing after the shutdown message lets a later load() create or accept a fresh actor.
        mRadWhereActor = Optional.empty();
    }

    @Override
    public synchronized boolean isConnected() {
        // Reports false when nothing is loaded, rather than failing.
        return mRadWhereActor.isPresent() && mRadWhereActor.get().isConnected();
    }

    @Override
    public synchronized void addListener(Com32BiDirectionalRadWhereListener listener) {
        if (mRadWhereActor.isPresent()) {
            mRadWhereActor.get().tell(new BiDirectionalRadWhereActor.AddListenerEvent(listener));
        }
    }

    @Override
    public synchronized void removeListener(Com32BiDirectionalRadWhereListener listener) {
        if (mRadWhereActor.isPresent()) {
            mRadWhereActor.get().tell(new BiDirectionalRadWhereActor.RemoveListenerEvent(listener));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Future<BiDirectionalRadWhereActor.RadWhereComConnectedEvent> init() {
        if (!mRadWhereActor.isPresent()) {
            throw new IllegalStateException("Programming error: load() should have been called first");
        }

        if (mRadWhereActor.get().isConnected()) {
            throw new IllegalStateException("Programming error: init() has already been called");
        }

        BiDirectionalRadWhereActor radWhereActor = mRadWhereActor.get();
        // The listener is constructed, and so started, before radWhereActor.init() runs, so it
        // already exists when init can lead to a connected event.
        RadWhereComConnectListener comInitListener = new RadWhereComConnectListener(radWhereActor.getEventBus().get(),
                radWhereActor.getEventRecorder());
        radWhereActor.init();
        // Callers block on or poll this future; it stays unset until a connected event is handled.
        return comInitListener.mFuture;
    }

    /**
     * A short-lived actor whose only job is to turn the first connected event into a completed
     * future and then stop itself.
     */
    public static class RadWhereComConnectListener
            extends Actor<RadWhereComConnectListener, ThreadEventExecutorService<RadWhereComConnectListener>> {

        final SettableFuture<BiDirectionalRadWhereActor.RadWhereComConnectedEvent> mFuture = SettableFuture.create();
        static final String NAME = "RadWhereComConnectListener";

        RadWhereComConnectListener(EventBus eventBus, EventRecorder eventRecorder) {
            super(NAME, eventBus, EventExecutorServices.asActiveMethod(NAME, eventRecorder), eventRecorder);
            start();
        }

        @Override
        public void start() {
            // The real start happens from the constructor's explicit start() call, once mFuture
            // has been assigned.
            if (mFuture != null) {
                super.start(); // mFuture is still null if start() runs during the super constructor
            }
        }

        @EventHandler
        public void handle(BiDirectionalRadWhereActor.RadWhereComConnectedEvent event) {
            mFuture.set(event);
            // Stopping after the first event means the future is set exactly once by this
            // listener.
            stop();
        }

        @Override
        protected RadWhereComConnectListener getInitialBehavior(String behaviorName) {
            return this;
        }

    }

}
