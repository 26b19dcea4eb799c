/*
 * Holds what an executor needs for one run: the action and item names with the input, a message
 * already rendered, and the three handler groups. Each field is final, and newContextForInput
 * builds a new context instead of changing one. Handler collections are stored as the references
 * given to the constructor.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * It is considered immutable.
 *
 * @param <R>
 *            type of the task result;
 */

public final class ExecutionContext<I, R> {
	private final TaskContext<I> mTaskContext;
	private final String mMessage;
	private final Iterable<TaskExceptionHandler> mExceptionHandlers;
	private final Iterable<TaskResultHandler<R>> mResultHandlers;
	private final Iterable<TaskCompleteHandler<R>> mCompleteHandlers;
	
	/**
	 * All three handler groups are empty ImmutableSets, so a run with this context notifies no
	 * handlers.
	 */
	public static <I, R> ExecutionContext<I, R> createExecutionContext(TaskContext<I> context, String message) {
		Set<TaskExceptionHandler> exceptionHandlers = ImmutableSet.of();
		Set<TaskResultHandler<R>> resultHandlers = ImmutableSet.of();
		Set<TaskCompleteHandler<R>> completeHandlers = ImmutableSet.of();
		
		return new ExecutionContext<>(context, message, exceptionHandlers, resultHandlers, completeHandlers);
	}
	
	/**
	 * No copy is made, so changes to the passed collections after construction show up through the
	 * getters.
	 */
	public ExecutionContext(TaskContext<I> context, String message, Iterable<TaskExceptionHandler> exceptionHandlers,
			Iterable<TaskResultHandler<R>> resultHandlers, Iterable<TaskCompleteHandler<R>> completeHandlers) {
		mTaskContext = context;
		mMessage = message;
		mExceptionHandlers = exceptionHandlers;
		mResultHandlers = resultHandlers;
		mCompleteHandlers = completeHandlers;
	}

	/**
	 * Builds the TaskContext from the loose fields and then delegates to the main constructor.
	 */
	public ExecutionContext(String actionName, String itemName, I input, String message,
			Iterable<TaskExceptionHandler> exceptionHandlers, Iterable<TaskResultHandler<R>> resultHandlers,
			Iterable<TaskCompleteHandler<R>> completeHandlers) {
		this(new TaskContext<I>(actionName, itemName, input), message, exceptionHandlers, resultHandlers, completeHandlers);
	}

	public final TaskContext<I> getTaskContext() {
		return mTaskContext;
	}

	public final String getActionName() {
		return mTaskContext.getActionName();
	}

	public final String getItemName() {
		return mTaskContext.getItemName();
	}

	public final I getInput() {
		return mTaskContext.getInput();
	}

	public final Iterable<TaskExceptionHandler> getExceptionHandlers() {
		return mExceptionHandlers;
	}

	public final Iterable<TaskResultHandler<R>> getResultHandlers() {
		return mResultHandlers;
	}
	
	public final String getMessage() {
		return mMessage;
	}
	
	public final Iterable<TaskCompleteHandler<R>> getCompleteHandlers() {
		return mCompleteHandlers;
	}
	
	/**
	 * Keeps the message as it is even when it was rendered from the earlier input, since only the
	 * TaskContext gets the new input.
	 */
	public final ExecutionContext<I, R> newContextForInput(I input) {
		return new ExecutionContext<>(mTaskContext.newContextForInput(input), mMessage, mExceptionHandlers, mResultHandlers, mCompleteHandlers);
	}
}
