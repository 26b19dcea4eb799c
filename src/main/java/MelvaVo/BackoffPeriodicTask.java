package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class runs a task periodically until stopped, with a period
 * that increases if the task is successful.
 */
public class BackoffPeriodicTask implements PeriodicTask {

	/**
	 * Start running the task block immediately.
	 */
	private static final long initialDelay = 0;

	/**
	 * The task to run periodically.
	 */
	private final Runnable task;

	/**
	 * The delay between repetitions, in the order in which they will be increased.
	 */
	private final ImmutableList<Long> delays;

	/**
	 * The units of time represented by delays.
	 */
	private final TimeUnit unit;

	/**
	 * The number of repetitions per movement down the delays.
	 */
	private final int attemptsPerStep;

	private final ScheduledExecutorService executor;

	/**
	 * Absent before start and after stop.
	 */
	private Optional<ScheduledFuture<?>> scheduled;

	/**
	 * My index in the delays, incremented by each successful repetition.
	 */
	private int level;

	/**
	 * My repetitions at the current level.
	 */
	private int attempts;

	/**
	 * Constructor.
	 * 
	 * @param task  The task to be run periodically.
	 * @param delays  A sequence of delay values in the order in which they should be increased.
	 * @param unit  The unit of time applied to the delays.
	 * @param attemptsPerStep  The number of repeats allowed per delay.
	 * @param executor  Executor to use to run the task.
	 */
	public BackoffPeriodicTask(Runnable task, ImmutableList<Long> delays, TimeUnit unit, int attemptsPerStep, ScheduledExecutorService executor) {
		this.delays = validateDelays(delays);
		Preconditions.checkArgument(attemptsPerStep > 0);
		this.attemptsPerStep = attemptsPerStep;
		this.unit = Preconditions.checkNotNull(unit);
		this.executor = Preconditions.checkNotNull(executor);
		// Wrapped so each run also updates the backoff state afterwards.
		this.task = wrap(Preconditions.checkNotNull(task));

		this.scheduled = Optional.absent();
	}

	/**
	 * Ensures that the list of delays is non-null, non-empty and contains only positive delays.
	 * 
	 * @param delays  The delays to validate.
	 * 
	 * @return The validated delays (same object as passed in).
	 */
	private static ImmutableList<Long> validateDelays(ImmutableList<Long> delays) {
		Preconditions.checkNotNull(delays);
		Preconditions.checkArgument(!delays.isEmpty());
		for (Long delay : delays) {
			// scheduleAtFixedRate requires a positive period, so zero and negatives are rejected
			// here.
			Preconditions.checkArgument(delay > 0);
		}
		return delays;
	}

	/**
	 * Returns a runnable that delegates to the given runnable, and
	 * rechedules on completion.
	 * 
	 * @param task  The task to be delegated to.
	 * 
	 * @return The runnable that delegates to task.
	 */
	private Runnable wrap(final Runnable task) {
		return new Runnable() {
			@Override
			public void run() {
				// If the task throws, onTick is skipped and the executor suppresses later runs of
				// this schedule.
				runSafely(task);
				onTick();
			}
		};
	}

	/**
	 * Calls the task, but rethrows any errors in order to kill the task where needed.
	 * Logs an error whenever this happens.
	 * 
	 * @param task  The task to call.
	 */
	private static void logAndRethrow(Runnable task) {
        try {
	        task.run();
        } catch (Throwable t) {
            DebugUtilities.printException("Error executing periodic task, stopping periodic execution", t);
            // Rethrowing makes the executor stop repeating; swallowing would keep the task
            // running.
            throw t;
        }
	}

	/**
	 * Updates the backoff state and reschedules the task.
	 */
	final synchronized void onTick() {
		// Runs on executor threads, synchronized with start and stop. Example: delays [1, 5, 30]
		// and attemptsPerStep 3 give three runs at period 1, three at 5, then period 30 until
		// stopped.
		if (!scheduled.isPresent()) {
			return;  // stopped while this run was in progress
		}
		this.attempts++;
		// Task run is assumed successful
		if (isAtMaxLevel()) {
			return;  // no more backoff possible, so don't reschedule
		}
		if (isStepDue()) {
			this.attempts = 0;
			this.level++;
			// Cancels the schedule running this very tick; the interrupt from cancel(true) lands
			// after the task body, since onTick runs last.
			cancelScheduled();

			// Initial delay is 0, so the first run at the new delay happens immediately.
			schedule();
		}
	}

	/**
	 * Determines whether we have reached the maximum delay.
	 * 
	 * @return <code>true</code> if the delay cannot be increased.
	 */
	private boolean isAtMaxLevel() {
		// The last delay is the ceiling; with three delays, level 2 is the maximum.
		return this.level >= delays.size() - 1;
	}

	/**
	 * Determines whether the task should move to the next delay.
	 * 
	 * @return <code>true</code> if we should use the next delay.
	 */
	private boolean isStepDue() {
		return this.attempts >= this.attemptsPerStep;
	}

	/**
	 * Starts the task.
	 * If it is already running, it is restarted.
	 */
	@Override
	public synchronized void start() {
		// stop resets level and attempts, so every start begins at the first delay.
		stop();
		schedule();
	}

	/**
	 * Restores the delay to the lowest value.
	 */
	private void reset() {
		this.level = 0;
		this.attempts = 0;
	}

	/**
	 * Schedules the instance.
	 */
	private void schedule() {
		// Fixed rate: runs never overlap, and a run longer than the period delays the next.
		scheduled = Optional.of(executor.scheduleAtFixedRate(task, initialDelay, currentDelay(), unit));
	}

	/**
	 * The current delay.
	 * 
	 * @return The current delay.
	 */
	private long currentDelay() {
		int min = 0;
		int max = delays.size() - 1;
		// Clamping keeps the index valid even if level passed the last delay.
		return delays.get(clamp(level, min, max));
	}

	/**
	 * Clamps a value to the given range.
	 * 
	 * @param value  The value to clamp.
	 * @param min  The minimum value.
	 * @param max  The maximum value.
	 * 
	 * @return The clamped value.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Cancels the task.
	 */
	@Override
	public synchronized void stop() {
		reset();
		cancelScheduled();
	}

	private void cancelScheduled() {
		if (scheduled.isPresent()) {
			scheduled.get().cancel(true);
			scheduled = Optional.absent();
		}
	}

	static void runSafely(Runnable task) {
		logAndRethrow(task);
	}

}
