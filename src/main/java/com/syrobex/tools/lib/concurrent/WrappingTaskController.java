package com.syrobex.tools.lib.concurrent;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

/**
 * An extension of {@link TaskController} which provides the ability to wrap all incoming
 * objects (futures or listener events) with callback functions. This can be useful if, for example,
 * {@link TaskController} needs to be extended or specialized in a subclass, but we cannot
 * necessarily control which type of {@link TaskController} will be returned by public API calls.
 * 
 * The returned objects here do not necessarily have any relation to the object that is passed in
 * via constructor.
 *
 * @param <T>
 *            The result type returned by {@link #get()} and {@link #get(long, TimeUnit)}, and
 *            passed to listener callbacks in {@link CallListener}
 * @param <F>
 *            The result type of the wrapped task
 */
class WrappingTaskController<T, F> implements TaskController<T> {

    private final TaskController<F> mWrappedTaskController;
    final Function<F, T> mMapResult;
    final Function<Throwable, Throwable> mMapThrowable;
    /**
     * Maps each caller listener to the wrapper registered on the wrapped controller, so
     * removeCallListener can find that wrapper. ConcurrentHashMap rejects null keys, so a null
     * listener throws NullPointerException on put.
     */
    final Map<CallListener<T>, CallListener<F>> mCallListeners = new ConcurrentHashMap<>();

    /**
     * Creates this WrappingTaskController to wrap passed in objects with the specified functions.
     * 
     * @param controller
     *            The {@link TaskController} instance to wrap.
     * @param mapResult
     *            function to apply to the wrapped task result (e.g. future or listener value)
     * @param mapThrowable
     *            function to apply to the wrapped exception (e.g. exception in listener handle
     *            exception or {@link ExecutionException} cause)
     */
    public WrappingTaskController(
            TaskController<F> controller,
            Function<F, T> mapResult,
            Function<Throwable, Throwable> mapThrowable) {
        mWrappedTaskController = Objects.requireNonNull(controller);
        mMapResult = Objects.requireNonNull(mapResult);
        mMapThrowable = Objects.requireNonNull(mapThrowable);
    }

    @Override
    public void cancel() {
        mWrappedTaskController.cancel();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mWrappedTaskController.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mWrappedTaskController.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mWrappedTaskController.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            // A failure in mMapResult propagates unchecked from get rather than as an
            // ExecutionException.
            return mMapResult.apply(mWrappedTaskController.get());
        } catch (InterruptedException e) {
            throw e;
        } catch (ExecutionException e) {
            // The cause is mapped and rewrapped in a new ExecutionException; InterruptedException
            // passes through unchanged.
            throw new ExecutionException(mMapThrowable.apply(e.getCause()));
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        try {
            // TimeoutException is not caught and reaches the caller as thrown by the wrapped
            // controller.
            return mMapResult.apply(mWrappedTaskController.get(timeout, unit));
        } catch (InterruptedException e) {
            throw e;
        } catch (ExecutionException e) {
            throw new ExecutionException(mMapThrowable.apply(e.getCause()));
        }
    }

    @Override
    public TaskController<T> addCallListener(CallListener<T> listener) {
        CallListener<F> wrappedListener = new CallListener<F>() {
            @Override
            public void handleSuccess(F result) {
                // If mMapResult throws, the listener receives handleException instead of
                // handleSuccess.
                try {
                    listener.handleSuccess(mMapResult.apply(result));
                } catch (Throwable e) {
                    listener.handleException(CallableUtilities.turnThrowableIntoException(e));
                }
            }

            @Override
            public void handleException(Exception exception) {
                // UnexpectedErrorException is unwrapped so mMapThrowable sees the original cause;
                // a non-Exception result is wrapped again in dispatchException.
                if (exception instanceof BasicTaskController.UnexpectedErrorException) {
                    dispatchException(listener, exception.getCause());
                } else {
                    dispatchException(listener, exception);
                }
            }

            private void dispatchException(CallListener<T> listener, Throwable throwable) {
                try {
                    // If mMapThrowable itself throws, that failure is reported instead, without
                    // being mapped.
                    throwable = mMapThrowable.apply(throwable);
                } catch (Throwable e) {
                    listener.handleException(CallableUtilities.turnThrowableIntoException(e));
                    return;
                }
                if (throwable instanceof Exception) {
                    listener.handleException((Exception) throwable);
                } else {
                    listener.handleException(
                            new BasicTaskController.UnexpectedErrorException(throwable));
                }
            }

            @Override
            public void handleCancel() {
                listener.handleCancel();
            }

            @Override
            public void handleFinally() {
                listener.handleFinally();
                // The entry is dropped after the listener's handleFinally, ending the registration
                // with the task.
                mCallListeners.remove(listener);
            }
        };

        // Stored before registering, so a callback fired during addCallListener on an already
        // finished task finds the entry that handleFinally removes.
        mCallListeners.put(listener, wrappedListener);
        mWrappedTaskController.addCallListener(wrappedListener);
        return this; // maintains builder chain semantics
    }

    @Override
    public void removeCallListener(CallListener<T> listener) {
        // Removing first makes a second call for the same listener a no-op.
        CallListener<F> wrappedListener = mCallListeners.remove(listener);
        if (wrappedListener == null) {
            // This listener is not registered
            return;
        } else {
            mWrappedTaskController.removeCallListener(wrappedListener);
        }
    }

    @Override
    public TaskController<T> setInvoker(Invoker invoker) {
        mWrappedTaskController.setInvoker(invoker);
        return this; // maintains builder chain semantics
    }

    @Override
    public void addListener(Runnable listener, Executor exec) {
        mWrappedTaskController.addListener(listener, exec);
    }

    @Override
    public Optional<Invoker> getInvoker() {
        return mWrappedTaskController.getInvoker();
    }

}
