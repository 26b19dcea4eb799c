/*
 * Submits each callable to one single-thread executor and blocks until it finishes. As a result,
 * all callables run one at a time in submission order, and the caller's thread waits for its own
 * result.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs all communication with M*Modal on a single thread.
 */
public class MultiModalComExecutor {
    private final ExecutorService mComExecutor = Executors.newSingleThreadExecutor();

    public <T> T executeMultiModalCallable(Callable<T> callable) throws MultiModalCommunicationException {
        try {
            return mComExecutor.submit(callable).get();
        } catch (InterruptedException e) {
            throw new MultiModalCommunicationException("Interrupted while executing method.", e);
        } catch (ExecutionException e) {
            // Unwraps the exception thrown inside the callable, so callers see the real cause
            // rather than the executor's wrapper.
            throw new MultiModalCommunicationException(e.getCause());
        }
    }

    /**
     * On failure, logs failmsg and returns null. A callable that itself returns null cannot be
     * told apart from a failure.
     */
    public <T> T executeMultiModalCallableNoThrows(Callable<T> callable, String failmsg)  {
        try {
            return executeMultiModalCallable(callable);
        } catch (MultiModalCommunicationException e) {
            DebugUtilities.printError("MultiModalComExecutor: Failed to run " + failmsg);
            return null;
        }
    }
}
