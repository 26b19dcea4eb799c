/*
 * Runs callables one at a time on a single-thread bounded executor and blocks the caller until the
 * result is ready. This happens only while the loaded flag is set; otherwise execute returns null
 * without running the callable.
 */
package com.syrobex.rwl.integration;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class ComMessageSender {

    private final ExecutorService mBoundedExecutor = BoundedExecutor.createExecutorService(1);
    
    /**
     * Volatile, so a setLoaded call on one thread is seen by execute on another.
     */
    private volatile boolean mLoaded;
    
    public void setLoaded(final boolean loaded) {
        mLoaded = loaded;
    }
    
    private boolean isLoaded() {
        return mLoaded;
    }

    public <T> T execute(Callable<T> callable) throws InterruptedException, ExecutionException {
        if (isLoaded()) {
            return mBoundedExecutor.submit(callable).get();
        }
        return null;
    }
}
