/*
 * Holds one process-wide ExecutorService, which is either set once beforehand or created lazily,
 * and builds the default pool that sits behind it. Both accessors synchronize on the class, so the
 * field is assigned at most once. initializeThreadPool must run before the first
 * getUnderlyingThreadCache, or it throws. The default shared service wraps a ThreadPoolExecutor
 * and refuses to be shut down, so one caller cannot stop the pool for everyone.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps track of a common thread cache.
 */
public class ThreadCache {

    private static final String SHUTDOWN_DENIED = "Cannot shutdown this ExecutorService.";

    private static ExecutorService mSimpleThreadPool = null;
    private static Executor mWrappedSimpleThreadPool;

    /**
     * Get the shared ExecutorService, creating it on first use.
     * 
     * @return the ExecutorService
     */
    public static synchronized ExecutorService getUnderlyingThreadCache() {
        // The first call builds the default wrapper, and every later call returns that same
        // instance.
        if (mSimpleThreadPool == null) {
            mSimpleThreadPool = createThreadCache();
        }

        return mSimpleThreadPool;
    }

    /**
     * This also throws if a getUnderlyingThreadCache call has already created the default pool.
     */
    public static synchronized void initializeThreadPool(ExecutorService executorService) {
        if (mSimpleThreadPool == null) {
            mSimpleThreadPool = executorService;
        } else {
            throw new IllegalStateException("The thread pool has already been initialized.");
        }
    }

    public static ExecutorService createDefaultConfigurationThreadCache() {
        return createDefaultConfigurationThreadCache(Executors.defaultThreadFactory());
    }

    public static ExecutorService createDefaultConfigurationThreadCache(final ThreadFactory threadFactory) {
        // The pool keeps 5 core threads and has no practical upper limit, and extra threads that
        // sit idle for 60 seconds end. A SynchronousQueue holds no tasks, so each execute either
        // hands the task to an idle thread or starts a new one.
        return new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
            threadFactory) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                //Ensure that the thread runs at normal priority.
                t.setPriority(Thread.NORM_PRIORITY);
                super.beforeExecute(t, r);
            }

            @Override
            public void execute(Runnable command) {
                //Restore the calling thread's name after submitting.
                String name = Thread.currentThread().getName();

                try {
                    super.execute(command);
                } finally {
                    Thread.currentThread().setName(name);
                }
            }
        };
    }

    private static ExecutorService createThreadCache() {
        // submit and invokeAll from AbstractExecutorService all go through execute. Because
        // isShutdown and isTerminated always report false and every shutdown method throws
        // IllegalStateException, the shared pool cannot be closed through this object.
        return new AbstractExecutorService() {

            private final ExecutorService mThreadPool = createDefaultConfigurationThreadCache();

            @Override
            public void execute(Runnable command) {
                mThreadPool.execute(command);
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            // This throws instead of waiting, since termination can never happen.
            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }

            @Override
            public void shutdown() {
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }

            @Override
            public List<Runnable> shutdownNow() {
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }
        };
    }

}
