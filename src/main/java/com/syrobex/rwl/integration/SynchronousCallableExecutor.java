package com.syrobex.rwl.integration;

import java.util.concurrent.Callable;

/**
 * Executes the given callable in the caller's thread.
 */
public class SynchronousCallableExecutor implements CallableExecutor {
    @Override
    public <T> T execute(Callable<T> callable) throws Throwable {
        // Runs in the caller's thread, and any exception from the callable propagates to the
        // caller unchanged.
        return callable.call();
    }
}
