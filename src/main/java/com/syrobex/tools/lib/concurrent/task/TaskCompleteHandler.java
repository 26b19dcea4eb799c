/*
 * A callback that takes the TaskResult of a finished run, whether it succeeded or failed.
 */
package com.syrobex.tools.lib.concurrent.task;

public interface TaskCompleteHandler<R> extends TaskHandler<TaskResult<R>> {
	@Override
	public void handle(TaskResult<R> task);
	
	/**
	 * Does nothing, for use where a complete handler is required but no work is needed.
	 */
	public static final TaskCompleteHandler<?> EMPTY_COMLPETE_HANDLER = new TaskCompleteHandler<Object>() {
		@Override
		public void handle(TaskResult<Object> task) {
			// no-op
		}
	};
}
