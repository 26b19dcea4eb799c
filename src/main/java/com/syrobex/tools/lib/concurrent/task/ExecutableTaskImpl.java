/*
 * Lets callers configure a task step by step and then hand it to a TaskExecutor. Each setter or
 * handler method builds a fresh copy through createClone, changes only that copy and returns it,
 * so a configured instance can be shared and extended without changing it. buildExecutable copies
 * the current settings into a DefaultExecutable, which reads the input supplier and renders the
 * message once, at build time. execute and executeWith on that executable only log the message and
 * pass the task and an ExecutionContext to the executor.
 */
package com.syrobex.tools.lib.concurrent.task;

import static com.google.common.base.Suppliers.ofInstance;
import static com.google.common.collect.Sets.newHashSet;

import com.google.common.base.Supplier;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Set;

/**
 * T keeps the concrete task type, but only Task<I, R> behaviour is used; fromTask hides T from
 * callers.
 */
public final class ExecutableTaskImpl<I, R, T extends Task<I, R>> implements ExecutableTask<I, R> {
	private final T mTask;
	
	private String mActionName = "--unamed action--";
	private String mItemName = "--unamed item--";
	/**
	 * The default supplier comes from the ExecutableTask type and is cast to this instance's input
	 * type.
	 */
	private Supplier<I> mInputSupplier = (Supplier<I>) DEFAULT_INPUT_SUPPLIER;
	private Set<TaskResultHandler<R>> mResultHandlers = newHashSet();
	private Set<TaskExceptionHandler> mExceptionHandlers = newHashSet();
	private Set<TaskCompleteHandler<R>> mCompleteHandlers = newHashSet();
	private TaskMessageGenerator mMessageGenerator = DEFAULT_TASK_MESSAGE_GENERATOR;

	public ExecutableTaskImpl(T task) {
		mTask = task;
	}
	
	public static <I, R> ExecutableTask<I, R> fromTask(Task<I, R> task) {
		return new ExecutableTaskImpl<>(task);
	}

	@Override
	public ExecutableTask<I, R> setActionName(String actionName) {
		// The setters here all follow this copy-then-change pattern; the receiver keeps its old
		// value, so the result must be used or the change is lost.
		final ExecutableTaskImpl<I, R, T> copy = createClone();

		copy.mActionName = actionName;

		return copy;
	}
	
	@Override
	public ExecutableTask<I, R> setItemName(String itemName) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();

		copy.mItemName = itemName;

		return copy;
	}
	
	@Override
	public ExecutableTask<I, R> setMessage(String message, Object... args) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();
		
		copy.mMessageGenerator = StaticTaskMessageGenerator.createMessageGenerator(message, args);
		
		return copy;
	}

	@Override
	public ExecutableTask<I, R> onException(TaskExceptionHandler exceptionHandler) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();

		// The copy's set is a fresh HashSet from createClone, so the receiver never sees this
		// handler; adding the same handler twice keeps one entry.
		copy.mExceptionHandlers.add(exceptionHandler);

		return copy;
	}
	
	@Override
	public ExecutableTask<I, R> onComplete(TaskCompleteHandler<R> completeHandler) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();
		
		copy.mCompleteHandlers.add(completeHandler);
		
		return copy;
	}

	@Override
	public ExecutableTask<I, R> onSuccess(TaskResultHandler<R> resultHandler) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();

		copy.mResultHandlers.add(resultHandler);

		return copy;
	}

	@Override
	public ExecutableTask<I, R> setInputSupplier(Supplier<I> inputSupplier) {
		final ExecutableTaskImpl<I, R, T> copy = createClone();

		copy.mInputSupplier = inputSupplier;

		return copy;
	}
	
	@Override
	public ExecutableTask<I, R> setInput(I input) {
		// Suppliers.ofInstance returns the same object on every get, so the input is fixed here
		// rather than read later.
		return setInputSupplier(ofInstance(input));
	}

	@Override
	public TaskContext<I> getTaskContext() {
		// The supplier is called on each request, so two calls can see different inputs if the
		// supplier changes.
		return new TaskContext<>(mActionName, mItemName, mInputSupplier.get());
	}
	
	@Override
	public Executable<I, R> buildExecutable(TaskExecutor executor) {
		// The sets are handed over directly, and no shown code adds to an instance's sets after it
		// is returned, because only fresh copies are changed.
		return new DefaultExecutable<>(mTask, executor, mActionName, mItemName, mInputSupplier, mMessageGenerator, mExceptionHandlers,
				mResultHandlers, mCompleteHandlers);
	}

	@Override
	public TaskFuture<R> executeWith(TaskExecutor executor) {
		return buildExecutable(executor).execute();
	}

	private ExecutableTaskImpl<I, R, T> createClone() {
		final ExecutableTaskImpl<I, R, T> copy = new ExecutableTaskImpl<>(mTask);

		copy.mMessageGenerator = mMessageGenerator;
		// New sets are made so handlers added to the copy do not leak back into this instance; the
		// task, supplier and generator are shared as references.
		copy.mExceptionHandlers = newHashSet(mExceptionHandlers);
		copy.mResultHandlers = newHashSet(mResultHandlers);
		copy.mCompleteHandlers = newHashSet(mCompleteHandlers);
		copy.mInputSupplier = mInputSupplier;
		copy.mActionName = mActionName;
		copy.mItemName = mItemName;

		return copy;
	}

	private static final class DefaultExecutable<I, R> implements Executable<I, R> {
		private final Task<I, R> mTask;
		private final TaskExecutor mExecutor;
		private final ExecutionContext<I, R> mExecutionContext;

		private DefaultExecutable(Task<I, R> task, TaskExecutor executor, ExecutionContext<I, R> executionContext) {
			mTask = task;
			mExecutor = executor;
			mExecutionContext = executionContext;
		}
		
		DefaultExecutable(Task<I, R> task, TaskExecutor executor, String actionName, String itemName, Supplier<I> inputSupplier,
				TaskMessageGenerator taskMessageGenerator, Iterable<TaskExceptionHandler> exceptionHandlers,
				Iterable<TaskResultHandler<R>> resultHandlers, Iterable<TaskCompleteHandler<R>> completeHandlers) {
			mTask = task;
			mExecutor = executor;
			
			// The supplier is read and the message is rendered once here, so later changes to what
			// the supplier returns do not affect this executable.
			final TaskContext<I> taskContext = new TaskContext<>(actionName, itemName, inputSupplier.get());
			
			mExecutionContext = new ExecutionContext<>(taskContext, taskMessageGenerator.generateMessage(taskContext), exceptionHandlers,
					resultHandlers, completeHandlers);
		}

		@Override
		public TaskFuture<R> execute() {
			return doExecution(mExecutionContext);
		}

		@Override
		public TaskFuture<R> executeWith(I input) {
			// Only the input changes; the names, the message already rendered and the handlers
			// stay the same.
			return doExecution(mExecutionContext.newContextForInput(input));
		}

		private TaskFuture<R> doExecution(ExecutionContext<I, R> executionContext) {
			DebugUtilities.printDebug("About to execute task: \"" + executionContext.getMessage() + "\"");
			
			return mExecutor.execute(mTask, executionContext);
		}

		@Override
		public TaskContext<I> getContext() {
			return mExecutionContext.getTaskContext();
		}

		@Override
		public <T> Executable<I, T> withResult(Executable<R, T> executable) {
			// The result of this executable becomes the input of the next one in the chain.
			return new ChainedExecutable<>(this, executable);
		}
	}
	
}
