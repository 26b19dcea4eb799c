/*
 * Merges run requests onto one shared daemon timer thread. run() keeps at most one execution
 * pending and delays it so that starts are never closer together than the minimum interval. The
 * pending flag and the last start time are guarded by the instance lock, and the timer task takes
 * the same lock before it changes them.
 */
package com.syrobex.tools.lib;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task at most once in each interval. A run asked for while the task ran too recently is
 * put off to the end of the interval, and the runs asked for in the meantime join it.
 */
public class RateLimitedRunnable implements Runnable {
	private static final Timer TIMER = new Timer("RateLimitedRunnable", true);

	private final Runnable mTask;
	private final long mMinIntervalMillis;
	/**
	 * Starts far in the past, so the first delay is 0; it is halved so that adding the interval
	 * cannot overflow.
	 */
	private long mLastRunTime = Long.MIN_VALUE / 2;
	private boolean mScheduled = false;

	public RateLimitedRunnable(Runnable task, long minIntervalMillis) {
		mTask = task;
		mMinIntervalMillis = minIntervalMillis;
	}

	@Override
	public synchronized void run() {
		if (mScheduled) {
			return;
		}
		mScheduled = true;
		// With a 1000 ms interval and a last start 300 ms ago, the delay is 700 ms; once the
		// interval has passed, it is 0.
		long delay = Math.max(0, mLastRunTime + mMinIntervalMillis - System.currentTimeMillis());
		TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (RateLimitedRunnable.this) {
					// The flag is cleared before the task runs, so a request that arrives during
					// the run schedules another run one interval after this start.
					mScheduled = false;
					mLastRunTime = System.currentTimeMillis();
				}
				try {
					mTask.run();
				} catch (RuntimeException e) {
					// Keep the shared timer thread alive for later runs.
					e.printStackTrace();
				}
			}
		}, delay);
	}
}
