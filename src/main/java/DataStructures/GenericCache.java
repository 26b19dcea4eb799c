package DataStructures;

import TimeUtilities.TimeProvider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * A generic cache class that has a time set to live for all items left in it.
 * Once an item has been in the cache for more than the time to live, it will be removed from the cache on future
 * calls to add(), get() or addConditional().
 *
 */
public class GenericCache<K, V> {
    // Our cache containing the cached item
    private final Map<K, ValueContainer> mCache = new LinkedHashMap<>();

    // Time we want to keep each item in the cache
    private final int mExpiryTime;

    // For time we can use a time source of some kind
    final TimeProvider mTimeProvider;

    /**
     * @param expiryTime
     * The amount of time to keep each object in the cache
     */
    public GenericCache(final int expiryTime) {
        // Uses TimeProvider.DEFAULT. expiryTime is in that provider's units.
        this(expiryTime, TimeProvider.DEFAULT);
    }

    /**
     * @param expiryTime
     * The amount of time to keep each object in the cache
     * @param timeProvider
     * Use for getting time, this interface is a testing vector
     */
    public GenericCache(final int expiryTime, final TimeProvider timeProvider) {
        // expiryTime is not checked. With 0, an item survives only until the time advances; with a
        // negative value, every item expires on the next trim.
        mExpiryTime = expiryTime;
        mTimeProvider = timeProvider;
    }

    /**
     * Add a new item to the cache. If the key already exists, this will replace the value at key with the new value.
     * Also trigger a trim.
     *
     * @param key
     * the key to use to identify the item in the cache. If this key already exists, it will replace the
     * existing entry with the new time of insertion.
     * @param value
     * the value to put in the cache it will be used for this key
     */
    public synchronized void add(final K key, final V value) {
        // Trim before adding
        trimList();

        // Remove the old item in case we are re-inserting with the same key
        if (mCache.containsKey(key)) {
            // Removing first puts the key at the end of insertion order with a fresh insertion
            // time.
            mCache.remove(key);
        }

        // Add this to the cache
        mCache.put(key, new ValueContainer(value));
    }

    /**
     * Attempts to add a new item to the cache and returns the item of interest.
     * If the key already exists in the cache, the old value associated with the key will simply be returned.
     * Otherwise the new value denoted by the value in the parameter is inserted in the cache and returned.
     *
     * @param key
     * the key to use to identify the item in the cache. If this key already exists, it will return the old value
     * associated with that key.
     * @param value
     * the value to put in the cache it will be used for this key
     */
    public synchronized V addConditional(final K key, final V value) {
        // Trim before adding
        trimList();

        // We had better have an entry here that's valid, trim what was there to get an item that's valid or not there
        if (mCache.containsKey(key)) {
            // We already have it so return the value being held by the key
            return mCache.get(key).mValue;
        }

        // Add the selected value for the current key
        mCache.put(key, new ValueContainer(value));
        // The argument is returned only when it was stored. An expired entry for the key was
        // trimmed above, so it is replaced.
        return value;
    }

    /**
     * Get an item from the cache. This method will return null if the key is not in the cache. Also triggers a trim.
     *
     * @param key
     * The key of the item you need
     * @return
     * The object in the cache or null if object not there
     */
    public synchronized V get(final K key) {
        trimList();

        // We had better have an entry here that's valid, trim what was there to get an item that's valid or not there
        final ValueContainer existingValue = mCache.get(key);

        // Null is returned both for a missing key and for a key cached with a null value.
        return existingValue == null ? null : existingValue.mValue;
    }

    /**
     * Removes all expired items from the cache.
     */
    private synchronized void trimList() {
        // Scans every entry on each call. An item expires only when strictly older than
        // mExpiryTime: with expiry 100, an item inserted at 1000 remains at 1100 and is removed at
        // 1101.
        final Iterator<Entry<K, ValueContainer>> iter = mCache.entrySet().iterator();
        while (iter.hasNext()) {
            final Entry<K, ValueContainer> entry = iter.next();

            // Check if the item has expired
            if (mTimeProvider.getCurrentTime() - entry.getValue().mInsertionTime > mExpiryTime) {
                iter.remove();
            }
        }
    }

    // Holds a cached value together with the time it was inserted
    class ValueContainer {
        final V mValue;
        final long mInsertionTime;

        /**
         * The insertion time comes from the cache's own provider, so inserts and trims use one
         * clock.
         */
        ValueContainer(final V value) {
            mValue = value;
            mInsertionTime = mTimeProvider.getCurrentTime();
        }
    }

}
