/*
 * A completed future for a failed run. Success handlers are skipped, and exception handlers are
 * called at once on the caller's thread with the stored FailedTaskResult. transform and withResult
 * do not run any work; they carry the same exception forward into a new failed future.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;

final class FailedTaskFuture<R> extends AbstractCompletedTaskFuture<R, FailedTaskResult<R>> implements TaskFuture<R> {
	FailedTaskFuture(FailedTaskResult<R> result) {
		super(result);
	}

	FailedTaskFuture(Exception ex, TaskContext<?> taskContext) {
		this(new FailedTaskResult<R>(ex, taskContext));
	}

	@Override
	public void onSuccess(TaskResultHandler<R> resultHandler) {
		// no-op
	}

	@Override
	public void onException(TaskExceptionHandler exceptionHandler) {
		// Called right away because the result is already known; calling onException twice calls
		// the handler twice.
		exceptionHandler.handle(getResult());
	}

	@Override
	public <T> TaskFuture<T> transform(Function<R, T> f) {
		final FailedTaskResult<R> failedResult = getResult();
		final TaskContext<?> taskContext = failedResult.getContext();
		// There is no R value to map, so f is never applied and the new context keeps the names
		// with a null input.
		final TaskContext<?> newTaskContext = new TaskContext<Object>(taskContext.getActionName(), taskContext.getItemName(), null);
		
		return TaskFutures.failedFutureFor(failedResult.getException(), newTaskContext);
	}

	@Override
	public <T> TaskFuture<T> withResult(Executable<R, T> executable) {
		// The next executable is not run; its context is attached so the failure reports that
		// executable's action and item names.
		return TaskFutures.failedFutureFor(getResult().getException(), executable.getContext());
	}
}
