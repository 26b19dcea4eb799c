/*
 * The body that runs on a pooled thread for a StreamerTaskWrapper: it stores the current thread on
 * the wrapper, calls the wrapped callable, and always counts down the wrapper's end latch.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.util.concurrent.CancellationException;

class StreamerTaskRunnable implements Runnable {

    final StreamerTaskWrapper wrapper;

    StreamerTaskRunnable(StreamerTaskWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Set before the call so that join and checkNotOnThisThread can spot calls made from
        // inside the task.
        wrapper.mStreamerThread = Thread.currentThread();
        try {
            wrapper.mCallable.call();
        } catch (CancellationException cancelled) {
            // cancellation ends the task silently
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so that joiners are still released when the task fails or is
            // cancelled.
            wrapper.mSignalEnd.countDown();
            wrapper.mStreamerThread = null;
        }
    }
}
