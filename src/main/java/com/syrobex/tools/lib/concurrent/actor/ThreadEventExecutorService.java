package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.lib.logging.DebugUtilities;

import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An EventExecutorService implementation backed by a thread for event dispatch.
 */
public class ThreadEventExecutorService<ER> implements EventExecutorService<ER>, EventProcessor {

	private final String mName;

	private final EventExecutorThread mEventExecutorThread;
	private final EventExecutor<ER> mEventExecutor;

	/** The events to dispatch. */
	protected final BlockingQueue<Object> mEventsToDispatch;
	private volatile long mStartTime;

	/**
	 * Long.MAX_VALUE keeps the poll waiting indefinitely until setPollTimeOut is called.
	 */
	private volatile long mTimeOut = Long.MAX_VALUE;
	protected volatile TimeUnit mTimeUnit = TimeUnit.MILLISECONDS;

	private Method[] mEventExecutorServiceHandlers = EventExecutorServiceHandler.noHandlers();
	private long mNextTimeOutMs = 0;

	/**
	 * Creates an {@link ThreadEventExecutorService} with a custom event queue and a
	 * {@link DedicatedEventExecutorThread} as execution thread.
	 * 
	 * @param name
	 *            the name of this EventExecutorService.
	 * @param eventsToDispatch
	 *            a blocking queue with support for multiple threads.
	 * @param eventExecutor
	 *            the {@link EventExecutor} to execute events that have been dispatched.
	 */
	public ThreadEventExecutorService(String name, BlockingQueue<Object> eventsToDispatch,
			EventExecutor<ER> eventExecutor) {
		mName = name;
		mEventsToDispatch = eventsToDispatch;
		mEventExecutor = eventExecutor;
		mEventExecutorThread = new DedicatedEventExecutorThread(name, this);
	}

	public ThreadEventExecutorService(String name, BlockingQueue<Object> eventsToDispatch,
			EventExecutor<ER> eventExecutor, EventExecutorThread eventExecutorThread) {
		mName = name;
		mEventsToDispatch = eventsToDispatch;
		mEventExecutor = eventExecutor;
		mEventExecutorThread = eventExecutorThread;
	}

	/**
	 * Creates an {@link ThreadEventExecutorService} with a bounded event queue.
	 * <p>
	 * Uses an {@link ArrayBlockingQueue} for the event queue and a
	 * {@link DedicatedEventExecutorThread} for the execution thread.
	 * 
	 * @param name
	 *            The name of this EventExecutorService.
	 * @param queueSize
	 *            The queue size. Empty space is created for <code>queueSize</code> objects. The
	 *            <code>queueSize + 1</code>'th object put into the queue will raise a 
	 *            <code>BufferOverflow</code> condition.
	 * @param eventExecutor
	 *            The {@link EventExecutor} to execute events that have been
	 *            dispatched.
	 */
	public ThreadEventExecutorService(String name, int queueSize, EventExecutor<ER> eventExecutor) {
		this(name, new ArrayBlockingQueue<Object>(queueSize), eventExecutor);
	}

	/**
	 * Creates an {@link ThreadEventExecutorService} with an unbounded event queue.
	 * <p>
	 * Uses an {@link LinkedBlockingQueue} for the event queue and a
	 * {@link DedicatedEventExecutorThread} for the execution thread.
	 * 
	 * @param name
	 *            The name of this EventExecutorService.
	 * @param eventExecutor
	 *            The {@link EventExecutor} to execute events that have been
	 *            dispatched.
	 */
	public ThreadEventExecutorService(String name, EventExecutor<ER> eventExecutor) {
		this(name, new LinkedBlockingQueue<Object>(), eventExecutor);
	}

	public final String getName() {
		return mName;
	}

	/**
	 * Both fields are volatile, so a new timeout applies from the next processNextEvent call.
	 */
	public final ThreadEventExecutorService<ER> setPollTimeOut(long timeOut, TimeUnit timeUnit) {
		mTimeOut = timeOut;
		mTimeUnit = timeUnit;
		return this;
	}

	/**
	 * Sets the priority of the execution thread.
	 * <p>
	 * This method must not be called once the {@link #start()} method has been called.
	 * 
	 */
	public ThreadEventExecutorService<ER> setPriority(int priority) {
		mEventExecutorThread.setPriority(priority);
		return this;
	}

	public final int getPriority() {
		return mEventExecutorThread.getPriority();
	}

	/**
	 * Sets whether the execution thread is a daemon thread.
	 * <p>
	 * This method must not be called once the {@link #start()} method has been called.
	 * 
	 */
	public ThreadEventExecutorService<ER> setDaemon(boolean daemon) {
		mEventExecutorThread.setDaemon(daemon);
		return this;
	}

