/*
 * The single stop operation shared by running work, plus a no-op instance for callers that need a
 * non-null Cancellable.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * Something running that can be told to stop.
 */
public interface Cancellable {
    /**
     * Does nothing when cancelled.
     */
    Cancellable NULL_INSTANCE = () -> {
    };

    void cancel();
}
