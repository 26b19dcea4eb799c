/*
 * The result of a successful run: the value the task returned and the context it ran in.
 */
package com.syrobex.tools.lib.concurrent.task;

public final class SucceededTaskResult<R> implements TaskResult<R> {
	private final R mResult;
	private final TaskContext<?> mTaskContext;
	
	public SucceededTaskResult(R result, TaskContext<?> taskContext) {
		mResult = result;
		mTaskContext = taskContext;		
	}

	@Override
	public R get() {
		return mResult;
	}

	@Override
	public TaskContext<?> getContext() {
		return mTaskContext;
	}

	@Override
	public boolean isFailure() {
		return false;
	}

	@Override
	public boolean isSuccess() {
		return true;
	}
	
	@Override
	public String toString() {
		// Assumes a non-null context; with action "copy" and item "a.txt" it gives "Succeeded to:
		// copy a.txt".
		return "Succeeded to: " + mTaskContext.getActionName() + " " + mTaskContext.getItemName();
	}
}
