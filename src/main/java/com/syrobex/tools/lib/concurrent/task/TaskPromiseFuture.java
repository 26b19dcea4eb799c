/*
 * Implements a one-shot promise that is also its own future. Producers complete it once through
 * setResult, setFailed or setComplete, and consumers register success, exception and completion
 * handlers. Handler registration and firing both run through the Invoker. A firing runs the
 * success or the exception handlers, then the completion handlers, and then empties all three
 * lists. transform and withResult build a new TaskPromiseFuture that completes when this one does.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskPromiseFuture<I, R> implements TaskFuture<R>, TaskPromise<R> {
	private final TaskContext<I> mTaskContext;
	private final Invoker mInvoker;
	/**
	 * These lists are added to and drained only inside runnables given to mInvoker, and every list
	 * is cleared after a firing, so a handler runs at most once.
	 */
	final List<TaskHandlerExecutor<R>> mResultHandlers = Lists.newArrayList();
	final List<TaskHandlerExecutor<FailedTaskResult<?>>> mExceptionHandlers = Lists.newArrayList();
	final List<TaskHandlerExecutor<TaskResult<R>>> mCompleteHandlers = Lists.newArrayList();

	/**
	 * Stays null until the promise completes; compareAndSet against null makes the first
	 * completion the only one.
	 */
	final AtomicReference<TaskResult<R>> mTaskResult = new AtomicReference<TaskResult<R>>();

	public TaskPromiseFuture(TaskContext<I> taskContext, Invoker invoker) {
		mTaskContext = taskContext;
		mInvoker = invoker;
	}

	public TaskPromiseFuture(final ExecutionContext<I, R> context, Invoker invoker) {
		this(context.getTaskContext(), invoker);
		// Seeds the handler lists with those carried by the context, going through the invoker
		// just like later registrations.
		addInitialHandlers(context);
	}

	private void addInitialHandlers(final ExecutionContext<I, R> context) {
		mInvoker.invoke(new Runnable() {
			@Override
			public void run() {
				mExceptionHandlers.addAll(TaskHandlerExecutor.fromHandlers(context.getExceptionHandlers()));
				mResultHandlers.addAll(TaskHandlerExecutor.fromHandlers(context.getResultHandlers()));
				mCompleteHandlers.addAll(TaskHandlerExecutor.fromHandlers(context.getCompleteHandlers()));
			}
		});
	}

	@Override
	public void onSuccess(final TaskResultHandler<R> handler) {
		mInvoker.invoke(new Runnable() {
			@Override
			public void run() {
				mResultHandlers.add(new TaskHandlerExecutor<R>(handler));
				// If the promise has already completed, fires now; earlier handlers were cleared
				// by the previous firing, so only newly added ones run. A success handler added
				// after a failure is cleared without being called.
				if (mTaskResult.get() != null) {
					fireHandlers();
				}
			}
		});
	}

	@Override
	public void onException(final TaskExceptionHandler handler) {
		mInvoker.invoke(new Runnable() {
			@Override
			public void run() {
				mExceptionHandlers.add(new TaskHandlerExecutor<FailedTaskResult<?>>(handler));
				if (mTaskResult.get() != null) {
					fireHandlers();
				}
			}
		});
	}

	@Override
	public void onComplete(final TaskCompleteHandler<R> handler) {
		mInvoker.invoke(new Runnable() {
			@Override
			public void run() {
				mCompleteHandlers.add(new TaskHandlerExecutor<TaskResult<R>>(handler));
				if (mTaskResult.get() != null) {
					fireHandlers();
				}
			}
		});
	}

	@Override
	public void setFailed(Exception e) {
		// A second completion of any kind throws IllegalStateException and leaves the first result
		// in place.
		if (!mTaskResult.compareAndSet(null, new FailedTaskResult<R>(e, mTaskContext))) {
			throw new IllegalStateException("Cannot set failed once a promise has been completed.");
		}
		fireHandlers();
	}

	@Override
	public void setResult(R result) {
		if (!mTaskResult.compareAndSet(null, new SucceededTaskResult<R>(result, mTaskContext))) {
			throw new IllegalStateException("Cannot set result once a promise has been completed.");
		}
		fireHandlers();
	}

	@Override
	public void completeWith(TaskFuture<R> future) {
		// Copies the other future's result, success or failure, into this promise when that future
		// completes.
		future.onComplete(new TaskCompleteHandler<R>() {
			@Override
			public void handle(TaskResult<R> item) {
				setComplete(item);
			}
		});
	}

	@Override
	public void setComplete(TaskResult<R> result) {
		if (!mTaskResult.compareAndSet(null, result)) {
			throw new IllegalStateException("Cannot set result once a promise has been completed.");
		}
		fireHandlers();
	}

	final void fireHandlers() {
		mInvoker.invoke(new Runnable() {
			@Override
			public void run() {
				TaskResult<R> result = mTaskResult.get();
				// Relies on successes being SucceededTaskResult and failures being
				// FailedTaskResult; completion handlers always run after the type-specific ones.
				if (result.isSuccess()) {
					fireResultHandlers(((SucceededTaskResult<R>) result).get());
				} else {
					fireExceptionHandlers(((FailedTaskResult<R>) result));
				}
				fireCompleteHandlers(result);
			}
		});
	}

	final void fireExceptionHandlers(FailedTaskResult<R> e) {
		for (TaskHandlerExecutor<FailedTaskResult<?>> exceptionHandler : mExceptionHandlers) {
			exceptionHandler.execHandler(e);
		}
	}

	final void fireResultHandlers(R result) {
		for (TaskHandlerExecutor<R> resultHandler : mResultHandlers) {
			resultHandler.execHandler(result);
		}
	}

	final void fireCompleteHandlers(TaskResult<R> result) {
		for (TaskHandlerExecutor<TaskResult<R>> complete : mCompleteHandlers) {
			complete.execHandler(result);
		}
		// Clearing all lists here means a later fireHandlers call, triggered by a late
		// registration, runs only the handlers added since.
		mCompleteHandlers.clear();
		mExceptionHandlers.clear();
		mResultHandlers.clear();
	}

	@Override
	public TaskFuture<R> getTaskFuture() {
		return this;
	}

	@Override
	public <T> TaskFuture<T> transform(final Function<R, T> function) {
		final String prefix = "transforming result by: ";
		final String description;
		// Includes the function's own text only when ReflectionUtils.classHasMethod reports a
		// toString method on its class; otherwise a fixed placeholder is used.
		if (ReflectionUtils.classHasMethod(function.getClass(), "toString")) {
			description = prefix + function;
		} else {
			description = prefix + "an un-named function";
		}
		final ExecutionContext<I, T> context = ExecutionContext.createExecutionContext(mTaskContext, description);
		final TaskPromiseFuture<I, T> future = new TaskPromiseFuture<I, T>(context, mInvoker);
		onComplete(new TaskCompleteHandler<R>() {
			@Override
			public void handle(TaskResult<R> item) {
				// A throwing function fails the derived future with that exception; a failed
				// source passes its exception straight through without calling the function.
				if (item.isSuccess()) {
					T value;
					try {
						value = function.apply(((SucceededTaskResult<R>) item).get());
					} catch (Exception e) {
						future.setFailed(e);
						return;
					}
					future.setResult(value);
				} else {
					future.setFailed(((FailedTaskResult<R>) item).getException());
				}
			}
		});
		return future.getTaskFuture();
	}


	@Override
	public <T> TaskFuture<T> withResult(final Executable<R, T> executable) {
		// The chained future is built from the executable's context and this promise's invoker.
		final TaskPromiseFuture<R, T> future = new TaskPromiseFuture<R, T>(executable.getContext(), mInvoker);
		onComplete(new TaskCompleteHandler<R>() {
			@Override
			public void handle(TaskResult<R> item) {
				if (item.isSuccess()) {
					TaskFuture<T> chained;
					try {
						chained = executable.executeWith(((SucceededTaskResult<R>) item).get());
					} catch (Exception e) {
						future.setFailed(e);
						return;
					}
					// Completes the outer future only when the future returned by executeWith
					// completes; an exception thrown by executeWith itself fails it at once.
					future.completeWith(chained);
				} else {
					future.setFailed(((FailedTaskResult<R>) item).getException());
				}
			}
		});
		return future.getTaskFuture();
	}

	@SuppressWarnings("unchecked")
	static <R> void execHandler(final TaskHandler<R> handler, R t) {
		try {
			handler.handle(t);
		} catch (Throwable e) {
			DebugUtilities.printException("Unexpected exception while executing a task handler", e);
		}
	}

	static class TaskHandlerExecutor<R> {
		private final TaskHandler<R> mHandler;

		TaskHandlerExecutor(final TaskHandler<R> handler) {
			mHandler = handler;
		}

		public void execHandler(R t) {
			TaskPromiseFuture.execHandler(mHandler, t);
		}

		static <R, T extends TaskHandler<R>> List<TaskHandlerExecutor<R>> fromHandlers(Iterable<T> handlers) {
			// Lists.newArrayList copies the lazy Iterables.transform view, so the wrappers are
			// created once here rather than on each iteration.
			return Lists.newArrayList(Iterables.transform(handlers, TaskHandlerExecutor.<R, T>safeHandlerCreator()));
		}

		private static <R, T extends TaskHandler<R>> Function<T, TaskHandlerExecutor<R>> safeHandlerCreator() {
			return new Function<T, TaskHandlerExecutor<R>>() {
				@Override
				public TaskHandlerExecutor<R> apply(T handler) {
					return new TaskHandlerExecutor<R>(handler);
				}
			};
		}
	}
}
