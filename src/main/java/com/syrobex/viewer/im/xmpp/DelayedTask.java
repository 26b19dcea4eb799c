/*
 * Timer task that, once its delay expires, moves the wrapped runnable onto the connection thread
 * and blocks the timer thread until the runnable finishes.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class DelayedTask extends TimerTask{

    final ChatConnectionScheduler outer;
    final Runnable task;

    DelayedTask(ChatConnectionScheduler chatConnectionScheduler, Runnable runnable) {
        this.outer = chatConnectionScheduler;
        this.task = runnable;
    }

    @Override
    public void run(){
        CountDownLatch latch = new CountDownLatch(1);
        LatchedRunnable latchedRunnable = new LatchedRunnable(this, latch);
        this.outer.connectionThread.enqueue(latchedRunnable);
        try {
            // Waits at most ten seconds. After a timeout the timer thread moves on, and the
            // runnable may still run later on the connection thread.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.logException("Delayed Task failed to complete.", e);
        }
    }
}
