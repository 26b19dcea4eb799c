/*
 * Lets a next-item command either load and lock a worklist item by its key, or show an item that
 * is already open by its open id.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

/**
 * How a next-item command opens items: by worklist id K, or by the id U of an item already open.
 */
public interface NextItemCallback<K, U> {

    /**
     * Opens the item and takes its lock; a failure goes to the handler.
     */
    void loadItem(K id, WorklistLockingErrorHandler<K> handler);

    void bringToFront(U id);
}
