/*
 * A completed future for a successful run. Success handlers are called at once with the stored
 * value and exception handlers are skipped. transform applies the function right away, and
 * withResult starts the next executable with the stored value as its input.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;

final class SucceededTaskFuture<R> extends AbstractCompletedTaskFuture<R, SucceededTaskResult<R>> implements TaskFuture<R> {
	SucceededTaskFuture(SucceededTaskResult<R> result) {
		super(result);
	}

	@Override
	public void onSuccess(TaskResultHandler<R> resultHandler) {
		// Called at once on the calling thread; a handler that throws lets the exception reach the
		// caller of onSuccess.
		resultHandler.handle(getResult().get());
	}

	@Override
	public void onException(TaskExceptionHandler exceptionHandler) {
		// no-op
	}

	@Override
	public <T> TaskFuture<T> transform(Function<R, T> f) {
		final SucceededTaskResult<R> successResult = getResult();
		final TaskContext<?> taskContext = successResult.getContext();
		// The new context keeps the old names but takes the previous result as its input, which
		// records the value that was transformed.
		final TaskContext<R> newTaskContext = new TaskContext<R>(taskContext.getActionName(), taskContext.getItemName(), successResult.get());

		// If f throws, the exception reaches the caller of transform instead of becoming a failed
		// future.
		return TaskFutures.succeededFutureFor(f.apply(successResult.get()), newTaskContext);
	}

	@Override
	public <T> TaskFuture<T> withResult(Executable<R, T> executable) {
		// The returned future is whatever the next executable's executeWith produces for this
		// value.
		return executable.executeWith(getResult().get());
	}
}
