/*
 * Runs callSpi on the Swing event thread inside the manager's current-workflow scope and blocks
 * the calling thread until it finishes. It hands back the result or rethrows the exception on the
 * calling thread. Cancellation is checked before dispatch and again inside the workflow runner,
 * and either check being hit yields null.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

import javax.swing.SwingUtilities;

public abstract class CurrentDictationCallable<R, T> implements CancellableCallable<R> {
    final WorkflowCallableSerializer<T> mManager;
    /**
     * Volatile because cancel can run on any thread, while call reads the flag on its own thread
     * and on the event thread.
     */
    private volatile boolean mCancelled = false;

    public CurrentDictationCallable(WorkflowCallableSerializer<T> manager) {
        mManager = manager;
    }

    @Override
    public final R call() throws Exception {
        if (mCancelled) {
            return null;
        }

        // One-element arrays let the anonymous classes pass the result and the exception out,
        // since captured locals must be effectively final.
        final Object[] results = new Object[1];
        final Exception[] exceptions = new Exception[1];
        // invokeAndWait throws an Error when called from the event thread itself, so call must run
        // on another thread.
        SwingUtilities.invokeAndWait(new Runnable(){
            @Override
            public void run() {
                try {
                    mManager.runForCurrentWorkflow(new WorkflowRunner<T>() {
                        @Override
                        public void run(T workflow) throws Exception {
                            if (!mCancelled) {
                                results[0] = callSpi();
                            }
                        }
                    });
                } catch (Exception e) {
                    exceptions[0] = e;
                }
            }
        });

        if (exceptions[0] != null) {
            throw exceptions[0];
        }
        @SuppressWarnings("unchecked")
        R r = (R) results[0];
        return r;
    }

    /**
     * Do the work for this callable as if it were not cancelled.
     */
    protected abstract R callSpi() throws Exception;

    @Override
    public void cancel() {
        mCancelled = true;
    }

}
