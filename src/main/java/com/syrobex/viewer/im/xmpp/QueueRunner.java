/*
 * Body of the serial executor's thread; it returns only when the loop in processQueue ends.
 */
package com.syrobex.viewer.im.xmpp;

class QueueRunner implements Runnable {

    final SerialExecutor outer;

    QueueRunner(SerialExecutor serialExecutor) {
        this.outer = serialExecutor;
    }

    @Override
    public void run() {
        outer.processQueue();
    }
}
