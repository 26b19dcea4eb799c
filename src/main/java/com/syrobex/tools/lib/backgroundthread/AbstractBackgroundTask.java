/*
 * Base for tasks that store their first delay and their retry period, use their own identity as
 * id, and never expire.
 */
package com.syrobex.tools.lib.backgroundthread;

/**
 * A task that first runs after an initial delay and is retried after a fixed period; it never
 * expires.
 */
public abstract class AbstractBackgroundTask implements BackgroundTask {
    private final long mInitialDelay;
    private final long mRetryPeriod;

    public AbstractBackgroundTask(long initialDelay, long retryPeriod) {
        mInitialDelay = initialDelay;
        mRetryPeriod = retryPeriod;
    }

    /**
     * Read by BackgroundTaskScheduler.schedule(task) to delay the first run.
     */
    public long getInitialDelay() {
        return mInitialDelay;
    }

    @Override
    public Object getId() {
        // Each instance is its own id, so two tasks are never equal by id unless they are the same
        // object.
        return this;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public long getRetryPeriod() {
        return mRetryPeriod;
    }
}
