package com.syrobex.tools.lib.concurrent.task;

/**
 * Interface for a class that can create tasks dynamically given otehr specific information
 * 
 * @param <I> input to the task type
 * @param <R> output from the task type
 * @param <T> other parameter type.
 */
public interface ExecutableTaskFactory<I, R, T> {
    /**
     * Creates a task for the given value; the task's input is supplied separately.
     */
    ExecutableTask<I, R> create(T other);
}
