package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for building, combining and adapting TaskFutures.
 */
public class TaskFutures {
	private TaskFutures() {
	}

	public static <R> TaskFuture<R> succeededFutureFor(R result, TaskContext<?> context) {
		return new SucceededTaskFuture<R>(new SucceededTaskResult<R>(result, context));
	}

	public static <R> TaskFuture<R> failedFutureFor(Exception e, TaskContext<?> context) {
		return new FailedTaskFuture<R>(new FailedTaskResult<R>(e, context));
	}

	/**
	 * Creates a TaskFuture that will complete once all of the given TaskFutures have completed. The final TaskFuture
	 * will hold a list of all completed results whether they be exceptions or not.
	 */
	public static <R> TaskFuture<List<TaskResult<R>>> collectAllResults(final List<TaskFuture<R>> futures, Invoker invoker) {
		// Results are appended in the order the futures complete, not the order of the input list.
		final List<TaskResult<R>> results = new ArrayList<TaskResult<R>>();
		final TaskPromise<List<TaskResult<R>>> promise = new TaskPromiseFuture<Void, List<TaskResult<R>>>(TaskFutures.<Void, List<TaskResult<R>>>emptyContext(),
				invoker);
		if (futures.isEmpty()) {
			promise.setResult(results);
		}
		for (final TaskFuture<R> future : futures) {
			future.onComplete(new TaskCompleteHandler<R>() {
				@Override
				public void handle(TaskResult<R> item) {
					results.add(item);
					// The combined future completes when the last input future reports, whether it
					// succeeded or failed.
					if (results.size() == futures.size()) {
						promise.setResult(results);
					}
				}
			});
		}
		return promise.getTaskFuture();
	}

	/**
	 * Returns true if all the given task results list all succeeded, false if they did not.
	 */
	public static <R> boolean checkAllSucceeded(List<TaskResult<R>> results) {
		for (TaskResult<R> result : results) {
			if (result.isFailure()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The result is dropped and replaced with null, but a failure still reaches the returned
	 * future unchanged.
	 */
	public static <R> TaskFuture<Void> asVoidFuture(TaskFuture<R> future) {
		return future.transform(new Function<R, Void>() {
			@Override
			public Void apply(R input) {
				return null;
			}
		});
	}

	/**
	 * Placeholder context for promises that are not tied to a named task.
	 */
	private static <I, R> ExecutionContext<I, R> emptyContext() {
		return ExecutionContext.<I, R>createExecutionContext(new TaskContext<I>("--unamed action--", "--unamed item--", null), "");
	}
}
