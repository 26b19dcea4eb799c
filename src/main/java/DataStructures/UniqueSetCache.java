package DataStructures;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * A cache for sets of items which automatically guarantees uniqueness of items across all sets.
 */
public class UniqueSetCache<I> {

    /**
     * Each item maps to every member of its set, itself included, so {a, b} stores a->{a, b} and
     * b->{a, b}. LinkedHashMultimap keeps set order.
     */
    private final Multimap<I, I> mItems = LinkedHashMultimap.create();
    private final String mCacheName;

    /**
     * @param cacheName
     * providing a name makes debugging easier.
     */
    public UniqueSetCache(final String cacheName) {
        mCacheName = cacheName;
    }

    /**
     * This method automatically removes any overlapping existing sets before adding the provided one to the cache.
     * 
     * @param items
     * The items to cache.
     */
    public void add(final Set<I> items) {
        // Overlapping sets are removed first so each item belongs to one set. Adding {b, c} after
        // {a, b} drops all of {a, b}, so a is no longer cached.
        trace("Adding: " + items);

        // reject any overlaps
        remove(items);

        // contruct key-value pairs for all set items
        for (final I item : items) {
            mItems.putAll(item, items);
        }
    }

    /**
     * This method removes any caches associated with the items provided, including their complete set whenever the
     * item provided is only a subset of a larger set.
     * 
     * @param items
     * The items to remove.
     */
    public void remove(final Iterable<I> items) {
        for (final I item : items) {
            // get returns a copy, so removing keys below does not disturb the set being iterated.
            final Set<I> cached = get(item);
            if (cached != null) {
                trace("Removing: " + cached);
                for (final I element : cached) {
                    // Every member's key is removed, so the whole set goes even when only one of
                    // its items was passed.
                    mItems.removeAll(element);
                }
            }
        }
    }

    /**
     * Query the caching by returning the set of items associated with an any given item.
     * 
     * @param item
     * The generic item in the set we wish to query.
     * 
     * @return
     * The set of items associated with the query, or null if none where found. The returned set is safe from subsequent
     * modifications.
     */
    public Set<I> get(final I item) {
        trace("Querying cache with: " + item);
        final Collection<I> result = mItems.get(item);
        trace("Query Result: " + result);
        // Multimap.get returns an empty view for unknown items, which is reported as null. The
        // copy does not change when the cache changes later.
        return result == null || result.isEmpty() ? null : ImmutableSet.copyOf(result);
    }

    /**
     * Checks whether a specific key is cached.
     */
    public boolean containsKey(final I key) {
        return mItems.containsKey(key);
    }

    /**
     * Checks whether any keys in the given collection are cached.
     */
    public boolean containsAnyKey(final Collection<I> keys) {
        return CollectionUtils.containsAny(mItems.keySet(), keys);
    }

    /**
     * Checks whether the full set of sibling items is contained in the cache.
     */
    public boolean containsValue(final Set<I> value) {
        Preconditions.checkNotNull(value);
        Preconditions.checkArgument(!value.isEmpty(), "calling containsValue with an empty set not allowed");
        // Compares against the set stored under one element of value, so this is true only when
        // that element's cached set has exactly these members.
        return CollectionUtils.isEqualCollection(value, mItems.get(value.iterator().next()));
    }

    private void trace(final String msg) {
        DebugManager.getDefault().printTrace("<" + mCacheName + "> " + msg);
    }

    /**
     * @return the number of sibling sets being cached.
     */
    public int size() {
        // Counts distinct cached sets, so one set {a, b} counts as 1.
        final Set<Set<I>> sets = new HashSet<Set<I>>();
        for (final Collection<I> set : mItems.asMap().values()) {
            sets.add(new HashSet<I>(set));
        }
        return sets.size();
    }

}
