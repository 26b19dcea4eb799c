/*
 * Describes a task to the scheduler: the result of execute decides whether it runs again,
 * isExpired stops it, and getRetryPeriod sets the wait before the next attempt.
 */
package com.syrobex.tools.lib.backgroundthread;

/**
 * Work that the {@link BackgroundTaskScheduler} runs on its thread, again and again until it is
 * done or has expired.
 */
public interface BackgroundTask {
    Object getId();

    /** True once the task is no longer wanted; it is then cleaned up without running again. */
    boolean isExpired();

    /** The milliseconds to wait before running the task again. */
    long getRetryPeriod();

    /**
     * Does the work.
     *
     * @return true when the task is done; false to run it again after the retry period. A task
     *         that throws runs again too.
     */
    boolean execute() throws Exception;

    /** Called once the task has expired (a task that is done keeps what it did). */
    void cleanUp();
}
