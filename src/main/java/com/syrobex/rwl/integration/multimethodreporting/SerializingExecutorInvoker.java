/*
 * Invoker backed by a single-thread executor, so submitted runnables never overlap and run in the
 * order they were submitted.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the runnables one at a time, in the order given, on a single daemon thread of its own.
 */
public class SerializingExecutorInvoker implements Invoker {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SerializingExecutorInvoker");
        // The thread is a daemon, so this worker never keeps the JVM alive. The executor is never
        // shut down here.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void invoke(Runnable runnable) {
        // Returns at once, and the runnable runs later on the worker thread. Any exception it
        // throws is not passed back to the caller.
        mExecutor.execute(runnable);
    }
}
