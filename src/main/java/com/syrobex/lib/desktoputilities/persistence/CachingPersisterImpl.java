/*
 * Keeps an in-memory cache in step with a backing persister and relays cache changes to repository
 * listeners. Fetched lists flow from the fetcher listener into the cache. Writes go to the
 * persister first, and the persister's result then goes into the cache. The cache listener turns
 * each cache callback into a repository event, and reads come only from the cache. The constructor
 * wires both listeners, so any fetch started afterwards reaches the cache; listener registration
 * and event delivery expect the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListener;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

class CachingPersisterImpl<T> implements CachingPersister<T> {
    private final List<RepositoryListener<T>> mRepositoryListeners;
    private final Fetcher<T> mFetcher;
    /**
     * Set to true when the cache reports its content replaced and never reset here; package
     * visible, like the cache field.
     */
    final AtomicBoolean mHasFetchedItems;
    private final Persister<T> mPersister;
    final Cache<T> mCache;

    CachingPersisterImpl(Fetcher<T> fetcher, Persister<T> persister, Cache<T> cache) {
        mFetcher = Preconditions.checkNotNull(fetcher, "You need to pass a non null fetcher.");
        mPersister = Preconditions.checkNotNull(persister, "You need to pass a non null persister.");
        mCache = Preconditions.checkNotNull(cache, "You need to pass a non null cache.");
        mRepositoryListeners = new ArrayList<RepositoryListener<T>>();
        mHasFetchedItems = new AtomicBoolean();

        mFetcher.setFetcherListener(this.createFetcherListener());
        mCache.addCacheListener(this.createCacheListener());
    }

    @Override
    public void addRepositoryListener(RepositoryListener<T> repositoryListener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mRepositoryListeners.add(repositoryListener);
    }

    @Override
    public void removeRepositoryListener(RepositoryListener<T> repositoryListener) {
        mRepositoryListeners.remove(repositoryListener);
    }

    @Override
    public void refresh() {
        // Only starts the fetch; results arrive later through the fetcher listener, so getContent
        // may still show old values right after this returns.
        mFetcher.fetchItems();
    }

    @Override
    public boolean hasFetchedContent() {
        return mHasFetchedItems.get();
    }

    @Override
    public T addItem(T item) throws PersistenceException {
        DebugUtilities.printTrace("persisting private item: " + item);
        // If the persister throws, the exception propagates before the cache is touched, so no
        // listener hears of the item.
        T persistedItem = mPersister.addItem(item);

        // The persister's returned object, which may differ from the argument, is what gets cached
        // and reported.
        mCache.addItem(persistedItem);
        return persistedItem;
    }

    @Override
    public T updateItem(T item) throws PersistenceException {
        DebugUtilities.printTrace("updating the following item: " + item);
        T persistedItem = mPersister.updateItem(item);

        mCache.addItem(persistedItem);
        return persistedItem;
    }

    @Override
    public boolean deleteItem(T item) throws PersistenceException {
        DebugUtilities.printTrace("attempting to delete item: " + item);
        boolean deleted = mPersister.deleteItem(item);

        // The cache entry is removed whatever boolean the persister returned; only an exception
        // skips this step.
        mCache.deleteItem(item);
        return deleted;
    }

    @Override
    public Set<T> getContent() {
        // Returns a new insertion-ordered set, so callers may modify it without affecting the
        // cache.
        return Sets.newLinkedHashSet(mCache.getValues());
    }

    @Override
    public Optional<T> getItem(Object id) {
        return mCache.getItem(id);
    }

    @Override
    public boolean canPersist() {
        return mPersister.canPersist();
    }

    /**
     * Each fire method wraps one listener callback in a RepositoryEvent, so sendRepositoryEvent
     * can run the same loop for all four kinds.
     */
    final void fireItemAdded(final T addedItem){
        sendRepositoryEvent(new RepositoryEvent<T>() {
            @Override
            public void send(RepositoryListener<T> listener) {
                listener.itemAdded(addedItem);
            }
        });
    }

    final void fireItemDeleted(final T deletedItem){
        sendRepositoryEvent(new RepositoryEvent<T>() {
            @Override
            public void send(RepositoryListener<T> listener) {
                listener.itemDeleted(deletedItem);
            }
        });
    }

    final void fireItemUpdated(final T updatedItem){
        sendRepositoryEvent(new RepositoryEvent<T>() {
            @Override
            public void send(RepositoryListener<T> listener) {
                listener.itemUpdated(updatedItem);
            }
        });
    }

    final void fireListReplaced() {
        sendRepositoryEvent(new RepositoryEvent<T>() {
            @Override
            public void send(RepositoryListener<T> listener) {
                listener.contentReplaced();
            }
        });
    }

    private void sendRepositoryEvent(RepositoryEvent<T> repositoryEvent) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Iterate over a copy so listeners may add or remove listeners while being notified
        ArrayList<RepositoryListener<T>> newArrayList = Lists.newArrayList(mRepositoryListeners);
        for (RepositoryListener<T> repositoryListener : newArrayList) {
            repositoryEvent.send(repositoryListener);
        }
    }

    private FetcherListener<T> createFetcherListener() {
        return new FetcherListener<T>() {
            public void itemsFetched(List<T> objectList) {
                EventQueueUtilities.ensureEventDispatcherThread();
                // Wrapping the list in a LinkedHashSet drops duplicates and keeps fetch order; for
                // example, [a, b, a] becomes {a, b}.
                mCache.setValues(new LinkedHashSet<T>(objectList));
            }
        };
    }

    private CacheListener<T> createCacheListener() {
        return new CacheListener<T>(){
            @Override
            public void contentReplaced() {
                // The flag is set before listeners run, so a listener that calls hasFetchedContent
                // inside contentReplaced sees true.
                mHasFetchedItems.set(true);
                fireListReplaced();
            }

            @Override
            public void itemAdded(T item) {
                fireItemAdded(item);
            }

            @Override
            public void itemUpdated(T item, T itemToAdd) {
                // Only the new item is passed on; the replaced item is not given to repository
                // listeners.
                fireItemUpdated(itemToAdd);
            }

            @Override
            public void itemDeleted(T item) {
                fireItemDeleted(item);
            }
        };
    }

    interface RepositoryEvent<T> {
        public void send(RepositoryListener<T> listener);
    }
}
