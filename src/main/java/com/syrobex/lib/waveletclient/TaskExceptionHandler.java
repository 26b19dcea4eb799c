package com.syrobex.lib.waveletclient;

/**
 * Provides a strategy for handling exceptions that occur in a Runnable.
 * 
 * @param <E> The type of the exception being handled.
 */
public interface TaskExceptionHandler<E> {

    /**
     * Handles an exception that has been produced by a task.
     * 
     * @param rte
     *            the Throwable produced by the task.
     */
    void handleException(E rte);

}
