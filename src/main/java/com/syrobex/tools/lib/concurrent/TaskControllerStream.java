/*
 * A TaskController whose result is a List of items, and which also reports each item as it arrives
 * through partial-success listeners. The fluent listener methods are declared again here so that
 * chained calls keep the stream type, and they hand the work to TaskController's static helpers.
 * Mapping, exception mapping and dropping the invoker each build a new BasicTaskControllerStream
 * chained to this one. getStream turns the partial results and the final outcome into an rx
 * Observable.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public interface TaskControllerStream<V> extends TaskController<List<V>> {

    TaskControllerStream<V> onPartialSuccess(Consumer<V> callable);

    /**
     * The mapper works on single items of type V, not on the whole list, and exceptions pass
     * through unchanged via Function.identity(). The new stream takes its invoker from
     * InvokerProvider.create(this).
     */
    default <D> TaskControllerStream<D> mapResultStream(Function<V, D> mapper) {
        return new BasicTaskControllerStream<D>(InvokerProvider.create(this))
                   .chain(this, mapper, Function.identity());
    }
    
    /**
     * Treat this as an Observable of the partial results.
     * 
     * @param cancelOnUnsubscribe whether unsubscribing cancels this task
     */
    default Observable<V> getStream(boolean cancelOnUnsubscribe) {
        // Each subscription adds its own pair of listeners to this task. Unsubscribing does not
        // remove them; it only makes them return early.
        return Observable.create(sub -> {

            onPartialSuccess(x -> {
                if (sub.isUnsubscribed()) {
                    return;
                }
                sub.onNext(x);
            });

            onFinally(() -> {
                if (sub.isUnsubscribed()) {
                    return;
                }
                // This runs inside onFinally, so the task has already finished and get() returns
                // at once. A failure is unwrapped to its cause, and a cancellation is reported as
                // a new CancellationException.
                try {
                    get();
                    sub.onCompleted();
                } catch (InterruptedException e) {
                    throw new IllegalStateException("This should not block");
                } catch (ExecutionException e) {
                    sub.onError(e.getCause());
                } catch (CancellationException e) {
                    sub.onError(new CancellationException());
                }
            });

            if (cancelOnUnsubscribe) {
                sub.add(Subscriptions.create(() -> this.cancel(false)));
            }
        });
    }
    
    TaskControllerStream<V> addPartialSuccessListener(Consumer<V> callable, Executor callbackThread);

    /**
     * These overrides narrow the return type so that calls such as onSuccess(...).setInvoker(...)
     * still yield a TaskControllerStream.
     */
    @Override
    TaskControllerStream<V> addCallListener(CallListener<List<V>> callListener);

    @Override
    TaskControllerStream<V> setInvoker(Invoker invoker);

    @Override
    default TaskControllerStream<V> onSuccess(Consumer<List<V>> callable) {
        return TaskController.onSuccessStatic(this, callable);
    }

    @Override
    default TaskControllerStream<V> onException(Consumer<Throwable> callable) {
        return TaskController.onExceptionStatic(this, callable);
    }

    @Override
    default TaskControllerStream<V> onCancel(Runnable runnable) {
        return TaskController.onCancelStatic(this, runnable);
    }

    @Override
    default TaskControllerStream<V> onFinally(Runnable runnable) {
        return TaskController.onFinallyStatic(this, runnable);
    }
    
    @Override
    default TaskControllerStream<V> logException() {
        return onException(CallableUtilities::handleException);
    }

    /**
     * The no-argument constructor gives the new stream no invoker, unlike mapException below,
     * which copies this task's invoker provider.
     */
    @Override
    default TaskControllerStream<V> withNoInvoker() {
        return new BasicTaskControllerStream<V>().chain(this, Function.identity(), Function.<Throwable>identity());
    }

    @Override
    default TaskControllerStream<V> mapException(Function<Throwable, Throwable> mapper) {
        return new BasicTaskControllerStream<V>(InvokerProvider.create(this)).chain(this, Function.identity(), mapper);
    }
}
