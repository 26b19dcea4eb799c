/*
 * Runs a Callable on a given Executor and delivers its outcome to an AsyncReturn. EasyExecutor
 * hands itself to CallableUtilities.execute as the CallListener, keeps the returned
 * TaskController, and turns each handle callback into an AsyncResult passed to the listener. The
 * same object is returned as the Cancellable, so callers cancel through it. The public entry point
 * always uses Invoker.EVENT_THREAD_INVOKER.
 */
package com.syrobex.tools.lib.concurrent.easyasync;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

@Deprecated
public class EasyAsync
{
    public interface AsyncFunction<F, T>
    {
        Cancellable apply(F input, AsyncReturn<T> listener);
    }

    public static <T> Cancellable execute(final Callable<T> asynchFunction, final AsyncReturn<T> listener,
            final Executor workerPool)
    {
        return execute(asynchFunction, listener, Invoker.EVENT_THREAD_INVOKER, workerPool);
    }

    private static <T> Cancellable execute(final Callable<T> asynchFunction, final AsyncReturn<T> listener,
            final Invoker invoker, final Executor workerPool)
    {
        return EasyExecutor.execute(asynchFunction, listener, invoker, workerPool);
    }

    static class EasyExecutor<T> implements CallListener<T>, Cancellable
    {

        private final Callable<T> mCallable;

        private final AsyncReturn<T> mAsyncReturn;

        private final Invoker mInvoker;

        private final Executor mExecutor;

        /**
         * The controller is assigned before this returns, so cancel() on the returned object never
         * synchronizes on a null controller.
         */
        public static <S> Cancellable execute(final Callable<S> callable, final AsyncReturn<S> asyncReturn,
                final Invoker invoker, final Executor executor)
        {
            return new EasyExecutor<S>(callable, asyncReturn, invoker, executor).privateExecute();
        }

        private TaskController mTaskController;

        /**
         * Set by cancel() so that handleCancel reports the same exception instance that cancel()
         * created; stays null when cancellation comes from elsewhere.
         */
        private CancellationException mCancellationException;

        private EasyExecutor(final Callable<T> callable, final AsyncReturn<T> asyncReturn,
                final Invoker invoker, final Executor executor)
        {
            super();
            mTaskController = null;
            mCancellationException = null;

            mCallable = callable;
            mAsyncReturn = asyncReturn;
            mInvoker = invoker;
            mExecutor = executor;

        }

        private Cancellable privateExecute()
        {
            mTaskController = CallableUtilities.execute(mCallable, this, mInvoker, mExecutor);
            return this;
        }

        @Override
        public void cancel()
        {
            // Locks on the controller so that the check for finished or cancelled and the cancel
            // itself act as one step; a second call, or a call after completion, returns without
            // creating an exception.
            synchronized (mTaskController)
            {
                if (mTaskController.isCancelled() || mTaskController.isDone())
                {
                    return;
                }
                mCancellationException = new CancellationException();
                mTaskController.cancel();
            }

        }

        @Override
        public void handleCancel()
        {
            // Reuses the exception from cancel() when there is one and otherwise creates a new
            // one, so the listener always receives a non-null CancellationException.
            if (mCancellationException == null)
            {
                mCancellationException = new CancellationException();
            }
            mAsyncReturn.set(AsyncResult.cancel(mCancellationException));
        }

        @Override
        public void handleException(final Exception exception)
        {
            // Failures reach the listener as an error result, so its get() throws
            // ExecutionException wrapping this exception.
            mAsyncReturn.set(AsyncResult.error(exception));
        }

        @Override
        public void handleFinally()
        {

        }

        @Override
        public void handleSuccess(final T result)
        {
            mAsyncReturn.set(AsyncResult.result(result));
        }
    }
}
