/*
 * Static factories for CachingPersisterImpl: one plain, and one whose getContent returns items
 * ordered by a comparator. The class cannot be instantiated.
 */
package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.persistence.cache.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PersistenceUtils {

    private PersistenceUtils() {
    }

    public static <T> CachingPersister<T> createSortedCachingPersister(Fetcher<T> fetcher,
                                                                       Persister<T> persister,
                                                                       Cache<T> cache,
                                                                       final Comparator<T> comparator) {
        // Only getContent is sorted; getItem and the listener events keep the cache's own order.
        return new CachingPersisterImpl<T>(fetcher, persister, cache) {

            @Override
            public Set<T> getContent() {
                EventQueueUtilities.ensureEventDispatcherThread();

                Set<T> unsortedSet = super.getContent();
                Set<T> sortedSet = new LinkedHashSet<>(unsortedSet.size());

                // Sorts a list copy and reinserts it into a LinkedHashSet to keep that order.
                // Collections.sort is stable, so equal items keep their cache order. For example,
                // cached {c, a, b} with natural order yields {a, b, c}.
                ArrayList<T> unsortedList = new ArrayList<>(unsortedSet);
                Collections.sort(unsortedList, comparator);
                sortedSet.addAll(unsortedList);
                return sortedSet;
            }

        };
    }

    public static <T> CachingPersister<T> createCachingPersister(Fetcher<T> fetcher,
                                                                 Persister<T> persister,
                                                                 Cache<T> cache) {
        return new CachingPersisterImpl<T>(fetcher, persister, cache);
    }

}
