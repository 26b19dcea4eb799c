/*
 * Callable executor decorator that shows a progress component for a task's message and runs the
 * callable through a wrapped executor. It then links the resulting task controller to that
 * component. execute always returns null, so outcomes reach callers only through the call
 * listener. getInvoker defers to the wrapped executor.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.syrobex.lib.guiutilities.progress.TaskProgressComponent;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.task.CallableExecutor;

import java.util.concurrent.Callable;

class ProgressComponentCallableExecutor implements CallableExecutor<Void> {

    private final TaskProgressComponentBuilder mTaskProgressComponentBuilder;
    private final CallableExecutor<TaskController<?>> mExecutor;

    public ProgressComponentCallableExecutor(TaskProgressComponentBuilder taskProgressComponentBuilder,
            CallableExecutor<TaskController<?>> executor) {
        mTaskProgressComponentBuilder = taskProgressComponentBuilder;
        mExecutor = executor;
    }

    @Override
    public <R> Void execute(final Callable<R> callable, CallListener<R> callback, String taskMessage) {
        // The component is shown before the callable is submitted, so the UI is already blocked
        // when the work can start.
        TaskProgressComponent progressComponent = mTaskProgressComponentBuilder.createAndShowProgressComponent(taskMessage);
        TaskController<?> task = mExecutor.execute(callable, callback, taskMessage);
        progressComponent.setTask(task);
        return null;
    }

    @Override
    public Invoker getInvoker() {
        return mExecutor.getInvoker();
    }

}
