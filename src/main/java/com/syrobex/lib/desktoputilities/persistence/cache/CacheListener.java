/*
 * Callback contract for cache changes: single additions, updates that pass both the replaced and
 * the new item, deletions, and a whole-content replacement; NULL_CACHE_LISTENER is a shared
 * do-nothing implementation.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

public interface CacheListener<T> {

    CacheListener<?> NULL_CACHE_LISTENER = new CacheListener<Object>() {

        @Override
        public void itemAdded(Object item) {
        }

        @Override
        public void itemUpdated(Object existingItem, Object updatedItem) {
        }

        @Override
        public void itemDeleted(Object item) {
        }

        @Override
        public void contentReplaced() {
        }

    };

    void contentReplaced();

    void itemAdded(T item);

    void itemUpdated(T existingItem, T updatedItem);

    void itemDeleted(T item);

}
