/*
 * A single-thread task queue. enqueue hands work to one dedicated thread that runs tasks in order,
 * but a call made from that thread itself runs the task at once, ahead of anything already queued.
 * start and stop set a running flag that the loop checks between tasks.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class SerialExecutor {

    private final AtomicBoolean running = new AtomicBoolean(false);
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final Thread thread;

    public SerialExecutor(String name){
        this.thread = new Thread(new QueueRunner(this), name);
    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    public void start() {
        this.running.compareAndSet(false, true);
        // A Thread can be started only once, so a second call to start throws
        // IllegalThreadStateException.
        this.thread.start();
    }

    public void stop(){
        this.running.compareAndSet(true, false);
        // The interrupt wakes a blocked take. Tasks still queued after stop are never run.
        this.thread.interrupt();
    }

    public void enqueue(final Runnable runnable) {
        if (isCurrentThread()) {
            runnable.run();
        } else {
            queue.add(runnable);
        }
    }

    final void processQueue(){
        while (running.get()) {
            try {
                // If a task throws an Exception, it is logged and the loop moves on to the next
                // task.
                queue.take().run();
            } catch (InterruptedException e) {
                // Interrupted by stop(); the loop re-checks the running flag.
            } catch (Exception e) {
                Log.logException("Unexpected exception in the ConnectionThread.", e);
            }
        }
    }
}
