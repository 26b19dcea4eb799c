package com.syrobex.tools.lib.concurrent;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * TaskController allows one method to manage multiple method's asynchronous executions. It can be passed to callbacks,
 * and then that callback can relay the completion of that task to the original caller.
 * <p>
 * This also acts as a Future that notifies CallListeners.
 */
public interface TaskController<V> extends ListenableFuture<V>, Cancellable, Future<V> {
    
    /**
     * Deprecated in favour of the no-argument cancel().
     */
    @Deprecated
    @Override
    boolean cancel(boolean mayInterruptIfRunning);
    
    @Override
    void cancel();
    
    /**
     * Add a call listener to the call
     * 
     * @param callListener listener
     * @return this
     */
    TaskController<V> addCallListener(CallListener<V> callListener);
    
    /**
     * Remove a previously added call listener
     * 
     * @param callListener listener
     */
    void removeCallListener(CallListener<V> callListener);
    
    /**
     * Set the invoker used to notify listeners
     * 
     * @param invoker invoker
     * @return this
     */
    TaskController<V> setInvoker(Invoker invoker);
    
    /**
     * Get the invoker
     * 
     * @return invoker
     */
    Optional<Invoker> getInvoker();
    
    /**
     * Add a success listener. This listener is only notified if the action completes successfully
     * 
     * @param callable success listener
     * @return call with success call listener
     */
    default TaskController<V> onSuccess(Consumer<V> callable) {
        return onSuccessStatic(this, callable);
    }
    
    /**
     * A static form with the controller's own type T, so subinterfaces such as
     * TaskControllerStream can return their narrower type and keep chaining.
     */
    static <V, T extends TaskController<V>> T onSuccessStatic(T controller, Consumer<V> callable) {
        controller.addCallListener(CallListener.<V>
            builder()
                .handleSuccess(callable)
                .build());
                
        return controller;
    }
    
    /**
     * Add exception listener. This listener is only notified if the action fails.
     * 
     * @param callable exception listener
     * @return call with exception call listener
     */
    default TaskController<V> onException(Consumer<Throwable> callable) {
        return onExceptionStatic(this, callable);
    }
    
    /**
     * The raw exception goes through CallableUtilities.unpackException before the callback sees
     * it.
     */
    static <V, T extends TaskController<V>> T onExceptionStatic(T controller, Consumer<Throwable> callable) {
        controller.addCallListener(CallListener.<V>
            builder()
                .handleException(e -> callable.accept(CallableUtilities.unpackException(e)))
                .build());
                
        return controller;
    }
    
    /**
     * Add a cancel listener. This listener is only notified if the action is cancelled.
     * 
     * @param runnable cancel listener
     * @return call with cancel call listener
     */
    default TaskController<V> onCancel(Runnable runnable) {
        return onCancelStatic(this, runnable);
    }
    
    static <V, T extends TaskController<V>> T onCancelStatic(T controller, Runnable runnable) {
        controller.addCallListener(CallListener.<V>
            builder()
                .handleCancel(runnable)
                .build());
                
        return controller;
    }
    
    /**
     * Add a finally listener. This listener is notified when the action is completed, regardless of success or failure.
     * 
     * @param runnable finally listener
     * @return call with finally listener
     */
    default TaskController<V> onFinally(Runnable runnable) {
        return onFinallyStatic(this, runnable);
    }
    
    static <V, T extends TaskController<V>> T onFinallyStatic(T controller, Runnable runnable) {
        controller.addCallListener(CallListener.<V>
            builder()
                .handleFinally(runnable)
                .build());
                
        return controller;
    }

    default TaskController<V> logException() {
        // Goes through onException, so the handler gets the unpacked exception.
        return onException(CallableUtilities::handleException);
    }
    /**
     * Convenience method to convert a task controller to another task controller.
     */
    default <T> TaskController<T> mapResult(Function<V, T> mapper) {
        // Only the result is mapped; exceptions pass through unchanged.
        return new WrappingTaskController<T, V>(this, mapper, Function.identity());
    }

    /**
     * Map this tasks exception. Provides a wrapper task controller with a modified behavior on a failed task.
     */
    default TaskController<V> mapException(Function<Throwable, Throwable> mapper) {
        return new WrappingTaskController<V, V>(this, Function.identity(), mapper);
    }
    
    /**
     * Wraps this existing task controller with a new one whose result is produced asynchronously by the mapper.
     */
    default <T, F extends Future<T>> TaskController<T> mapResultAsync(Function<V, F> mapper) {
        // The new controller gets an invoker built from this task, and cancelling it also cancels
        // this task.
        BasicTaskController<T> controller = new BasicTaskController<T>(InvokerProvider.create(this)).addCancellable(this);
        // Registered as a finally listener, so the mapper runs only after this task has completed
        // in some way.
        onFinally(createTranslationRunnable(this, controller, mapper));
        return controller;
    }
    
