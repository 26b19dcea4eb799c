package com.syrobex.tools.lib.concurrent;

/**
 * Work that is started by {@link #call(CallListener)} and reports its outcome to the listener.
 *
 * @param <V> The type of the result.
 */
public interface AsynchronousCallable<V> {
    /**
     * Starts the work.
     *
     * @return the controller of the started work, which also cancels it
     */
    TaskController<V> call(CallListener<V> listener);
}
