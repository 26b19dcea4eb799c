/*
 * A callback for failed runs that gets the FailedTaskResult with the exception and the context.
 * LOGGING_HANDLER reports the action, item and exception through DebugUtilities.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.lib.logging.DebugUtilities;

public interface TaskExceptionHandler extends TaskHandler<FailedTaskResult<?>> {
	public static final TaskExceptionHandler LOGGING_HANDLER = new TaskExceptionHandler() {
		@Override
		public void handle(FailedTaskResult<?> task) {
			// Assumes the failed result carries a non-null context.
			final TaskContext<?> taskContext = task.getContext();
			
			DebugUtilities.printException("Unexpected error, while executing action: " + taskContext.getActionName() + " on "
					+ taskContext.getItemName(), task.getException());
		}
	};

	@Override
	public void handle(FailedTaskResult<?> task);
}
