/*
 * Runs submitted tasks one at a time on a single background thread, each while holding a
 * ReentrantLock. execute checks whether the calling thread already holds that lock; if so, as when
 * a running task submits more work, the action runs inline instead of being queued. Shutdown and
 * termination calls go straight to the inner single-thread executor. AbstractExecutorService
 * routes submit and the invoke methods through execute, so they follow the same rule.
 */
package com.syrobex.rwl.integration;

import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ReentrantExecutorService extends AbstractExecutorService {

    final Log mLogger;

    /**
     * Its one worker thread is the only thread that takes mLock, through createLockingRunnable.
     */
    private final ExecutorService mConnectionExecutorService;
    final ReentrantLock mLock;

    public ReentrantExecutorService(final String name) {
        mLogger = PrefixLogger.createWithName(name);
        mConnectionExecutorService = Executors.newSingleThreadExecutor();
        mLock = new ReentrantLock();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return mConnectionExecutorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return mConnectionExecutorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mConnectionExecutorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long l, TimeUnit timeUnit) throws InterruptedException {
        return mConnectionExecutorService.awaitTermination(l, timeUnit);
    }

    @Override
    public void shutdown() {
        mConnectionExecutorService.shutdown();
    }

    @Override
    public void execute(Runnable action) {
        long startTime = System.currentTimeMillis();
        try {
            // Running inline keeps a task that submits and then waits on another task from waiting
            // on a queue that only its own thread drains.
            if (mLock.isHeldByCurrentThread()) {
                mLogger.printDebug("Current thread holds the lock, running [" + action + "] right away on thread " +
                        Thread.currentThread().getName());
                action.run();
            } else {
                Runnable command = createLockingRunnable(action);
                mConnectionExecutorService.execute(command);
            }
        } finally {
            // For queued actions this measures only the hand-off to the executor, not the run
            // itself.
            mLogger.printDebug(action + " took " + (System.currentTimeMillis() - startTime) + "ms to finish.");
        }
    }

    private Runnable createLockingRunnable(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    mLogger.printDebug("Acquiring lock and executing runnable [" + runnable + "] on thread " +
                            Thread.currentThread().getName());
                    // The unlock in finally pairs with this lock, so the lock is freed even if the
                    // task throws.
                    mLock.lock();
                    runnable.run();
                } finally {
                    mLogger.printDebug("Releasing lock");
                    mLock.unlock();
                }
            }

            @Override
            public String toString() {
                // Delegating toString keeps the debug logs in execute naming the wrapped task.
                return runnable.toString();
            }
        };
    }
}
