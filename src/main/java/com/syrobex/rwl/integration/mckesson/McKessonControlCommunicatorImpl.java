/*
 * Keeps at most one McKessonActor in a volatile Optional and forwards lifecycle calls to it as
 * events. load() must come first, either adopting the given actor or building one from MainActors
 * defaults. init() starts the actor and returns a future that a short-lived listener actor
 * completes when the connected event is published. shutdown() sends ShutdownEvent and forgets the
 * actor, so load() can run again.
 */
package com.syrobex.rwl.integration.mckesson;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.util.Optional;
import java.util.concurrent.Future;

public class McKessonControlCommunicatorImpl implements McKessonControlCommunicator {

	private volatile Optional<McKessonActor> mMcKessonActor = Optional.empty();

	@Override
	public void load(Optional<McKessonActor> mcKessonActor) {

		if (mMcKessonActor.isPresent()) {
			//Have already loaded!
			return;
		}

		if (mcKessonActor.isPresent()) {
			mMcKessonActor = mcKessonActor;
		} else {
			mMcKessonActor = Optional.of(new McKessonActor(MainActors.getSystemEventBus(), MainActors.getDefaultSharedExecutorThread(), MainActors.getDefaultEventRecorder()));
		}
	}

	@Override
	public void disconnect() {
		// Does nothing when no actor is loaded.
		mMcKessonActor.ifPresent(mcKessionActor ->  mcKessionActor.tell(new McKessonActor.McKessonDisconnectEvent()));
	}

	@Override
	public void shutdown() {
		if (!mMcKessonActor.isPresent()) {
			return;
		}

		mMcKessonActor.get().tell(new ShutdownEvent());
		mMcKessonActor = Optional.empty();
	}

	@Override
	public boolean isConnected() {
		return mMcKessonActor.isPresent() && mMcKessonActor.get().isConnected();
	}

	@Override
	public Future<McKessonActor.McKessonComConnectedEvent> init() {
		// Throws before load() and while already connected.
		if (!mMcKessonActor.isPresent()) {
			throw new IllegalStateException("Programming error: load() should have been called first");
		}
		if (mMcKessonActor.get().isConnected()) {
			throw new IllegalStateException("Programming error: init() has already been called");
		}

		// A listener actor completes the returned future once the actor publishes its COM connected event.
		McKessonActor mckessonActor = mMcKessonActor.get();

		// Created before init() so it is already listening when the actor can publish its
		// connected event.
		McKessonComConnectListener listener = new McKessonComConnectListener(mckessonActor.getEventBus().get(), mckessonActor.getEventRecorder());
		mckessonActor.init();

		return listener.mFuture;
	}

	public static class McKessonComConnectListener extends Actor<McKessonComConnectListener, ThreadEventExecutorService<McKessonComConnectListener>> {

		static final String NAME = McKessonComConnectListener.class.getSimpleName();

		final SettableFuture<McKessonActor.McKessonComConnectedEvent> mFuture = SettableFuture.create();

		McKessonComConnectListener(EventBus eventBus, EventRecorder eventRecorder) {
			super(NAME, eventBus, EventExecutorServices.asActiveMethod(NAME, eventRecorder), eventRecorder);

			start();
		}

		@Override
		public void start() {
			if (mFuture != null) {
				// Only start once mFuture has been initialized
				super.start();
			}
		}

		@EventHandler
		public void handle(McKessonActor.McKessonComConnectedEvent event) {
			mFuture.set(event);
			stop();
		}

		@Override
		protected McKessonComConnectListener getInitialBehavior(String restrictedName) {
			return this;
		}
	}
}
