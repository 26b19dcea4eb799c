/*
 * Static factories that build TaskExecutors over a thread pool, a bounded executor or a
 * caller-supplied Executor, plus shortcuts that wrap a Task in an ExecutableTask. Asynchronous
 * executors are built from an AsyncCallableExecutor wrapped in a CallableBasedTaskExecutor.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Executor;

public final class TaskExecutors {
	/**
	 * The private constructor stops the class from being instantiated.
	 */
	private TaskExecutors() {
		// static methods only
	}

	public static TaskExecutor newThreadPoolTaskExecutor(Invoker invoker) {
		return new CallableBasedTaskExecutor(AsyncCallableExecutor.createThreadPoolCallableExecutor(invoker));
	}

	public static TaskExecutor newSingleThreadedTaskExecutor(Invoker invoker) {
		// A concurrency limit of 1, passed to the bounded form below.
		return newAsyncTaskExecutor(invoker, 1);
	}

	public static TaskExecutor newAsyncTaskExecutor(Invoker invoker, int maxConcurrency) {
		// maxConcurrency is passed unchanged to BoundedExecutor, which is used as the task
		// Executor.
		return newAsyncTaskExecutor(invoker, new BoundedExecutor(maxConcurrency));
	}
	
	/**
	 * resultInvoker and taskInvoker are two separate objects; the second is a plain
	 * java.util.concurrent.Executor.
	 */
	public static TaskExecutor newAsyncTaskExecutor(Invoker resultInvoker, Executor taskInvoker) {
		return new CallableBasedTaskExecutor(new AsyncCallableExecutor(resultInvoker, taskInvoker));
	}

	public static <I, R> ExecutableTask<I, R> newExecutableTask(Task<I, R> task) {
		return new ExecutableTaskImpl<>(task);
	}
	
	public static <I, R> ExecutableTask<I, R> newExecutableTaskWithLogging(Task<I, R> task) {
		// The returned task already has LOGGING_HANDLER set, and later onException calls add more
		// handlers next to it.
		return newExecutableTask(task).onException(TaskExceptionHandler.LOGGING_HANDLER);
	}
}
