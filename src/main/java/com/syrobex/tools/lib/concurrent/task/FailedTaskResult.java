/*
 * The result of a failed run, holding the thrown exception and the context it ran in. get rethrows
 * that exception instead of returning a value.
 */
package com.syrobex.tools.lib.concurrent.task;

public final class FailedTaskResult<R> implements TaskResult<R> {
	private final Exception mTaskException;
	private final TaskContext<?> mTaskContext;

	public FailedTaskResult(Exception taskException, TaskContext<?> taskContext) {
		mTaskException = taskException;
		mTaskContext = taskContext;
	}

	@Override
	public R get() throws Exception {
		// The same exception instance is thrown on each call.
		throw mTaskException;
	}

	@Override
	public TaskContext<?> getContext() {
		return mTaskContext;
	}

	public Exception getException() {
		return mTaskException;
	}

	@Override
	public boolean isFailure() {
		return true;
	}

	@Override
	public boolean isSuccess() {
		return false;
	}

	@Override
	public String toString() {
		// Assumes a non-null context; with action "copy" and item "a.txt" it gives "Failed to:
		// copy a.txt".
		return "Failed to: " + mTaskContext.getActionName() + " " + mTaskContext.getItemName();
	}
}
