/*
 * Counts the sub-tasks a task has running, and calls the helper listener each time that count
 * falls back to zero while the task's controller is not yet done. A sub-task is either started
 * through startNewTask or registered with addTask. In both cases the count goes up first, the
 * sub-task is added to the controller's cancellables, and a wrapping or added listener brings the
 * count down from handleFinally. taskEnded decrements under the helper's lock, then runs the
 * end-of-tasks check on the controller's invoker, or directly when there is none. The check tests
 * both conditions again when it actually runs.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * Drives one task made of a chain of asynchronous sub-tasks. The task's controller is completed by
 * {@link #setResult(Object)} or {@link #setException(Throwable)}; cancelling it cancels the
 * sub-tasks still running. Once every sub-task has ended while the task is still open, the
 * {@link TaskControllerHelperListener} is told, on the task's invoker where one is set.
 *
 * @param <R> The type of the task's result.
 */
public class TaskControllerHelper<R> {

    /**
     * Told when the last sub-task has ended and the task is still open.
     */
    public interface TaskControllerHelperListener {
        void endOfTasks(TaskControllerHelper helper);
    }

    /**
     * The helper owns this controller: sub-tasks are registered as its cancellables, and once it
     * is done no end-of-tasks call is made.
     */
    private final BasicTaskController<R> mTaskController = new BasicTaskController<>();
    private final TaskControllerHelperListener mHelperListener;
    /**
     * Sub-tasks counted but not yet through handleFinally; guarded by this object's lock.
     */
    private int mRunningTasks = 0;

    public TaskControllerHelper(TaskControllerHelperListener helperListener) {
        mHelperListener = helperListener;
    }

    /**
     * With an invoker set, end-of-tasks checks run through that invoker rather than on the thread
     * that ended the last sub-task.
     */
    public TaskControllerHelper(CallListener<R> listener, Invoker invoker, TaskControllerHelperListener helperListener) {
        this(helperListener);
        mTaskController.addCallListener(listener);
        mTaskController.setInvoker(invoker);
    }

    public TaskController<R> getTaskController() {
        return mTaskController;
    }

    public boolean setResult(R result) {
        return mTaskController.setResult(result);
    }

    public boolean setException(Throwable exception) {
        return mTaskController.setException(exception);
    }

    /**
     * True when no sub-task is running.
     */
    public synchronized boolean isEmpty() {
        return mRunningTasks == 0;
    }

    /**
     * Calls the callable as a sub-task; the listener gets its outcome.
     */
    public <T> TaskController<T> startNewTask(AsynchronousCallable<T> callable, final CallListener<T> listener) {
        // Counted before the call, so a callable that ends synchronously inside call() has its
        // decrement matched by this increment instead of driving the count negative.
        taskStarted();
        TaskController<T> task = callable.call(new CallListener<T>() {
            @Override
            public void handleSuccess(T result) {
                listener.handleSuccess(result);
            }

            @Override
            public void handleException(Exception exception) {
                listener.handleException(exception);
            }

            @Override
            public void handleCancel() {
                listener.handleCancel();
            }

            @Override
            public void handleFinally() {
                // taskEnded sits in a finally so the count still drops when the caller's
                // handleFinally throws; otherwise the count would never reach zero and the end of
                // tasks would never be reported.
                try {
                    listener.handleFinally();
                } finally {
                    taskEnded();
                }
            }
        });
        // As a cancellable, the sub-task is cancelled when the helper's controller is cancelled.
        mTaskController.addCancellable(task);
        return task;
    }

    /**
     * Calls the composite callable as a sub-task; the listener gets its partial outcomes.
     */
    public <V, C> TaskController<?> startNewTask(CompositeAsynchronousCallable<V, C> callable,
            final CompositeCallListener<V, C> listener) {
        // Same counting order as the single-result overload; the helper does not know the returned
        // controller's result type.
        taskStarted();
        TaskController<?> task = callable.compositeCall(new CompositeCallListener<V, C>() {
            @Override
            public void handlePartialSuccess(V result, C context) {
                listener.handlePartialSuccess(result, context);
            }

            @Override
            public void handlePartialException(Exception exception, C context) {
                listener.handlePartialException(exception, context);
            }

            @Override
            public void handleCancel() {
                listener.handleCancel();
            }

            @Override
            public void handleException(Throwable t) {
                listener.handleException(t);
            }

            @Override
            public void handleFinally() {
                try {
                    listener.handleFinally();
                } finally {
                    taskEnded();
                }
            }
        });
        mTaskController.addCancellable(task);
        return task;
    }

    /**
     * Tracks a task started elsewhere as a sub-task; it ends once its listeners have run.
     */
    public void addTask(TaskController<?> task) {
        // Counted before the end listener is added, so the decrement that listener makes always
        // has a matching increment.
        taskStarted();
        mTaskController.addCancellable(task);
        addEndListener(task);
    }

    /**
     * This listener's only job is to decrement the count when the tracked task finishes; outcomes
     * are left to the task's other listeners.
     */
    private <T> void addEndListener(TaskController<T> task) {
        task.addCallListener(new CallListener<T>() {
            @Override
            public void handleSuccess(T result) {
            }

            @Override
            public void handleException(Exception exception) {
                // reported by the task's own listeners
            }

            @Override
            public void handleCancel() {
            }

            @Override
            public void handleFinally() {
                taskEnded();
            }
        });
    }

    private synchronized void taskStarted() {
        mRunningTasks++;
    }

    /**
     * The lock covers only the decrement and the zero test; the controller check and the listener
     * call happen after it is released, so the listener never runs while holding it.
     */
    private void taskEnded() {
        synchronized (this) {
            mRunningTasks--;
            if (mRunningTasks > 0) {
                return;
            }
        }
        // A task already completed by setResult or setException gets no end-of-tasks call.
        if (mTaskController.isDone()) {
            return;
        }
        // The invoker may run this later, after a new sub-task has started or the task has been
        // completed, so both conditions are tested again when it runs.
        Runnable endOfTasks = () -> {
            if (isEmpty() && !mTaskController.isDone()) {
                mHelperListener.endOfTasks(this);
            }
        };
        if (mTaskController.getInvoker().isPresent()) {
            mTaskController.getInvoker().get().invoke(endOfTasks);
        } else {
            endOfTasks.run();
        }
    }
}