    /**
     * This method will generate an equivalent TaskController, which will yield the same result as this task controller,
     * but will not have an invoker. The new TaskController will complete with the result of this task.
     * @return A task capturing the state of this task, but without an Invoker.
     */
    default TaskController<V> withNoInvoker() {
        BasicTaskController<V> controller = new BasicTaskController<V>();
        controller.addCancellable(this);
        // Runnable::run completes the copy on whichever thread completes this task, so no invoker
        // is involved.
        this.addListener(() -> controller.completeWith(this), Runnable::run);
        return controller;
    }
    
    default Observable<V> getSuccessAsObservable(boolean cancelOnUnsubscribe) {
        return Observable.create(sub -> {
            CallListener<V> c = CallableUtilities.convertToCallListener(sub);
            addCallListener(c);
            // Unsubscribing removes the listener, so a dropped subscriber is not notified.
            sub.add(Subscriptions.create(() -> removeCallListener(c)));
            if (cancelOnUnsubscribe) {
                sub.add(Subscriptions.create(() -> cancel(false)));
            }
        });
    }
    
    @Deprecated
    default TransformableFuture<V> asTransformableFuture() {
        return new TransformableFuture<>(this);
    }
    
    default CompletableFuture<V> asCompletableFuture() {
        CompletableFuture<V> future = new CompletableFuture<>();
        Completable completable = new Completable() {
            @Override
            public void cancel() {
                future.cancel(TaskController.this.isCancelled());
            }

            @Override
            public boolean setException(Throwable error) {
                return future.completeExceptionally(error);
            }

            @Override
            public boolean setResult(Object result) {
                // Unchecked cast; the value is this task's own result of type V.
                @SuppressWarnings("unchecked")
                V actualResult = (V) result;
                return future.complete(actualResult);
            }
            
        };
        addListener(() -> completable.completeWith(this), Runnable::run);
        return future;
    }

    static <T, V, F extends Future<T>> Runnable 
            createTranslationRunnable(Future<V> future, BasicTaskController<T> controller, Function<V, F> mapper) {
        return () -> {
            V result;
            try {
                // Does not block, because this runs only after the source has completed.
                result = future.get();
            } catch (ExecutionException e) {
                // The cause is passed on, not the ExecutionException wrapper.
                controller.setException(e.getCause());
                return;
            } catch (InterruptedException e) {
                throw new IllegalStateException("This is impossible because the task has finished at this point!");
            } catch (CancellationException e) {
                // A cancelled source cancels the controller as well.
                controller.cancel();
                return;
            }
            
            TaskController<T> newController = toTaskController(mapper.apply(result));
            
            // From here on, cancelling the outer controller also cancels the mapped future.
            controller.addCancellable(newController);
            newController.addListener(() -> controller.completeWith(newController), Runnable::run);
        };
    }
    
    /**
     * Order matters: a TaskController is returned as is, and the listener-capable types are
     * checked before the plain Future fallback.
     */
    static <T, F extends Future<T>> TaskController<T> toTaskController(F future) {
        if (future instanceof TaskController) {
            return (TaskController<T>) future;
        }
        if (future instanceof ListenableFuture) {
            BasicTaskController<T> controller = new BasicTaskController<T>().addCancellable(() -> future.cancel(false));
            ((ListenableFuture<T>)future).addListener(() -> controller.completeWith(future), Runnable::run);
            return controller;
        }
        if(future instanceof CompletionStage) {
            BasicTaskController<T> controller = new BasicTaskController<T>().addCancellable(() -> future.cancel(false));
            ((CompletionStage<T>) future).whenComplete((BiConsumer<T, Throwable>) (V, ex) -> controller.completeWith(future));
            return controller;
        }
        
        //this will block so, jump to another thread and solve it later.
        BasicTaskController<T> controller = new BasicTaskController<T>().addCancellable(() -> future.cancel(false));
        
        // An already finished future is completed inline, so no pool thread is taken.
        if (future.isDone()) {
            controller.completeWith(future);
            return controller;
        }

        // An unfinished plain Future offers no callback, so completion waits on a shared pool
        // thread.
        ThreadCache.getUnderlyingThreadCache().execute(() -> controller.completeWith(future));
        return controller;
    }

    /**
     * Returns a controller that is already completed with the value and has no invoker.
     */
    static <R> TaskController<R> success(R value) {
        BasicTaskController<R> controller = new BasicTaskController<>();
        controller.setResult(value);
        return controller;
    }

    static <R> TaskController<R> fail(Throwable exception) {
        BasicTaskController<R> controller = new BasicTaskController<>();
        controller.setException(exception);
        return controller;
    }
}
