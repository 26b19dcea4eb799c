/*
 * A handle to the result of a run, taking success, failure and completion handlers and chaining
 * further work through transform and withResult. EMPTY_TASK_FUTURE ignores every handler and
 * returns itself from both chaining methods.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;

public interface TaskFuture<R> {
	public void onSuccess(TaskResultHandler<R> resultHandler);

	public void onException(TaskExceptionHandler exceptionHandler);
	
	public void onComplete(TaskCompleteHandler<R> completeHandler);
	
	public <T> TaskFuture<T> transform(Function<R, T> f);
	
	public <T> TaskFuture<T> withResult(Executable<R, T> executable);
	
	/**
	 * A shared instance that never completes from a caller's view, since no handler is ever
	 * called.
	 */
	@SuppressWarnings("unchecked")
	public static final TaskFuture<?> EMPTY_TASK_FUTURE = new TaskFuture<Object>() {
		@Override
		public void onSuccess(TaskResultHandler<Object> resultHandler) {
			// no-op
		}

		@Override
		public void onException(com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler exceptionHandler) {
			// no-op
		}
		
		@Override
		public void onComplete(TaskCompleteHandler<Object> completeHandler) {
			// no-op
		}

		@Override
		public <T> TaskFuture<T> transform(Function<Object, T> f) {
			// The same instance is returned for any T, so a chain that starts empty stays empty
			// and f is never applied.
			return (TaskFuture<T>) EMPTY_TASK_FUTURE;
		}
		
		@Override
		public <T> TaskFuture<T> withResult(Executable<Object, T> executable) {
			return (TaskFuture<T>) EMPTY_TASK_FUTURE;
		}
	};
}
