/*
 * Outcome of a task, either success or failure, together with its context.
 */
package com.syrobex.tools.lib.concurrent.task;

public interface TaskResult<R> {
	public R get() throws Exception;

	public boolean isSuccess();

	public boolean isFailure();

	public TaskContext<?> getContext();
}
