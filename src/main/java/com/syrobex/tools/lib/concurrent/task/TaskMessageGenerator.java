/*
 * Produces a status message from a task context. NO_MESSAGE_GENERATOR always returns empty text,
 * while DEFAULT_MESSAGE_GENERATOR uses MessageFormat to put the context's action name into the
 * default pattern's first placeholder and its item name into the second.
 */
package com.syrobex.tools.lib.concurrent.task;

import java.text.MessageFormat;

public interface TaskMessageGenerator {
	public static final String DEFAULT_MESSAGE_STRING = "Contacting service to {0} {1}...";

	public static final TaskMessageGenerator NO_MESSAGE_GENERATOR = new TaskMessageGenerator() {
		@Override
		public <I> String generateMessage(final TaskContext<I> taskContext) {
			return "";
		}
	};
	public static final TaskMessageGenerator DEFAULT_MESSAGE_GENERATOR = new TaskMessageGenerator() {
		@Override
		public <I> String generateMessage(final TaskContext<I> taskContext) {
			final String message = MessageFormat.format(DEFAULT_MESSAGE_STRING, taskContext.getActionName(), taskContext.getItemName());
			return message;
		}
	};

	public <I> String generateMessage(TaskContext<I> taskContext);
}
