/*
 * Gives the chat connection one serial worker thread for immediate work and a daemon Timer for
 * delayed work. DelayedTask hands each delayed runnable back to the worker thread, so all work
 * runs on that one thread. start must be called before queued work runs, and stop ends both the
 * worker and the timer.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Timer;

class ChatConnectionScheduler {

    final SerialExecutor connectionThread;

    private final Timer timer = new Timer("Chat Connection Maintenance Thread", true);

    public ChatConnectionScheduler(){
        connectionThread = new SerialExecutor(getClass().getName() + " Connection Thread");
    }

    public void start(){
        this.connectionThread.start();
    }

    public void stop(){
        this.connectionThread.stop();
        this.timer.cancel();
    }

    public boolean isInConnectionThread(){
        return this.connectionThread.isCurrentThread();
    }

    public void execute(Runnable runnable){
        this.connectionThread.enqueue(runnable);
    }

    public void schedule(Runnable runnable, long delayMs){
        this.timer.schedule(new DelayedTask(this, runnable), delayMs);
    }
}
