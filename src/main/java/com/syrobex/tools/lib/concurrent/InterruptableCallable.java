package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.CancellationException;

public abstract class InterruptableCallable<V> implements CancellableCallable<V> {

    /**
     * Guards mCancelled and mThread, so cancel() cannot interrupt a thread after it has left
     * call().
     */
    protected final Object mLock = new Object();
    // Thread must explicitly reset the interrupt flag after task is done.
    // But if this fails, the next time a method makes a blocking call
    // that throws an InterruptedException, it will throw it
    private boolean mCancelled = false;
    private final boolean mClearInterruptedFlag;
    private Thread mThread;

    public InterruptableCallable() {
        this(false);
    }

    /**
     * @param clearInterruptedFlag if true, then consume the InterruptedFlag upon task completion(
     * see {@link Thread#interrupted}
     */
    private InterruptableCallable(boolean clearInterruptedFlag) {
        mClearInterruptedFlag = clearInterruptedFlag;
    }

    @Override
    public final V call() throws Exception {
        try {
            synchronized (mLock) {
                // Cancelling before call() means callSpi never runs.
                if (mCancelled) {
                    throw new CancellationException("User cancelled.");
                }
                // Recorded so that cancel() can interrupt the thread running callSpi.
                mThread = Thread.currentThread();
            }
            return callSpi();
        } finally {
            synchronized (mLock) {
                // Cleared under the lock: once this is cleared, a later cancel() cannot interrupt
                // this thread while it does other work.
                mThread = null;
                if (mClearInterruptedFlag) {
                    Thread.interrupted();
                }
            }
        }
    }

    protected abstract V callSpi() throws Exception;

    @Override
    public final void cancel() {
        synchronized (mLock) {
            mCancelled = true;
            if (mThread != null) {
                // This only sets the interrupt flag. callSpi stops only if it blocks interruptibly
                // or calls checkCancelled.
                mThread.interrupt();
            }
        }
    }

    public boolean isCancelled() {
        synchronized (mLock) {
            return mCancelled;
        }

    }

    /**
     * Calling this checks to see if the current thread is interrupted, throwing
     * InterruptedException if so.
     * @throws InterruptedException if the current thread has been interrupted
     */
    public static void checkCancelled() throws InterruptedException {
        // isInterrupted does not clear the flag, so repeated checks keep throwing.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Thread has been interrupted");
        }
    }
}
