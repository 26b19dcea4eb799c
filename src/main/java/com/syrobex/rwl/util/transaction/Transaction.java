package com.syrobex.rwl.util.transaction;

/**
 * A transaction, just like a database transaction, is a complete work-unit
 * that can be started and either finished or aborted. A transaction returns a
 * value on succesful completion, and throws an exception to signal an issue
 * during completion. A Transaction can be attempted or completed only ONCE.
 * Furthermore, a transaction can be aborted - IE: terminated in process in any
 * way and on any thread, cleanly.
 *
 * @param <E> the type of exception associated with the transaction. Note: use
 *        Exception if the type of exception is totally unknown.
 */
public interface Transaction<E extends Exception> {
    /**
     * A transaction must be run on some one thread and can only be run once.
     * The returned entity is the payload output of the event.
     * @return The returned entity.
     * @throws E - The exception thrown for an erroneous result
     */
    Object run() throws E;



    /**
     * If there is currently an open Transaction, abort it.
     * Otherwise take no action and return.  This method must never
     * throw or an odd state may occur.
     */
    public void abort();

}
