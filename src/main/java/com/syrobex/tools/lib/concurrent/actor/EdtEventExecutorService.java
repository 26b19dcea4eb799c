package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.EventQueue;
import java.lang.reflect.Method;

/**
 * The {@code EventExecutorService} that will use the EDT (AWT Event Dispatching Thread). Therefore, care should be taken
 * when using this service to avoid lengthy operations on the EDT, as this would take away from the rest of the
 * Swing/AWT framework's ability to work properly.
 * <p>
 * This use case comes in particularly handy when there is no need for multi-threading whatsoever, or dedicated threads, so in,
 * for example, apps that run mostly on their own EDT (Swing apps, for instance).
 * </p>
 *
 * @param <ER>
 *            The type of event reactor that will be processed by the {@link EventExecutor} used by this
 *            {@code EventExecutorService}. All of the event handlers will be called on the EDT.
 */
public class EdtEventExecutorService<ER> implements EventExecutorService<ER> {

	/**
	 * Handler methods found on the current behavior's class; replaced on every setEventReactor.
	 */
	Method[] mEventExecutorServiceHandlers = EventExecutorServiceHandler.noHandlers();

	private volatile boolean mStarted = false;

	final EventExecutor<ER> mEventExecutor;

	public EdtEventExecutorService(final EventExecutor<ER> eventExecutor) {

		mEventExecutor = eventExecutor;
	}

	@Override
	public void start() {
		mStarted = true;
	}

	@Override
	public void stop() {
		mStarted = false;
	}

	@Override
	public void put(Object event) {
		// Checked only here; an event already queued with invokeLater still runs after stop.
		if (!mStarted) {
			// Events received while stopped are dropped.
			return;
		}

		final Runnable runnableEvent = new Runnable() {
			@Override
			public void run() {
				try {
					mEventExecutor.execute(event);
				} catch (Throwable e) {
					if (!EventExecutorServiceHandler.EXECUTION_EXCEPTION_HANDLER.invoke(mEventExecutorServiceHandlers,
							getEventReactor(), e)) {
						DebugUtilities.printException("Unhandled event execution exception", e);
					}
				}
			}
		};

		// if this method is being called from the EDT, we run the runnable synchronously to keep the event ordering.
		if (EventQueue.isDispatchThread()) {
			runnableEvent.run();
		} else {
			EventQueue.invokeLater(runnableEvent);
		}
	}

	@Override
	public void flush() {
		// nothing to do here
	}

	@Override
	public boolean isRunning() {
		return mStarted;
	}

	@Override
	public void setEventReactor(final String actorName, final ER behavior) {
		mEventExecutor.setEventReactor(actorName, behavior);
		// Looked up after the reactor is set; behavior must be non-null.
		mEventExecutorServiceHandlers = EventExecutorServiceHandler.getMethods(behavior.getClass());
	}

	@Override
	public ER getEventReactor() {
		return mEventExecutor.getEventReactor();
	}
}
