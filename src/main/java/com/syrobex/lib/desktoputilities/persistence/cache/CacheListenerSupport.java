/*
 * Keeps a lock-guarded list of cache listeners and turns each cache change into a Runnable that is
 * handed to EventQueueUtilities.invokeNowOrLater. Registration and removal synchronize on this
 * object, while each fire method builds its runnable without locking. The runnable takes a
 * snapshot of the listeners only when it runs and then calls them outside the lock, so a listener
 * may add or remove listeners during a callback.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Holds the cache listeners and notifies them through the event queue.
 */
public class CacheListenerSupport<T> {

    /**
     * Plain list, so the same listener can be registered twice and is then notified twice per
     * event; remove drops only one occurrence.
     */
    private final List<CacheListener<T>> mListeners = Lists.newArrayList();

    public synchronized void destroy() {
        mListeners.clear();
    }

    public synchronized void addCacheListener(CacheListener<T> listener) {
        mListeners.add(listener);
    }

    public synchronized void removeCacheListener(CacheListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns a defensive copy of the listeners, so they can be notified without holding the lock.
     */
    final synchronized List<CacheListener<T>> getListeners() {
        return Lists.newArrayList(mListeners);
    }

    /**
     * The listener set is read when the runnable executes, not when this is called, so a listener
     * registered in between still sees the event.
     */
    public void fireItemAdded(T item) {
        fireCallBackLater(new Runnable() {
            @Override
            public void run() {
                for (CacheListener<T> listener : getListeners()) {
                    listener.itemAdded(item);
                }
            }
        });
    }

    public void fireItemUpdated(T existingItem, T updatedItem) {
        fireCallBackLater(new Runnable() {
            @Override
            public void run() {
                for (CacheListener<T> listener : getListeners()) {
                    listener.itemUpdated(existingItem, updatedItem);
                }
            }
        });
    }

    public void fireItemDeleted(T item) {
        fireCallBackLater(new Runnable() {
            @Override
            public void run() {
                for (CacheListener<T> listener : getListeners()) {
                    listener.itemDeleted(item);
                }
            }
        });
    }

    public void fireContentReplaced() {
        fireCallBackLater(new Runnable() {
            @Override
            public void run() {
                for (CacheListener<T> listener : getListeners()) {
                    listener.contentReplaced();
                }
            }
        });
    }

    private void fireCallBackLater(Runnable runnable) {
        EventQueueUtilities.invokeNowOrLater(runnable);
    }

}
