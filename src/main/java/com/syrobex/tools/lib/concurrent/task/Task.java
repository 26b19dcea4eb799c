/*
 * A unit of work that turns an input into a result and may throw any Exception. The default
 * methods wrap the task in new lambdas that add a mapping step or a callback before or after
 * execute, leaving the original task unchanged.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;

import java.util.function.Consumer;

public interface Task<I, R> {
	public R execute(I input) throws Exception;

	public default <T> Task<I, T> map(Function<R, T> mapper) {
		// If execute throws, the mapper is not called and the exception passes on.
		return (I input) -> mapper.apply(execute(input));
	}

	public default Task<I, R> onExecute(Consumer<I> eventHandler) {
		// The callback runs before the task, so a callback that throws stops the task from
		// running.
		return (I input) -> {
			eventHandler.accept(input);

			return execute(input);
		};
	}

	public default Task<I, R> onResult(Consumer<R> eventHandler) {
		// The callback sees only successful results; if execute throws, it is skipped.
		return (I input) -> {
			final R result = execute(input);

			eventHandler.accept(result);

			return result;
		};
	}
	
	/**
	 * Ignores its input and always returns null.
	 */
	@SuppressWarnings("unchecked")
	static final Task<?, ?> EMPTY_TASK = new Task<Object, Object>() {
		
		@Override
		public Object execute(Object input) throws Exception {
			return null;
		}
		
	};

	/**
	 * Returns the input unchanged, so it can start a chain of map calls.
	 */
	public static <I> Task<I, I> identity() {
		return (I input) -> input;
	}
}
