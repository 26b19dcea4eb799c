package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets a queued task be skipped. The flag is atomic, so a cancel from another thread is seen by
 * the executor thread; a task already running is not interrupted.
 */
class CancellableRunnable implements Cancellable, Runnable {
	/** Set once this runnable has been cancelled. */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * The task to wrap.
	 */
	private final Runnable task;

	/**
	 * Create a runnable that can be cancelled.
	 * 
	 * @param task
	 *            is the task to execute on run.
	 */
	public CancellableRunnable(Runnable task) {
		this.task = task;
	}

	/** Flag this runnable as cancelled, will not affect task currently being executed, will prevent task from running if not already executed */
	@Override
	public void cancel() {
		cancelled.set(true);
	}

	@Override
	public void run() {
		// If cancelled avoid the task.
		if (cancelled.get()) {
			return;
			// Otherwise delegate to task.
		} else {
			task.run();
		}
	}
}
