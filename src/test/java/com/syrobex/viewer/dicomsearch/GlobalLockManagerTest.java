/*
 * Checks GlobalLockManager's queueing with a Prefetch callable that only records the listener it
 * is called with: a non-null listener proves that prefetch was started, and calling its
 * handleFinally releases the lock for the next waiting key.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import org.junit.jupiter.api.Test;

/**
 * Search prefetches share one global lock: one runs at a time, and a repeat of a waiting or running
 * one is dropped.
 */
class GlobalLockManagerTest {

    /** Keeps the listener it was started with; its handleFinally ends the prefetch. */
    private static final class Prefetch implements AsynchronousCallable<Void> {
        /**
         * Null until the lock calls this prefetch; call returns no controller, which the test
         * never uses.
         */
        CallListener<Void> listener;

        @Override
        public TaskController<Void> call(CallListener<Void> l) {
            listener = l;
            return null;
        }
    }

    @Test
    void prefetchesRunOneAtATimeAndRepeatsAreDropped() {
        GlobalLockManager lock = GlobalLockManager.getInstance();
        Prefetch first = new Prefetch();
        Prefetch firstAgain = new Prefetch();
        Prefetch second = new Prefetch();
        Prefetch secondAgain = new Prefetch();

        lock.submit(first, new CallAdapter<Void>(), "patient-1/acc-1");
        lock.submit(firstAgain, new CallAdapter<Void>(), "patient-1/acc-1");
        // A different key, so it waits behind the running first one instead of being dropped.
        lock.submit(second, new CallAdapter<Void>(), "patient-2/acc-2");
        lock.submit(secondAgain, new CallAdapter<Void>(), "patient-2/acc-2");
        assertNotNull(first.listener);
        assertNull(second.listener);

        first.listener.handleFinally();
        assertNotNull(second.listener);
        second.listener.handleFinally();

        // Once both keys have finished, the repeats submitted earlier are still never called.
        assertNull(firstAgain.listener);
        assertNull(secondAgain.listener);
    }
}
