package com.syrobex.tools.lib.concurrent.task;

public interface TaskPromise<R> {
	/**
	 * Declared raw so one shared instance can stand in for a promise of any result type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static final TaskPromise<?> EMPTY_PROMISE = new TaskPromise() {
		@Override
		public TaskFuture getTaskFuture() {
			return TaskFuture.EMPTY_TASK_FUTURE;
		}

		@Override
		public void setResult(Object result) {
		}

		@Override
		public void setFailed(Exception e) {
		}

		@Override
		public void setComplete(TaskResult taskResult) {
		}

		@Override
		public void completeWith(TaskFuture future) {
		}
	};

	public TaskFuture<R> getTaskFuture();

	/**
	 * Set the result for the promise. This will call all the registered TaskResultHandler for notification.
	 *
	 * @param result The result of the task.
	 */
	void setResult(R result);

	/**
	 * Set the promise state to exception. Registered exception handlers will be called for notification.
	 *
	 * @param e The exception raised during execution
	 */
	void setFailed(Exception e);

	/**
	 * Complete using a task result.
	 */
	void setComplete(TaskResult<R> result);

	/**
	 * Completes the promise once the future given has completed.
	 */
	void completeWith(TaskFuture<R> future);
}
