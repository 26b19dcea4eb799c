/*
 * Adds the two ways of completing a task to cancel. completeWith copies the outcome of a Future
 * onto it: a result, the cause of a failure, or a cancel.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The writing side of a task: it is completed once, with a result, an exception or a cancel.
 */
public interface Completable<R> extends Cancellable {

    /**
     * @return false if the task was already complete
     */
    boolean setResult(R result);

    /**
     * @return false if the task was already complete
     */
    boolean setException(Throwable exception);

    /**
     * Completes this the way the given future completed, waiting for it if it has not yet.
     */
    default void completeWith(Future<? extends R> future) {
        R result;
        try {
            // Blocks the calling thread until the future is done.
            result = future.get();
        } catch (CancellationException e) {
            cancel();
            return;
        } catch (ExecutionException e) {
            // Unwrapped, so this task fails with what the future's work threw rather than with the
            // ExecutionException wrapper.
            setException(e.getCause());
            return;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, then fails this task with the
            // interruption.
            Thread.currentThread().interrupt();
            setException(e);
            return;
        }
        setResult(result);
    }
}
