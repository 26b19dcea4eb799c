package com.syrobex.tools.lib.concurrent;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple Executor which coalesces multiple Tasks ensuring that only a single task will be executed every
 * Delay period.  Useful if you want Actions that may be rendered redundant by later actions not to be executed.
 * An example of which would be a ZoomIn, ZoomIn, ZoomIn, Flip, ZoomIn.  It's doubtful the first 3 zoomIns should
 * be executed since the Flip action potentially undoes them.
 *
 * After a task is Coalesced, it delegates execution to the an Executor which is passed in.  Ideally, this Task
 * would be executed using an OutOfBandExecutor like java's EventQueue (EVENT_QUEUE_EXECUTOR)
 * or DaemonThreadExecutor (ThreadCache)
 */
public class CoalescingExecutor implements Executor {
    /**
     * Hands each task to the executor returned by ThreadCache.getUnderlyingThreadCache().
     */
    private static final Executor DEFAULT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadCache.getUnderlyingThreadCache().execute(command);
        }
    };
    /**
     * Executor which runs the task on on the AWT event queue. Useful if you want the
     * execution synced with repaints and other GUI events.
     */
    public static final Executor EVENT_QUEUE_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            EventQueue.invokeLater(command);
        }
    };
    private final Timer mTimer;
    private final long mCoalescingDelayMillis;
    final CoalescingType mCoalescingType;
    final TimeProvider mTimeProvider;
    private final TimerTaskFactory mTimerTaskFactory;

    /**
     * Holds the most recently scheduled task. It is absent until the first execute and is only
     * touched while holding this object's monitor.
     */
    private Optional<TimerTask> mScheduledTask = Optional.absent();
    /**
     * Reference time for the coalescing delay. It is atomic because, for
     * DelayBasedOnLastExecutedTask, it is written from the executor's thread rather than the
     * caller's.
     */
    AtomicLong mPreviousTimeMillis = new AtomicLong(0);
    private volatile boolean mIsShutdown;

    /**
     * Creates a coalescing executor
     *
     * @param executor             Out of Band executor to run Task on. Ideally should be a DaemonExecutor
     * @param coalescingDelayMillis Delay in which to wait in between task executions
     */
    public CoalescingExecutor(Executor executor,
                              long coalescingDelayMillis,
                              String timerName) {
        this(executor, CoalescingType.DelayBasedOnLastScheduledTask, coalescingDelayMillis,
                timerName);
    }

    private CoalescingExecutor(Executor executor,
                               CoalescingType coalescingType,
                               long coalescingDelayMillis,
                               String timerName) {
        this(new Timer(timerName, true /* run as daemon*/),
                coalescingType,
                coalescingDelayMillis,
                TimeProvider.DEFAULT,
                createDefaultTimerTaskFactory(executor));
    }

    @VisibleForTesting
    CoalescingExecutor(Timer timer,
                       CoalescingType coalescingType,
                       long coalescingDelayMillis,
                       TimeProvider timeProvider,
                       TimerTaskFactory timerTaskFactory) {
        mTimer = timer;
        mCoalescingDelayMillis = coalescingDelayMillis;
        mCoalescingType = coalescingType;
        mTimeProvider = timeProvider;
        mTimerTaskFactory = timerTaskFactory;
    }

    /**
     * Shuts the scheduler down preventing any further tasks from being executed
     */
    public synchronized void shutdown() {
        // Repeat calls are no-ops. After the timer is cancelled, execute fails its state check
        // with IllegalStateException.
        if (mIsShutdown) {
            return;
        }
        mIsShutdown = true;
        mTimer.cancel();
    }

    @Override
    public synchronized void execute(Runnable command) {
        Preconditions.checkState(!mIsShutdown, "Cannot execute task since " + getName() + " was shutdown.");

        // Cancelling first means that, while a task is still pending, only the newest command
        // survives.
        cancelScheduledTask();
        scheduleNewTask(command);
    }

    private void cancelScheduledTask() {
        if (!mScheduledTask.isPresent()) {
            return;
        }
        // Only delete if the scheduled execution time hasn't been passed
        if (mScheduledTask.get().scheduledExecutionTime() > mTimeProvider.getCurrentTime()) {
            mScheduledTask.get().cancel();
        }
    }

    private void scheduleNewTask(Runnable action) {
        // The delay must be computed before mScheduledTask is replaced, because an absent task
        // means "first call" and gives a delay of 0.
        long delay = computeNextTaskDelay();
        mScheduledTask = Optional.of(mTimerTaskFactory.create(wrapRunnable(action)));
        mTimer.schedule(mScheduledTask.get(), delay);
        if (mCoalescingType.equals(CoalescingType.DelayBasedOnLastScheduledTask)) {
            // The reference becomes when this task is due (now plus delay), not when it actually
            // runs.
            mPreviousTimeMillis.set(mScheduledTask.get().scheduledExecutionTime());
        }
    }

    private Runnable wrapRunnable(final Runnable action) {
        return new Runnable() {
            @Override
            public void run() {
                // The time is recorded when the executor starts the action, not when the timer
                // fires, so executor queueing is included.
                if (mCoalescingType.equals(CoalescingType.DelayBasedOnLastExecutedTask)) {
                    mPreviousTimeMillis.set(mTimeProvider.getCurrentTime());
                }

                action.run();
            }

            @Override
            public String toString() {
                return action.toString();
            }
        };
    }

    /**
     * Computes whether we need to delay the next task or not.
     */
    private long computeNextTaskDelay() {
        if (!mScheduledTask.isPresent()) {
            return 0;
        }
        // Either the full delay or none. With a 200 ms delay and a previous time of 1000: at 1150,
        // elapsed is 150, so the wait is 200 (not the remaining 50); at 1250 it is 0.
        long elapsed = mTimeProvider.getCurrentTime() - mPreviousTimeMillis.get();
        return elapsed >= mCoalescingDelayMillis ? 0 : mCoalescingDelayMillis;
    }

    private String getName() {
        return this.getClass().getSimpleName() + "#" + this.hashCode() + " ";
    }

    /**
     * The timer thread only hands the task off, so a slow action never holds up the timer.
     */
    private static TimerTaskFactory createDefaultTimerTaskFactory(final Executor executor) {
        return new TimerTaskFactory() {
            @Override
            public TimerTask create(final Runnable runnable) {
                return new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(runnable);
                    }
                };
            }
        };
    }

    public enum CoalescingType {
        /**
         * Delay is based on when last tasks was schedule to run. The tasks could still be in the middle of running
         * so there might be an interval where one Task and a second Task are executing
         *
         */
        DelayBasedOnLastScheduledTask,

        /**
         * Delay is based on when last tasks ACTUALLY started executing at. When the Executor tells the Task to run,
         * it will update the its "last executed task start time"
         *
         */
        DelayBasedOnLastExecutedTask
    }

    /**
     * Seam that lets tests supply their own TimerTask instances.
     */
    interface TimerTaskFactory {
        TimerTask create(Runnable executor);
    }
}
