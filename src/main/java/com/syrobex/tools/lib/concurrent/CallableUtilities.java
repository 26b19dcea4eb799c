/*
 * Static helpers for running Callables asynchronously and adapting their outcomes. Each run wraps
 * the callable in a CallableRunner, submits it to an executor, by default the shared thread cache,
 * and returns the runner's TaskController. Listeners and an invoker are attached to that
 * controller afterwards. The other helpers convert between blocking Futures, rx Observers and
 * exception types. turnThrowableIntoException and unpackException work as a pair to carry
 * non-Exception throwables.
 */
package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import rx.Observer;

public class CallableUtilities {
    private CallableUtilities() {
    }

    /**
     * Use executeAsync instead
     */
    @Deprecated
    public static <V> TaskController<V> execute(Callable<V> callable, CallListener<V> listener, Invoker invoker) {
        return execute(callable, listener, invoker, ThreadCache.getUnderlyingThreadCache());
    }

    /**
     * Use executeAsync instead
     */
    @Deprecated
    public static <V> TaskController<V> execute(Callable<V> callable, CallListener<V> listener, Invoker invoker,
        Executor executor
    ) {
        // The callable is submitted before the listener and invoker are attached to the returned
        // controller.
        return executeAsync(callable, executor).addCallListener(listener).setInvoker(invoker);
    }

    /**
     * Runs the callable on the shared thread pool and reports its outcome to the listener.
     * Cancelling the returned controller also cancels the callable.
     */
    public static <V> TaskController<V> call(CancellableCallable<V> callable, CallListener<V> listener) {
        CallableRunner<V> runner = new CallableRunner<>(callable);
        // The cast holds because CallableRunner creates its controller as a BasicTaskController;
        // registering the callable lets cancelling the controller reach it as well.
        BasicTaskController<V> controller = (BasicTaskController<V>) runner.getTaskController();
        controller.addCancellable(callable);
        // A null listener is allowed and is simply not registered.
        if (listener != null) {
            controller.addCallListener(listener);
        }
        ThreadCache.getUnderlyingThreadCache().execute(runner);
        return controller;
    }

    public static <T> TaskController<T> executeAsync(Callable<T> callable) {
        return executeAsync(callable, ThreadCache.getUnderlyingThreadCache());
    }

    @SuppressWarnings("UnusedDeclaration")
    public static <V> TaskController<V> executeAsync(Callable<V> callable, String name, Executor executor) {
        // The name becomes the callable's toString, which CallableRunner.toString returns.
        return executeAsync(createNamedCallable(callable, name), executor);
    }

    public static <V> TaskController<V> executeAsync(Callable<V> callable, Executor executor) {
        CallableRunner<V> runner = new CallableRunner<>(callable);
        // If the executor runs the command inline, the controller already holds the outcome when
        // it is returned.
        executor.execute(runner);
        return runner.getTaskController();
    }

    @Deprecated
    public static <V> AsynchronousCallable<V> buildAsynchronousCallable(Callable<V> callable, Invoker invoker) {
        return new AsynchronousCallableImpl<>(callable, invoker);
    }

    public static <R> R getNoThrows(Future<R> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting to an unchecked exception, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException");
        } catch (ExecutionException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    public static void handleException(Throwable throwable) {
        DebugUtilities.printException("Unexpected Exception", throwable);
    }

    public static Throwable unpackException(Exception exception) {
        // Undoes turnThrowableIntoException: a wrapped non-Exception throwable comes back as its
        // cause, and any other exception is returned unchanged.
        if (exception instanceof BasicTaskController.UnexpectedErrorException) {
            return exception.getCause();
        }
        return exception;
    }

    public static void rethrowUnexpectedInterruptedException(InterruptedException interruptedException) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException("Unexpected InterruptedException");
    }

    static <V> CallListener<V> convertToCallListener(Observer<? super V> observer) {
        // Success emits the value and then completes; cancellation completes without any value;
        // errors reach onError already unwrapped.
        return CallListener.<V>builder()
            .handleSuccess(result -> {
                observer.onNext(result);
                observer.onCompleted();
            })
            .handleException(runningError -> observer.onError(unpackException(runningError)))
            .handleCancel(observer::onCompleted)
            .build();
    }

    public static Exception turnThrowableIntoException(Throwable t) {
        if (t instanceof Exception) {
            return (Exception) t;
        } else {
            // Errors and other non-Exception throwables are wrapped so they fit Exception-typed
            // handlers.
            return new BasicTaskController.UnexpectedErrorException(t);
        }
    }

    public static <V> Callable<V> createNamedCallable(Callable<V> callable, String name) {
        return new Callable<V>() {
            @Override
            public V call() throws Exception {
                return callable.call();
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
