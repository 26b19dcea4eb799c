package com.syrobex.tools.lib.concurrent.task;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * The builder, chaining API class that allows to construct and chain together complex {@link Task} instances. Via
 * setters/getters class it allows to fully control the underlying task
 * 
 */
public interface ExecutableTask<I, R> {

    /** Default task description, descriptors are taken from the object that [produced the task */
    public static final String DEFAULT_TASK_ACTION_NAME = "--unamed action--";
    public static final String DEFAULT_TASK_ITEM_NAME = "--unamed item--";

    /**
     * The message generator used when a task does not set its own.
     */
    public static final TaskMessageGenerator DEFAULT_TASK_MESSAGE_GENERATOR = TaskMessageGenerator.DEFAULT_MESSAGE_GENERATOR;

    /** Default handlers to execute something in case exception or complete event occurs */

    public static final TaskResultHandler<?> DEFAULT_RESULT_HANDLER = TaskResultHandler.EMPTY_RESULT_HANDLER;
    public static final TaskExceptionHandler DEFAULT_TASK_EXCEPTION_HANDLER = TaskExceptionHandler.LOGGING_HANDLER;
    public static final TaskCompleteHandler<?> DEFAULT_COMPLETE_HANDLER = TaskCompleteHandler.EMPTY_COMLPETE_HANDLER;

    /** Default task input */
    public static final Supplier<?> DEFAULT_INPUT_SUPPLIER = Suppliers.ofInstance(null);

    /**
     * This is a no-op task. Every setter ignores its arguments and returns this same instance, so
     * chained builder calls are safe but have no effect.
     */
    ExecutableTask<?, ?> EMPTY_EXECUTABLE_TASK = new ExecutableTask<Object, Object>() {

        @Override
        public ExecutableTask<Object, Object> setActionName(String actionName) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> setItemName(String itemName) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> setMessage(String formatForMessage, Object... messageParameters) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> onSuccess(TaskResultHandler<Object> handler) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> onException(TaskExceptionHandler handler) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> onComplete(TaskCompleteHandler<Object> handler) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> setInputSupplier(Supplier<Object> context) {
            return this;
        }

        @Override
        public ExecutableTask<Object, Object> setInput(Object input) {
            return this;
        }

        @Override
        public TaskContext<Object> getTaskContext() {
            // Returns null, unlike Executable.EMPTY_EXECUTABLE, which always gives a context.
            // Callers must handle null here.
            return null;
        }

        @Override
        public Executable<Object, Object> buildExecutable(TaskExecutor taskExecutor) {
            // The executor is ignored, and the shared empty executable is returned.
            return (Executable<Object, Object>) Executable.EMPTY_EXECUTABLE;
        }

        @Override
        public TaskFuture<Object> executeWith(TaskExecutor taskExecutor) {
            // Always yields TaskFuture.EMPTY_TASK_FUTURE, so no task and no handlers ever run.
            return buildExecutable(taskExecutor).execute();
        }
    };

    /**
     * Sets user defined message. User can provide either generic message where target object or action name will be
     * added at the end of the string or it can provide formatting pattern that will receive parameters defined here and
     * action name itself will be one of these parameters (action name will be parameter zero)
     */
    ExecutableTask<I, R> setActionName(String actionName);

    /**
     * Sets the name of an item this task will be performed on. Used to build correct message.
     */
    ExecutableTask<I, R> setItemName(String itemName);

    /**
     * Sets user defined message. User can provide either generic message where target object or action name will be
     * added at the end of the string or it can provide formatting pattern that will receive parameters defined here and
     * action name itself will be one of these parameters (action name will be parameter zero)
     */
    ExecutableTask<I, R> setMessage(String formatForMessage, Object... messageParameters);

    /**
     * When task completes execute the given handler in the task spawn thread
     */
    ExecutableTask<I, R> onSuccess(TaskResultHandler<R> handler);

    /**
     * When task results in an exception, execute the given handler. The exception will be rethrown if no task given.
     * Provide parameterless constructor if you don't want to rethrow the exception
     */
    ExecutableTask<I, R> onException(TaskExceptionHandler handler);

    /**
     * After handling exception or success execute the final handler
     */
    ExecutableTask<I, R> onComplete(TaskCompleteHandler<R> handler);

    /**
     * Provide context. Context can be constant or can be dynamically collected via apis given here
     */
    ExecutableTask<I, R> setInputSupplier(Supplier<I> context);

    /**
     * Creates context object to give to the task with given static input. Calling this will overwrite previous call of
     * {@link #setInputSupplier(Supplier)}
     */
    ExecutableTask<I, R> setInput(I input);

    /**
     * The context reflects the names, message and input set so far on this builder.
     */
    TaskContext<I> getTaskContext();

    /**
     * Builds without running, so the result can be chained with withResult or executed later.
     */
    Executable<I, R> buildExecutable(TaskExecutor taskExecutor);

    /**
     * In EMPTY_EXECUTABLE_TASK this is buildExecutable followed by execute.
     */
    TaskFuture<R> executeWith(TaskExecutor taskExecutor);
}
