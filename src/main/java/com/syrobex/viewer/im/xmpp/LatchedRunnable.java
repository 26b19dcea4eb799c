/*
 * Runs a delayed task's runnable and then releases the latch that DelayedTask waits on.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.concurrent.CountDownLatch;

class LatchedRunnable implements Runnable{

    final DelayedTask outer;
    final CountDownLatch latch;

    LatchedRunnable(DelayedTask delayedTask,
            CountDownLatch latch) {
        this.outer = delayedTask;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.outer.task.run();
        } finally {
            // The countdown is in finally, so an exception still releases the waiting timer
            // thread.
            this.latch.countDown();
        }
    }
}
