/*
 * Passes cancel requests on to a runner's callable; the cancel reaches the callable only when it
 * is itself a Cancellable.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * Cancels the callable of a runner, where the callable can be cancelled.
 */
class CallableRunnerCancellable implements Cancellable {
    private final CallableRunner<?> mRunner;

    CallableRunnerCancellable(CallableRunner<?> runner) {
        mRunner = runner;
    }

    @Override
    public void cancel() {
        // A callable that is not Cancellable keeps running, and this cancel does nothing.
        if (mRunner.mCallable instanceof Cancellable) {
            ((Cancellable) mRunner.mCallable).cancel();
        }
    }
}
