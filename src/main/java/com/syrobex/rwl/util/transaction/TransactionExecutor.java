package com.syrobex.rwl.util.transaction;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * A transaction executor executes transactions. In order to do so, a
 * Transaction will be given to it and an implementation will decide how much of
 * this transaction to abide by, how much to interfere with and any extra steps
 * that must be done in order to have a successful execution.
 *
 * This can be everything from a simple blocking wait to a progress dialog that
 * allows the event to be interrupted or stopped or a nothing at all
 * which will simply start and launch the event asynchrnously.
 *
 * @param <T> - the type of event this executor will launch and listen to.
 * @param <E> - the type of exception this event can throw (if any).
 *        Use Exception to handle unknown exception types.
 */
public interface TransactionExecutor<T extends Transaction<E>, E extends Exception> {

    /**
     * Executes the given event and returns the object computed in its run method.
     * The meaning of the return type and the types of exceptions it can throw
     * depend on the implementation.
     * @param transaction the transaction that will be executed.
     * @return The object resulting from the transaction execution.
     * @throws E whatever is thrown out of the transaction,
     * @throws CancellationException if the transaction was aborted before it finished.
     */
    Object execute(T transaction) throws E, CancellationException, TimeoutException;
}
