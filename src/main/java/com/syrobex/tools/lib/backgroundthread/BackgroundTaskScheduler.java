/*
 * Runs every task on one single-threaded ScheduledExecutorService, so tasks never run at the same
 * time. The scheduler also keeps a list of pending tasks. Each run either schedules the task again
 * after its retry period or removes it from the list, calling cleanUp only for expired tasks. Task
 * failures and the death of the thread go to the exception handler.
 */
package com.syrobex.tools.lib.backgroundthread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link BackgroundTask}s one at a time on a thread of its own: each after its delay, then
 * again after its retry period until it is done or has expired.
 */
public class BackgroundTaskScheduler {
    private final ScheduledExecutorService mExecutor;
    private final BackgroundThreadExceptionHandler mExceptionHandler;
    private final List<BackgroundTask> mTasks = new ArrayList<BackgroundTask>();

    public BackgroundTaskScheduler(final String name, final BackgroundThreadExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
        // One daemon thread, so the tasks never keep the JVM alive; it carries the given name.
        mExecutor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler((t, e) -> mExceptionHandler.reportThreadExit(e));
            return thread;
        });
    }

    /** Schedules the task after its initial delay, if it has one, else at once. */
    public void schedule(BackgroundTask task) {
        // Only AbstractBackgroundTask carries an initial delay; other tasks start at once.
        long delay = (task instanceof AbstractBackgroundTask) ? ((AbstractBackgroundTask) task).getInitialDelay() : 0;
        schedule(task, delay);
    }

    public void schedule(final BackgroundTask task, long delayMillis) {
        synchronized (mTasks) {
            // Added before it is scheduled, so getAllItems lists the task even before its first
            // run.
            mTasks.add(task);
        }
        runLater(task, delayMillis);
    }

    /** The tasks scheduled and not yet done. */
    public List<BackgroundTask> getAllItems() {
        synchronized (mTasks) {
            return new ArrayList<BackgroundTask>(mTasks);
        }
    }

    private void runLater(final BackgroundTask task, long delayMillis) {
        // Each run schedules a new one-shot, so the retry period is counted from the end of the
        // previous attempt.
        mExecutor.schedule(() -> run(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void run(BackgroundTask task) {
        boolean done;
        // Checked before every attempt; an expired task is not executed again and goes straight to
        // removal and cleanUp.
        boolean expired = task.isExpired();
        if (expired) {
            done = true;
        } else {
            try {
                done = task.execute();
            } catch (Throwable t) {
                mExceptionHandler.reportTaskException(task, t);
                // A task that throws counts as not done, so it is retried.
                done = false;
            }
        }
        if (!done) {
            runLater(task, task.getRetryPeriod());
            return;
        }
        synchronized (mTasks) {
            mTasks.remove(task);
        }
        // A task that finished normally is removed without cleanUp.
        if (!expired) {
            return;
        }
        try {
            task.cleanUp();
        } catch (RuntimeException e) {
            // A failing cleanUp is reported but does not stop the scheduler thread.
            mExceptionHandler.reportTaskException(task, e);
        }
    }
}
