/*
 * Replaces the system AWT event queue with one that wraps each dispatch in calls to an
 * EventQueueInterceptor, and hands each event to the registered event receivers before normal
 * dispatch. A recursion counter tracks nested dispatches, such as those run by a modal dialog's
 * secondary loop, so that the interceptor only hears about the outermost event. A main-pump flag
 * is set in getNextEvent and given to the interceptor through a supplier. It tells whether the
 * outer event was taken by the top-level pump.
 */
package GuiUtilities.Event;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceivers;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * AWT {@link EventQueue} that can be intercepted.
 */
public class InterceptableEventQueue extends EventQueue {

	private boolean mMainEventPump = true;
	private long mRecursionLevel;

	private final EventQueueInterceptor mInterceptor;

	private EventReceivers mEventReceivers = new EventReceivers ();

	/**
	 * Installs custom event queue with given {@link EventQueueInterceptor}.
	 *
	 * @param interceptor
	 *      interceptor to be used with custom queue
	 *
	 * @return
	 *      the installed event queue (the existing one if already installed)
	 */
	public static InterceptableEventQueue install(EventQueueInterceptor interceptor) {
		// A second call returns the queue already pushed and ignores the interceptor passed in.
		if (isInstalled()) {
			return (InterceptableEventQueue) Toolkit.getDefaultToolkit().getSystemEventQueue();
		}

		InterceptableEventQueue eventQueue = new InterceptableEventQueue(interceptor);
		// push makes the new queue the system queue, and events already pending move to it.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(eventQueue);

		DebugUtilities.printTrace("Custom event queue installed with interceptor: " + interceptor);

		return eventQueue;
	}

	/**
	 * @return  Returns true if system event queue is instance of {@link InterceptableEventQueue}.
	 */
	public static boolean isInstalled() {
		return Toolkit.getDefaultToolkit().getSystemEventQueue() instanceof InterceptableEventQueue;
	}

	public InterceptableEventQueue(EventQueueInterceptor interceptor) {
		mInterceptor = Preconditions.checkNotNull(interceptor);
		// The supplier lets the interceptor read the main-pump flag at any time, including from
		// another thread such as the watchdog.
		mInterceptor.setIsMainEventPumpSupplier (() -> mMainEventPump);
	}

	public EventReceivers.EventSource getEventSource () {
		return mEventReceivers.getEventSource ();
	}
	
	@Override
	public AWTEvent getNextEvent() throws InterruptedException {
		// A call while the counter is above zero comes from a loop that pumps events inside
		// another dispatch. The flag then turns false and stays false until the top-level pump
		// calls again. Example: a click opens a modal dialog, and the dialog's loop calls this at
		// level 1. When the click's dispatch ends, the interceptor is told it was not on the main
		// pump.
		mMainEventPump = (mRecursionLevel == 0);
		return super.getNextEvent();
	}

	@Override
	protected void dispatchEvent(AWTEvent event) {
		try {
			beforeDispatch(event);

			fireEventReceivers(event);
			
			super.dispatchEvent(event);

			dispatchSucceeded(event);
		} catch (Throwable throwable) {
			dispatchFailed(event, throwable);
		} finally {
			dispatchEnded(event);
		}
	}

	private void fireEventReceivers(AWTEvent event) {
		mEventReceivers.fireEventReceivers (event);
	}

	private void beforeDispatch(AWTEvent event) {
		try {
			// Only level 0 reaches the interceptor. Example: an outer event raises the level to 1
			// and a nested event raises it to 2. The nested success drops it back to 1 and returns
			// early, so only the outer success, at 0, calls the interceptor.
			if (mRecursionLevel == 0) {
				mInterceptor.beforeDispatch(event);
			}
		} catch (Throwable throwable) {
			swallowInterceptorException(throwable);
		} finally {
			// This is in finally so the count rises even when the interceptor throws, matching the
			// decrement made later on either the success or the failure path.
			increaseRecursionLevel();
		}
	}

	private void dispatchSucceeded(AWTEvent event) {
		decreaseRecursionLevel();
		if (mRecursionLevel != 0) {
			return;
		}
		try {
			mInterceptor.dispatchSucceeded(event, mMainEventPump);
		} catch (Throwable throwable) {
			swallowInterceptorException(throwable);
		}
	}

	private void dispatchFailed(AWTEvent event, Throwable exception) {
		decreaseRecursionLevel();
		if (mRecursionLevel != 0) {
			// Failure inside a nested dispatch: log it directly instead of passing it to the interceptor.
			DebugManager.getDefault().printException("Unhandled error on EDT", exception);
			return;
		}
		try {
			mInterceptor.dispatchFailed(event, exception);
		} catch (Throwable throwable) {
			swallowInterceptorException(throwable);
		}
	}

	private void dispatchEnded(AWTEvent event) {
		// This runs after the decrement in the success or failure path, so 0 here means the
		// outermost dispatch has finished.
		if (mRecursionLevel != 0) {
			return;
		}
		try {
			mInterceptor.dispatchEnded(event);
		} catch (Throwable throwable) {
			swallowInterceptorException(throwable);
		}
	}

	private static void swallowInterceptorException(Throwable t) {
		// Errors are rethrown. Any other throwable is only logged, so an interceptor failure in
		// beforeDispatch does not stop the event from being dispatched.
		Throwables.propagateIfInstanceOf(t, Error.class);

		DebugUtilities.printException("EDT Profiler Warning: problem occured during event interception on the EDT ", t);
	}

	private void decreaseRecursionLevel() {
		mRecursionLevel--;
		// Throws IllegalStateException when decrements outnumber increments.
		Preconditions.checkState(mRecursionLevel >= 0, "Recursion is now: " + mRecursionLevel);
	}

	private void increaseRecursionLevel() {
		mRecursionLevel++;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " with interceptor " + mInterceptor;
	}

}
