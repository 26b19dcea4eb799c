package com.syrobex.lib.desktoputilities.persistence.cache;

import java.util.Optional;
import java.util.Set;

/**
 * A set of items looked up by an id, with changes reported to registered listeners.
 */
public interface Cache<T> {

    Set<T> getValues();

    /**
     * Get the item associated to the id or empty if there is no such item.
     */
    Optional<T> getItem(Object id);

    void setValues(Set<T> items);

    void deleteItem(T item);

    void addItem(T item);

    void addCacheListener(CacheListener<T> listener);

    void removeCacheListener(CacheListener<T> listener);

    /**
     * Release resources and memory leak source held by this cache.
     */
    void destroy();

}
