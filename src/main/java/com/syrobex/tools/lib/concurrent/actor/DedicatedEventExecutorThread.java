/*
 * Runs one EventProcessor on its own thread, whose loop calls processNextEvent(true) until
 * stopped. mEventThread holds the current EventThread or null, and compareAndSet on it decides
 * which start or stop call takes effect. Priority and daemon mode must be set before start, and
 * singleStep lets a caller drive the processor by hand only while no thread is started.
 */
package com.syrobex.tools.lib.concurrent.actor;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * An {@link EventExecutorThread} that uses a single dedicated thread for processing events. To share one thread between
 * several event processors, see {@link DedicatedSharedEventExecutorThread}.
 */
public class DedicatedEventExecutorThread implements EventExecutorThread {

    /**
     * Shared by all instances and incremented on every start call, including ones that end up
     * doing nothing, so for a name of "bus" the first start gives thread "bus0".
     */
    private static int mInstance = 0;

    private final String mName;
    private final AtomicReference<EventThread> mEventThread = new AtomicReference<>(null);
    private final EventProcessor mEventProcessor;

    private volatile int mPriority = Thread.NORM_PRIORITY;
    private volatile boolean mIsDaemon = false;

    public DedicatedEventExecutorThread(final String name, final EventProcessor eventProcessor) {
        mName = name;
        mEventProcessor = eventProcessor;
    }

    @Override
    public final void setDaemon(final boolean on) {
        if (isStarted()) {
            throw new IllegalStateException("Cannot set daemon mode on a running EventExecutorThread");
        }
        mIsDaemon = on;
    }

    @Override
    public final void setPriority(final int newPriority) {
        if (isStarted()) {
            throw new IllegalStateException("Cannot set priority on a running EventExecutorThread");
        }
        mPriority = newPriority;
    }

    @Override
    public final int getPriority() {
        return mPriority;
    }

    @Override
    public void start() {
        // A new EventThread is built on each call; if one is already held, compareAndSet fails and
        // the new one is dropped before its thread starts, so a second start does nothing.
        EventThread eventThread = new EventThread(mEventProcessor, mName + Integer.toString(mInstance++));
        if (!mEventThread.compareAndSet(null, eventThread)) {
            return;
        }

        eventThread = mEventThread.get();
        if (eventThread != null) {
            eventThread.start(mPriority, mIsDaemon);
        }
    }

    @Override
    public void stop() {
        final EventThread eventThread = mEventThread.get();
        // Only the caller whose compareAndSet clears the reference it read stops that thread, so
        // two racing stop calls stop it once; afterwards start can create a fresh thread.
        if (mEventThread.compareAndSet(eventThread, null) && eventThread != null) {
            eventThread.stop();
        }
    }

    @Override
    public void wakeup() {
        final EventThread eventThread = mEventThread.get();
        if (eventThread != null) {
            eventThread.wakeup();
        }
    }

    @Override
    public boolean isStarted() {
        final EventThread eventThread = mEventThread.get();
        return eventThread != null;
    }

    @Override
    public int singleStep() throws InterruptedException {
        if (isStarted()) {
            throw new IllegalStateException("Cannot single step a started thread!");
        }
        // Processes on the caller's thread; the started check keeps this from running alongside
        // the dedicated thread.
        return mEventProcessor.processNextEvent(false);
    }

    /*
     * Inner and private classes.
     */

    static class EventThread {
        /**
         * Volatile so the worker thread's loop sees the false written by stop from another thread.
         */
        volatile boolean mIsRunning = false;
        final Thread mThread;

        EventThread(final EventProcessor eventProcessor, final String threadName) {
            mThread = new Thread(createProcessEventsRunnable(eventProcessor), threadName);
        }

        synchronized void stop() {
            // The flag is cleared first, then the thread is unparked and interrupted, so a
            // processor blocked in processNextEvent(true) returns and the loop sees false and
            // exits.
            mIsRunning = false;
            wakeup();
            mThread.interrupt();
        }

        synchronized void start(final int priority, final boolean daemon) {
            mIsRunning = true;
            mThread.setPriority(priority);
            mThread.setDaemon(daemon);
            mThread.start();
        }

        void wakeup() {
            LockSupport.unpark(mThread);
        }

        private Runnable createProcessEventsRunnable(final EventProcessor eventProcessor) {
            return new Runnable() {
                @Override
                public void run() {
                    while (mIsRunning) {
                        try {
                            // An interrupt alone does not end the loop; it exits only once
                            // mIsRunning is false.
                            eventProcessor.processNextEvent(true);
                        } catch (InterruptedException e) {
                            // the loop condition decides whether to keep running
                        }
                    }
                }
            };
        }
    }
}
