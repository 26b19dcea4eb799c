/*
 * Handler type for a task's successful value; the shared EMPTY_RESULT_HANDLER accepts any value
 * and does nothing with it.
 */
package com.syrobex.tools.lib.concurrent.task;

public interface TaskResultHandler<R> extends TaskHandler<R> {
	public static final TaskResultHandler<?> EMPTY_RESULT_HANDLER = new TaskResultHandler<Object>() {
		@Override
		public void handle(Object result) {
			// do nothing
		}
	};

	@Override
	void handle(R result);
}
