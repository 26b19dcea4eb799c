/*
 * Runnable that calls a Callable and stores its return value or thrown error in a
 * BasicTaskController, which callers get through getTaskController before or after submitting the
 * runner.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

class CallableRunner<V> implements Runnable {
    final Callable<V> mCallable;
    private final BasicTaskController<V> mBasicTaskController;

    CallableRunner(Callable<V> callable) {
        mCallable = callable;
        CallableRunnerCancellable callableRunnerCancellable = new CallableRunnerCancellable(this);
        // The controller is created with a CallableRunnerCancellable for this runner registered on
        // it.
        mBasicTaskController = new BasicTaskController<V>().addCancellable(callableRunnerCancellable);
    }

    @Override
    public void run() {
        try {
            mBasicTaskController.setResult(mCallable.call());
        } catch (Throwable t) {
            mBasicTaskController.setException(t);
        }
    }

    @Override
    public String toString() {
        return mCallable.toString();
    }

    public TaskController<V> getTaskController() {
        return mBasicTaskController;
    }
}
