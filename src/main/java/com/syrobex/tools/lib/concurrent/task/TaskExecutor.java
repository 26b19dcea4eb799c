/*
 * Runs a task with an ExecutionContext and returns a TaskFuture for the result.
 * SYNCHRONOUS_EXECUTOR runs the task on the calling thread, so the future is already complete when
 * execute returns.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.tools.lib.concurrent.Invoker;

public interface TaskExecutor {
	public <I, R, T extends Task<I, R>> TaskFuture<R> execute(T task, ExecutionContext<I, R> parameters);
	
	public static final TaskExecutor SYNCHRONOUS_EXECUTOR = new TaskExecutor() {
		@Override
		public <I, R, T extends Task<I, R>> TaskFuture<R> execute(T task, ExecutionContext<I, R> parameters) {
			// The TaskPromiseFuture is built with the context and a synchronous invoker, which it
			// uses to set up the future it returns.
			final TaskPromiseFuture<I, R> taskFutureAndPromise = new TaskPromiseFuture<>(parameters, Invoker.SYNCHRONOUS_INVOKER);
			
			try {
				// The task gets the input stored in the context.
				final R result = task.execute(parameters.getInput());
				
				taskFutureAndPromise.setResult(result);
			}
			catch (Exception ex) {
				taskFutureAndPromise.setFailed(ex);
			}
			
			return taskFutureAndPromise.getTaskFuture();
		}
	};
}
