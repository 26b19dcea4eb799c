/*
 * Queues submitted commands and runs at most a set number of them at a time on an underlying
 * executor, by default the shared thread cache. execute and setMaxThreadCount add work or
 * capacity, then start as many queued commands as the limit allows. Each finishing command
 * decrements the active count and starts the next one in FIFO order.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class BoundedExecutor implements Executor {
    private final LinkedList<Runnable> mQueue = new LinkedList<>();
    private final AtomicInteger mActiveRunnableCount = new AtomicInteger();
    private final Executor mExecutor;

    /**
     * Current limit; raising it starts waiting commands at once, while lowering it lets running
     * ones finish and only holds back new starts.
     */
    private int mConcurrency;

    public static ExecutorService createExecutorService(int maxThreadCount) {
        return new DelegatingExecutorService(new BoundedExecutor(maxThreadCount));
    }

    public BoundedExecutor(int maxThreadCount) {
        this(maxThreadCount, ThreadCache.getUnderlyingThreadCache());
    }

    public BoundedExecutor(int maxThreadCount, Executor executor) {
        mConcurrency = maxThreadCount;
        mExecutor = executor;
    }

    public synchronized void setMaxThreadCount(int maxThreadCount) {
        mConcurrency = maxThreadCount;
        startNewRunnable();
    }

    @Override
    public synchronized void execute(Runnable command) {
        mQueue.add(command);
        startNewRunnable();
    }

    public int getActiveRunnableCount() {
        return mActiveRunnableCount.get();
    }

    public int getQueueRunnableCount() {
        return mQueue.size();
    }

    private void startNewRunnable() {
        // Called only while holding the lock. Example: with a limit of 2 and three commands
        // queued, two start, and the third starts when either finishes.
        while (!mQueue.isEmpty() && getActiveRunnableCount() < mConcurrency) {
            Runnable runnable =  mQueue.removeFirst();
            mActiveRunnableCount.incrementAndGet();
            mExecutor.execute(() -> {
                try {
                    runnable.run();
                } finally {
                    endRunnable();
                }
            });
        }
    }

    private synchronized void endRunnable() {
        mActiveRunnableCount.decrementAndGet();
        startNewRunnable();
    }
}
