/*
 * Adapts a Task plus its ExecutionContext into a Callable and a CallListener, hands both to a
 * CallableExecutor, and returns a TaskFuture backed by a TaskPromiseFuture. The Callable reads the
 * input from the context, runs the task and traces its start and elapsed time. The listener
 * settles the promise with the result on success or with the exception on failure.
 */
package com.syrobex.tools.lib.concurrent.task;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.concurrent.Callable;

/**
 * {@link TaskExecutor} implementation backed by a {@link CallableExecutor}.
 * 
 */
public class CallableBasedTaskExecutor implements TaskExecutor {

    private final CallableExecutor<?> mCallableExecutor;

    public CallableBasedTaskExecutor(CallableExecutor<?> executor) {
        mCallableExecutor = executor;
    }

    @Override
    public <I, R, T extends Task<I, R>> TaskFuture<R> execute(T asyncTask, ExecutionContext<I, R> blockInfo) {
        // The promise is created before the call is submitted and is given the executor's invoker,
        // so it already exists when the listener settles it. Its future is returned without
        // waiting for the callable.
        TaskPromiseFuture<I, R> promiseMaster = new TaskPromiseFuture<>(blockInfo, mCallableExecutor.getInvoker());
        String callName = blockInfo.getMessage();
        Callable<R> callable = createCallable(asyncTask, blockInfo);
        CallListener<R> callListener = createCallListener(asyncTask, promiseMaster);

        mCallableExecutor.execute(callable, callListener, callName);
        return promiseMaster.getTaskFuture();

    }

    private static <I, R, T extends Task<I, R>> CallListener<R> createCallListener(T asyncTask,
            TaskPromiseFuture<I, R> promiseMaster) {
        return new CallListener<R>() {

            // Cancel and finally events leave the promise untouched; only success and exception
            // settle it.
            @Override
            public void handleCancel() {
            }

            @Override
            public void handleFinally() {
            }

            @Override
            public void handleSuccess(R result) {
                promiseMaster.setResult(result);
            }

            @Override
            public void handleException(Exception ex) {
                promiseMaster.setFailed(ex);
            }
        };
    }

    private static <I, R> Callable<R> createCallable(final Task<I, R> asyncTask, final ExecutionContext<I, R> block) {
        return new Callable<R>() {
            @Override
            public R call() throws Exception {
                StopWatch watch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
                watch.start();
                DebugUtilities.printTrace("Starting \"" + block.getActionName() + "\" task.");
                // The input is read from the context when the callable runs, not when it is
                // created. If execute throws, the completion trace is skipped and the exception
                // leaves the callable.
                R result = asyncTask.execute(block.getInput());
                DebugUtilities.printTrace("\"" + block.getActionName() + "\" task completed, after: "
                        + watch.getCumulativeTimeUiString());

                return result;
            }
        };
    }
}
