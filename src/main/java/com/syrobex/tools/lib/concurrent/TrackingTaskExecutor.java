package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Helper class to track the execution of tasks so that they can be cancelled together.
 */
@Deprecated
public class TrackingTaskExecutor {

    /**
     * A plain HashMap with no locking; every access is kept on the event dispatch thread by the
     * checkState calls.
     */
    private final Map<String, Cancellable> mTasks = Maps.newHashMap();

    /**
     * Create an asynchronous execution of a callable
     * 
     * @param callable callable
     * @param callListener callListener to be notified of the completion of the callable
     * @param <T> return type of callable
     */
    public <T> void execute(Callable<T> callable,
                            CallListener<T> callListener) {
        Preconditions.checkState(EventQueue.isDispatchThread());

        String taskId = generateTaskId();
        // The event thread invoker notifies the listeners, including the finally removal, so the
        // map is only changed on the event dispatch thread.
        TaskController<?> controller = CallableUtilities.executeAsync(callable)
            .onFinally(() -> mTasks.remove(taskId))
            .addCallListener(callListener)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        mTasks.put(taskId, controller);
    }

    private static String generateTaskId() {
        return UUID.randomUUID().toString();
    }

    public void cancelTasks() {
        Preconditions.checkState(EventQueue.isDispatchThread());
        // Only cancels the tasks; each entry is removed later by its own finally listener.
        for (Cancellable cancellable : mTasks.values()) {
            cancellable.cancel();
        }
    }
}
