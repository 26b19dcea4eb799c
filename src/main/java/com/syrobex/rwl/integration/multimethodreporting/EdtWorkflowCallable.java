package com.syrobex.rwl.integration.multimethodreporting;

import java.util.concurrent.Callable;

/**
 * A Callable whose call is expected to run on the EDT, so condition checks and the actions that
 * depend on them see the same state.
 */
public interface EdtWorkflowCallable<R> extends Callable<R> {

    /**
     * Computes a result, or throws an exception if unable to do so. Unless synchronously waiting thread processing is needed,
     * the implementation <b>must</b> be executed on the Event Dispatch Thread (EDT). In these cases, all conditional
     * steps must be performed on the EDT to avoid potential state assumptions that might not occur
     * 
     * @return computed result
     * @throws Exception
     *             if unable to compute a result
     */
    @Override
    R call() throws Exception;

}
