/*
 * A polled cancellation check; checkCancelled turns a true answer into UpgradeCancelledException,
 * so a step can stop with one call.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgradeCancelledException;

/**
 * Tells whether the running upgrade was cancelled.
 */
public interface UpgradeCancelProvider
{
    /**
     * Never cancelled.
     */
    public static final UpgradeCancelProvider EMPTY_CANCEL_PROVIDER = new UpgradeCancelProvider() {
        @Override
        public boolean upgradeCancelled()
        {
            return false;
        }
    };

    public boolean upgradeCancelled();

    /**
     * Lets callers stop by throwing instead of testing the flag; with EMPTY_CANCEL_PROVIDER it
     * never throws.
     */
    public default void checkCancelled() throws UpgradeCancelledException
    {
        if (upgradeCancelled()) {
            throw new UpgradeCancelledException();
        }
    }
}
