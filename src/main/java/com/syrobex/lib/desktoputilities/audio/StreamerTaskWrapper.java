/*
 * Wraps a CancellableCallable so it can run on the shared ThreadCache pool. A latch with a count
 * of one lets other threads wait until the run has ended. join and checkNotOnThisThread reject
 * calls made from the task's own thread, and cancel is passed on to the callable.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.util.concurrent.CountDownLatch;

class StreamerTaskWrapper implements Cancellable {

    final CancellableCallable<Void> mCallable;
    final CountDownLatch mSignalEnd;
    private boolean mStarted;
    /**
     * Volatile because the pool thread writes it and other threads read it; it is null before the
     * run starts and after it ends.
     */
    volatile Thread mStreamerThread;

    public StreamerTaskWrapper(CancellableCallable<Void> callable) {
        this.mCallable = callable;
        // A count of one: the latch is released once, when the run ends.
        this.mSignalEnd = new CountDownLatch(1);
    }

    public void start() {
        mStarted = true;
        ThreadCache.getUnderlyingThreadCache().execute(new StreamerTaskRunnable(this));
    }

    public void join() throws InterruptedException {
        // A task that was never started would never count the latch down, so waiting on it would
        // block forever.
        if (!mStarted) {
            throw new IllegalStateException("Can't join on a task that hasn't been started");
        }
        // Waiting from the task's own thread would deadlock, because the latch is only counted
        // down after call returns.
        if (mStreamerThread == Thread.currentThread()) {
            throw new IllegalStateException("Can't call this method from the thread itself.");
        }
        mSignalEnd.await();
    }

    public void checkNotOnThisThread() {
        if (mStreamerThread == Thread.currentThread()) {
            throw new IllegalStateException("Not allowed to call this on the streamer thread");
        }
    }

    @Override
    public void cancel() {
        mCallable.cancel();
    }

}
