/*
 * Passed to NextItemCallback.loadItem; it receives the message and the key of the failed item.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

/**
 * Told when an item could not be opened with its lock.
 */
public interface WorklistLockingErrorHandler<K> {

    void lockError(String message, K id);
}
