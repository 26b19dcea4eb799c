package com.syrobex.tools.lib.concurrent;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

/**
 * Abstraction around how and where we execute a runnable.
 */
public interface Invoker {

    /**
     * Invoker used to preserve legacy code before we always had to have a non-null Invoker
     */
    @Deprecated
    Invoker NULL_INVOKER = runnable -> {};

    /**
     * Invoker that uses the AWT Event Queue
     */
    Invoker EVENT_THREAD_INVOKER = new Invoker() {
        @Override
        public void invoke(Runnable runnable) {
            EventQueue.invokeLater(runnable);
        }

        @Override
        public void invokeAndWait(Runnable runnable) throws InvocationTargetException, InterruptedException {
            // EventQueue.invokeAndWait throws an Error if called on the event dispatch thread.
            EventQueue.invokeAndWait(runnable);
        }
    };

    /**
     * Invoker that runs runnables in current thread
     */
    Invoker SYNCHRONOUS_INVOKER = new Invoker() {
        @Override
        public void invoke(Runnable runnable) {
            // Runs inline, so exceptions reach the caller directly and are not wrapped in
            // InvocationTargetException.
            runnable.run();
        }

        @Override
        public void invokeAndWait(Runnable runnable) {
            invoke(runnable);
        }
    };

    /**
     * Executes the runnable.
     * @param runnable runnable to execute
     */
    void invoke(Runnable runnable);

    /**
     * Runs the runnable in an implementation specific way. Blocks the caller until the runnable has run or an exception is thrown.
     * @param runnable runnable to execute
     * @throws InvocationTargetException if an exception is thrown whilst running the runnable
     * @throws InterruptedException if this is interrupted whilst waiting for the runnable to run
     */
    default void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the lambda hand back the throwable. The latch's await makes the
        // write visible to this thread.
        final Throwable[] es = new Throwable[1];

        // If invoke never runs the runnable, as with NULL_INVOKER, latch.await blocks forever.
        invoke(() -> {
            try {
                runnable.run();
            } catch (Throwable e) {
                es[0] = e;
            } finally {
                // In finally so the waiter is released even when the runnable throws.
                latch.countDown();
            }
        });
        latch.await();
        if (es[0] != null) {
            throw new InvocationTargetException(es[0]);
        }
    }

    /**
     * Ensures all pending events sent to this invoker have been processed.
     */
    default void flushEvents() throws InterruptedException {
        try {
            // An empty task queued behind the pending ones. For FIFO invokers it returns only
            // after those have run.
            this.invokeAndWait(() -> {});
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
