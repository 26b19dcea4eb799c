package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.concurrent.CancellationException;

/**
 * Abstract cancellable callable that makes sure we correctly follow the CancellableCallable interface contract
 */
public abstract class AbstractCancellableCallable<V>
    implements CancellableCallable<V>
{
    /**
     * Volatile so a cancel from another thread is seen by the running task without locking.
     */
    private volatile boolean mCancelled = false;

    /**
     * This is final so subclasses don't override and violate the contract. See
     * {@link AbstractCancellableCallable#callSpi()} instead.
     */
    @Override
    public final V call()
        throws Exception
    {
        // No cancellation check happens here, so a task cancelled before it starts still runs
        // until callSpi calls checkCancelled.
        return callSpi();
    }

    /**
     * Call implementation. This method should call {@link AbstractCancellableCallable#checkCancelled()} often to make
     * sure cancelling this task is a responsive operation and not prone to deadlocks.
     * 
     * @return the return value of the task.
     * @throws Exception
     *             on any error
     */
    protected abstract V callSpi()
        throws Exception;

    /**
     * Marks this task as cancelled.
     */
    @Override
    public final void cancel() {
        mCancelled = true;
    }

    /**
     * Checks as often as you please - this method is thread safe.
     * 
     * @see #checkCancelled()
     * @return true if the task has been cancelled
     */
    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Make sure you call this very often in a loop somewhere. Throws a {@link CancellationException} if the task has
     * been cancelled.
     * 
     * @see CancellableCallable#cancel()
     */
    public void checkCancelled() {
        if (isCancelled()) {
            // Unchecked, so it leaves call() and ends the task unless callSpi catches it.
            throw new CancellationException();
        }
    }
}