	/**
	 * Periodic timeouts are not supported; always throws {@link UnsupportedOperationException}.
	 */
	public final int addPeriodicTimeOut(long interval, TimeUnit unit) {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	/**
	 * Periodic timeouts are not supported; always throws {@link UnsupportedOperationException}.
	 */
	public final void removeTimeOut(int id) {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	@Override
	public void setEventReactor(String name, ER eventReactor) {
		mEventExecutor.setEventReactor(name, eventReactor);

		// Handlers come from the reactor's runtime class and replace the previous set. A null
		// reactor fails here on getClass().
		mEventExecutorServiceHandlers = EventExecutorServiceHandler.getMethods(eventReactor.getClass());
	}

	@Override
	public ER getEventReactor() {
		return mEventExecutor.getEventReactor();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method must be called from the thread that wishes to execute the event reactor.
	 * 
	 */
	@Override
	public void start() {
		mStartTime = System.currentTimeMillis();
		mEventExecutorThread.start();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method must be called from the thread that wishes to execute the event reactor.
	 * 
	 */
	@Override
	public void stop() {
		mEventExecutorThread.stop();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method must be called from the thread that wishes to execute the event reactor.
	 * 
	 */
	@Override
	public boolean isRunning() {
		return mEventExecutorThread.isStarted();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method may be called from any thread.
	 * 
	 */
	@Override
	public void put(Object event) {
		// offer never blocks. A full bounded queue drops the event into the overflow handler
		// instead, and the thread is not woken for it.
		if (!mEventsToDispatch.offer(event)) {
			// The queue is full: report a buffer overflow to the event reactor.
			EventExecutorServiceHandler.BUFFER_OVERFLOW_HANDLER.invokeLater(mEventExecutorServiceHandlers,
					getEventReactor(), event);
			return;
		}
		// Woken only after a successful enqueue, so a wakeup always has an event behind it.
		mEventExecutorThread.wakeup();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method must be called from the thread that wishes to execute the event reactor.
	 * 
	 */
	@Override
	public void flush() {
		// Queued events are discarded without dispatch, and no handler is invoked for them.
		mEventsToDispatch.clear();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method must be called from the thread that wishes to execute the event reactor.
	 * 
	 */
	@Override
	public final int processNextEvent(boolean blockOnPoll) {
		long now = System.currentTimeMillis();
		long timeSpent = now - mStartTime;
		// Remaining part of the poll timeout since the last event. For example, with a 100 ms
		// timeout and 30 ms already spent, the poll waits 70 ms; past 100 ms it is clamped to 0
		// rather than going negative.
		long actualPollTimeOut = Math.max(0, mTimeUnit.toMillis(mTimeOut) - timeSpent);

		Object event = blockOnPoll ? getNextEvent(actualPollTimeOut) : getNextEvent();
		// Reset after the poll so the next call measures its remaining wait from here, not from
		// start().
		mStartTime = System.currentTimeMillis();

		// mNextTimeOutMs starts at 0, so the first call always fires the timeout handler. After
		// that, it fires at most once per full timeout period.
		if (mStartTime >= mNextTimeOutMs) {
			mNextTimeOutMs = mStartTime + mTimeUnit.toMillis(mTimeOut);
			EventExecutorServiceHandler.TIMEOUT_HANDLER.invoke(mEventExecutorServiceHandlers, getEventReactor(), 0);

			// A timeout was delivered and there is no event: skip the buffer underflow handler.
			if (event == null) {
				// A delivered timeout stands in for the empty poll, so the underflow handler is
				// not also called.
				return mEventsToDispatch.size();
			}
		}
		if (event == null) {
			EventExecutorServiceHandler.BUFFER_UNDERFLOW_HANDLER
					.invoke(mEventExecutorServiceHandlers, getEventReactor());
		} else {
			try {
				mEventExecutor.execute(event);
			} catch (Throwable e) {
				// A false result means no handler took the exception. It is then only logged, so
				// it never leaves processNextEvent.
				if (!EventExecutorServiceHandler.EXECUTION_EXCEPTION_HANDLER
						.invoke(mEventExecutorServiceHandlers, getEventReactor(), e)) {
					// Do not throw this exception; log it instead.
					DebugUtilities.printException("Unhandled event execution exception", e);
				}
			}
		}
		return mEventsToDispatch.size();
	}

	@Override
	public long getTimeOutNanos() {
		// With the Long.MAX_VALUE default, toNanos saturates at Long.MAX_VALUE instead of
		// overflowing.
		return mTimeUnit.toNanos(mTimeOut);
	}

	/**
	 * Waits for and executes one event.
	 */
	public int singleStep() throws InterruptedException {
		return mEventExecutorThread.singleStep();
	}

	/**
	 * Get the next event to execute, waiting up to the given time if there are no events.
	 * 
	 * @param timeOut
	 *            the maximum time to wait, in milliseconds.
	 * @return the next event that can be executed, or {@code null} if none arrived in time or the
	 *         wait was interrupted.
	 */
	private Object getNextEvent(long timeOut) {
		try {
			// timeOut is in milliseconds and is converted to mTimeUnit. The conversion truncates,
			// so with SECONDS a 1500 ms wait becomes 1 s.
			return mEventsToDispatch.poll(mTimeUnit.convert(timeOut, TimeUnit.MILLISECONDS), mTimeUnit);
		} catch (InterruptedException e) {
			// An interrupt is treated like a poll that timed out: the caller sees null.
			return null;
		}
	}

	private Object getNextEvent() {
		return mEventsToDispatch.isEmpty() ? null : mEventsToDispatch.poll();
	}

}
