package com.syrobex.tools.lib.concurrent.task;

/**
 * Implementation of promise with super class for both success and failed promise. USed both for immediate promise
 * resolution or for concretely executed
 */
abstract class AbstractCompletedTaskFuture<R, T extends TaskResult<R>> implements TaskFuture<R> {

    protected final T mResult;

    protected AbstractCompletedTaskFuture(T result) {
        mResult = result;
    }

    /**
     * The result is already known, so the handler runs immediately on the calling thread. Every
     * handler gets the same result.
     */
    @Override
    public void onComplete(TaskCompleteHandler<R> handler) {
        handler.handle(mResult);
    }

    protected T getResult() {
        return mResult;
    }
}
