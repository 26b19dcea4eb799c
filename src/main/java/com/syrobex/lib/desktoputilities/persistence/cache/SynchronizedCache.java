/*
 * Lock-guarded in-memory cache that stores each item under the key its id extractor returns and
 * reports changes through CacheListenerSupport. Mutators compute ids and new content outside the
 * lock, touch the map inside a synchronized block, and fire listener events after releasing it.
 * Readers return copies or Optionals, so callers never hold the internal map.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class SynchronizedCache<T> implements Cache<T> {

    private final Map<Object, T> mCache = Maps.newHashMap();
    private final Function<T, ?> mIdExtractor;
    private final CacheListenerSupport<T> mCacheListenerSupport;

    /**
     * With the identity extractor each item is its own key, so getItem must be passed an item
     * equal to the cached one.
     */
    public SynchronizedCache() {
        this(Functions.<T>identity());
    }

    private SynchronizedCache(Function<T, ?> idExtractor) {
        mIdExtractor = idExtractor;
        mCacheListenerSupport = new CacheListenerSupport<>();
    }

    @Override
    public final synchronized Set<T> getValues() {
        // Copying into a HashSet collapses values that are equal to each other even if they sit
        // under different ids.
        return Sets.newHashSet(mCache.values());
    }

    @Override
    public synchronized Optional<T> getItem(Object id) {
        return Optional.ofNullable(mCache.get(id));
    }

    @Override
    public final void setValues(Set<T> items) {
        Preconditions.checkArgument(!items.contains(null), "Cannot add a null item to a cache");

        final Map<Object, T> newCacheMaterial = Maps.newHashMap();

        for (T item : items) {
            // Items sharing an id overwrite each other here, so only one per id survives, and
            // which one depends on the set's iteration order.
            newCacheMaterial.put(mIdExtractor.apply(item), item);
        }

        synchronized (this) {
            printDebug("setting items: " + items);
            mCache.clear();
            mCache.putAll(newCacheMaterial);
        }

        mCacheListenerSupport.fireContentReplaced();
    }

    @Override
    public final void deleteItem(T item) {
        Preconditions.checkArgument(item != null, "Cannot delete a null item from the cache");

        Object id = mIdExtractor.apply(item);

        T value = null;
        synchronized (this) {
            // The stored value, not the argument, is reported: deleting a fresh object whose id is
            // 7 fires itemDeleted with the instance cached under 7.
            value = mCache.remove(id);
        }

        if (value != null) {
            mCacheListenerSupport.fireItemDeleted(value);
            printDebug("deleted item: " + item);
        }
    }

    @Override
    public final void addItem(T item) {
        Preconditions.checkArgument(item != null, "Cannot add a null item to the cache");

        Object id = mIdExtractor.apply(item);

        T previousValue = null;
        synchronized (this) {
            // Example: A is cached under id 7; adding B with id 7 removes A, stores B and fires
            // itemUpdated(A, B) instead of itemAdded.
            previousValue = mCache.remove(id);
            mCache.put(id, item);
        }

        if (previousValue != null) {
            printDebug("updated item: " + item);
            mCacheListenerSupport.fireItemUpdated(previousValue, item);
        } else {
            printDebug("added item: " + item);
            mCacheListenerSupport.fireItemAdded(item);
        }
    }

    @Override
    public synchronized void addCacheListener(CacheListener<T> listener) {
        mCacheListenerSupport.addCacheListener(listener);
    }

    @Override
    public void removeCacheListener(CacheListener<T> listener) {
        mCacheListenerSupport.removeCacheListener(listener);
    }

    @Override
    public void destroy() {
        // Empties the map and drops all listeners without firing any event.
        mCache.clear();
        mCacheListenerSupport.destroy();
    }

    private static void printDebug(String message) {
        DebugUtilities.printDebug(SynchronizedCache.class.getSimpleName() + ": " + message);
    }

    public static <T> SynchronizedCache<T> createCache(Function<T, ?> idExtractor) {
        return new SynchronizedCache<>(idExtractor);
    }

}
