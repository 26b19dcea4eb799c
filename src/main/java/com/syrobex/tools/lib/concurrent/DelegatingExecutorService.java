/*
 * Turns a plain Executor into an ExecutorService by tracking submitted tasks itself. execute wraps
 * the runnable, records the wrapper as waiting, then hands it to the delegate. When the wrapper
 * runs, it moves from waiting to running and is removed when it finishes. One ReentrantLock guards
 * all state. Every change that can leave both sets empty after shutdown signals the termination
 * condition, so awaitTermination can wake and recheck.
 */
package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelegatingExecutorService extends AbstractExecutorService {
    private final Executor mExecutor;

    public DelegatingExecutorService(Executor executor) {
        mExecutor = executor;
    }

    /**
     * The lock must be reentrant because isShutdown and isTerminated take it again while
     * shutdownNow, endTask and the rejection path already hold it.
     */
    final Lock mLock = new ReentrantLock();
    private final Condition mTermination = mLock.newCondition();

    Set<Runnable> mRunningTasks = Sets.newHashSet();
    /**
     * Both sets hold the wrappers, not the caller's runnables, and compare them by identity.
     * shutdownNow therefore returns wrappers.
     */
    Set<Runnable> mWaitingToRun = Sets.newHashSet();

    private boolean mIsShutdown = false;

    @Override
    public void execute(Runnable runnable) {
        runnable = wrapRunnable(runnable);
        // The task is registered before it is handed over. A delegate that runs it synchronously
        // would otherwise not find it in the waiting set, and the body would be skipped.
        startTask(runnable);
        try {
            mExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            mLock.lock();
            try {
                // Undoes the registration. After shutdown this removal may be what empties both
                // sets, which is why termination is signalled here.
                mWaitingToRun.remove(runnable);
                if (isTerminated()) {
                    mTermination.signalAll();
                }
            } finally {
                mLock.unlock();
            }
            throw e;
        }
    }

    private Runnable wrapRunnable(final Runnable runnable) {
        return new Runnable() {

            @Override
            public void run() {
                mLock.lock();
                try {
                    // If shutdownNow has already drained this wrapper from the waiting set, the
                    // body is skipped, so a drained task never runs even if the delegate still
                    // invokes it.
                    if (!mWaitingToRun.remove(this)) {
                        return;
                    }
                    mRunningTasks.add(this);
                } finally {
                    mLock.unlock();
                }

                try {
                    runnable.run();
                } finally {
                    // Runs even when the task throws, so the task always leaves the running set
                    // and termination can still be reached.
                    endTask(this);
                }
            }

            @Override
            public String toString() {
                return runnable.toString();
            }
        };
    }

    private void startTask(Runnable task) {
        mLock.lock();
        try {
            if (isShutdown()) {
                throw new RejectedExecutionException("Executor already shutdown");
            }
            mWaitingToRun.add(task);
        } finally {
            mLock.unlock();
        }

    }

    final void endTask(Runnable task) {
        mLock.lock();
        try {
            mRunningTasks.remove(task);
            if (isTerminated()) {
                mTermination.signalAll();
            }
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public boolean isShutdown() {
        mLock.lock();
        try {
            return mIsShutdown;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Note: shutdown does not cancel the running threads. It will allow running tasks
     * to finish.
     */
    @Override
    public void shutdown() {
        mLock.lock();
        try {
            mIsShutdown = true;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Note: shutdownNow does not cancel the running threads. It will allow running tasks
     * to finish.
     */
    @Override
    public List<Runnable> shutdownNow() {
        mLock.lock();
        try {
            shutdown();
            List<Runnable> runnables = Lists.newArrayList(mWaitingToRun);
            mWaitingToRun.clear();
            if (isTerminated()) {
                mTermination.signalAll();
            }
            return runnables;
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public boolean isTerminated() {
        mLock.lock();
        try {
            return mIsShutdown && mWaitingToRun.isEmpty() && mRunningTasks.isEmpty();
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        mLock.lock();
        try {
            // Throws IllegalStateException if called before shutdown or shutdownNow.
            Preconditions.checkState(mIsShutdown);
            while (true) {
                if (isTerminated()) {
                    return true;
                } else if (nanos <= 0) {
                    return false;
                } else {
                    // awaitNanos returns the time left, so an early wakeup loops with a smaller
                    // budget. For example, a 100 ms timeout woken after 30 ms waits again for
                    // about 70 ms.
                    nanos = mTermination.awaitNanos(nanos);
                }
            }
        } finally {
            mLock.unlock();
        }
    }
}
