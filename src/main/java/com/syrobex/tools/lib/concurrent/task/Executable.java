package com.syrobex.tools.lib.concurrent.task;

/**
 * Interface that describes something that is ready to execute.
 * 
 * Chains result of this executor with next executor.
 * 
 * @param <I> Input type
 * @param <R> Result type
 */
public interface Executable<I, R> {

    /**
     * This is a no-op executable. Both execute methods return the shared empty future, and
     * chaining discards the next executable.
     */
    public static final Executable<?, ?> EMPTY_EXECUTABLE = new Executable<Object, Object>() {

        @Override
        public TaskFuture<Object> execute() {
            return (TaskFuture<Object>) TaskFuture.EMPTY_TASK_FUTURE;
        }

        @Override
        public TaskFuture<Object> executeWith(Object input) {
            return (TaskFuture<Object>) TaskFuture.EMPTY_TASK_FUTURE;
        }

        @Override
        public <T> Executable<Object, T> withResult(Executable<Object, T> next) {
            // The next executable is never run, so a chain that starts empty stays empty.
            return (Executable<Object, T>) EMPTY_EXECUTABLE;
        }

        @Override
        public TaskContext<Object> getContext() {
            // A new context is created on each call, with empty names and a null input.
            return new TaskContext<>("", "", null);
        }

    };

    /**
     * Execute the executable and return future
     */
    TaskFuture<R> execute();

    /**
     * Execute the executable and return future
     */
    TaskFuture<R> executeWith(I input);

    /**
     * Get the context
     */
    TaskContext<I> getContext();

    /**
     * Create a new executable that will execute next executable when result of this one is complete
     */
    <R2> Executable<I, R2> withResult(Executable<R, R2> next);
}
