/*
 * Keeps an in-memory index of the private and public items of a wrapped
 * ActiveItemRepositoryWrapper. Every persistence call is forwarded to that repository and its
 * results are recorded in two maps keyed by unique id, and an id may sit in at most one of them.
 * Mutating calls change the backing repository first, then the maps, then queue an event for the
 * weakly held listeners on the Swing event thread, so a failed backing call leaves maps and
 * listeners untouched. Full list reads rebuild a map. When a resolver is present they also compare
 * a snapshot read with the resolver disabled against the resolved reload, and write back any
 * supported item that differs.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.ITEM_IS_ACTIVE;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.ITEM_IS_INACTIVE;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.NEW_PRIVATE_ITEM;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.NEW_PUBLIC_ITEM;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.PRIVATE_ITEM_DELETED;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.PRIVATE_ITEM_PROMOTED;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.PUBLIC_ITEM_CHANGED;
import static com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent.PUBLIC_ITEM_DELETED;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.viewer.layout.protocol.UniqueItem;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager.ProtocolItemResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

public class ProtocolItemRepository<T extends UniqueItem> implements ActiveItemRepositoryWrapper<T> {
    public enum AccessType { ACTIVE, PRIVATE, PUBLIC }

    /**
     * Short aliases so the map code can compare against PRIVATE, PUBLIC and ACTIVE without the
     * enum prefix.
     */
    private static final AccessType PRIVATE = AccessType.PRIVATE;
    private static final AccessType PUBLIC = AccessType.PUBLIC;
    private static final AccessType ACTIVE = AccessType.ACTIVE;
    
    private final ActiveItemRepositoryWrapper<T> mRepository;
    /**
     * May be null, in which case list reads only reload the maps and skip the snapshot comparison.
     */
    private final ProtocolItemResolver mResolver;

    /**
     * The two maps are kept disjoint: addToMapChecked refuses an id already held by the other map,
     * and getItemById asserts it.
     */
    private final Map<UUID, T> mPrivateItemsByUniqueId = new HashMap<UUID, T>();
    private final Map<UUID, T> mPublicItemsByUniqueId = new HashMap<UUID, T>();
    /**
     * Listeners are weak keys with null values, so a listener stays registered only while
     * something else references it.
     */
    final Map<ProtocolItemRepositoryListener<T>, Object> mListenerMap = new WeakHashMap<ProtocolItemRepositoryListener<T>, Object>();
    
    /**
     * Decides which items synchronizeItems may write back; rejected items are still returned.
     */
    private final Predicate<T> mIsSupportedItemPredicate;

    public ProtocolItemRepository(ActiveItemRepositoryWrapper<T> repository) {
        // With no resolver and every item supported, getPrivateItems and getPublicItems reduce to
        // reloading the maps.
        this(repository, null, Predicates.<T>alwaysTrue());
    }
    
    public ProtocolItemRepository(ActiveItemRepositoryWrapper<T> repository, ProtocolItemResolver protocolItemResolver, Predicate<T> isSupportedItemPredicate) {
        super();
        this.mRepository = repository;
        this.mResolver = protocolItemResolver;
        this.mIsSupportedItemPredicate = isSupportedItemPredicate;
    }
    
    /**
     * Returns the current items of one kind and refreshes the matching map as a side effect.
     */
    private Collection<T> synchronizeItems(boolean isPublic) throws PreferenceItemRepositoryCommunicationException {
        if (mResolver == null) {
            if (isPublic) {
                return privateGetPublicItems();
            } else {
                return privateGetPrivateItems();
            }
        }
        
        Collection<T> warmCacheItems = new ArrayList<T>();
        
        // The snapshot is read straight from the backing repository with the resolver switched
        // off. The finally block turns it back on even when the read throws.
        mResolver.setEnabled(false);
        try {
            if (isPublic) {
                warmCacheItems = mRepository.getPublicItems();
            } else {
                warmCacheItems = mRepository.getPrivateItems();
            }
        }
        finally {
            mResolver.setEnabled(true);
        }
        
        // Reloads the map with the resolver on; the return value is dropped because the result is
        // built from the snapshot below.
        if (isPublic) {
            privateGetPublicItems();
        } else {
            privateGetPrivateItems();
        }
        
        return synchronizeItems(warmCacheItems);
    }
    
    /**
     * Walks the snapshot in order and returns, for each id still present in the maps, the map's
     * current item; ids that vanished in the reload are left out. An item whose resolved form
     * differs from its snapshot is written back through setPublicItem or setPrivateItem, with
     * itself as both arguments, which persists it and fires a changed event. A failure there is
     * logged and the item is still returned.
     */
    private Collection<T> synchronizeItems(Collection<T> warmCacheItems) {
        Collection<T> result = new ArrayList<T>();
        
        for (T warmItem : warmCacheItems) {
            T existingItem = getItemById(warmItem.getUniqueId());
            if (existingItem == null) {
                continue;
            }
            
            try {
                if (isSupported(existingItem)) {
                    if (!existingItem.equals(warmItem)) {
                        if (isPublic(existingItem)) {
                            setPublicItem(existingItem, existingItem);
                        } else {
                            setPrivateItem(existingItem, existingItem);
                        }
                    }
                }
            } catch (Exception e) {
                DebugUtilities.printException("Error synchronizing protocol item with repository.", e);
            }
            
            result.add(existingItem);
        }
        
        return result;
    }

    private boolean isSupported(T item) {
        return mIsSupportedItemPredicate.apply(item);
    }

    public boolean isPublic(T protocol) {
        return isPublic(protocol.getUniqueId());
    }

    @Override
    public boolean isPrivate(T item) {
        return mRepository.isPrivate(item);
    }
    
    /**
     * The public map is checked first; an id in neither map is an error rather than false, so
     * callers must pass ids the repository has loaded.
     */
    public boolean isPublic(UUID protocolId) {
        if (mPublicItemsByUniqueId.containsKey(protocolId)) {
            return true;
        }
        
        if (mPrivateItemsByUniqueId.containsKey(protocolId)) {
            return false;
        }
        
        throw new IllegalArgumentException("Item does not belong to the repository: " + protocolId);
    }

    public T getItemById(UUID itemId) {
        
        if (mPrivateItemsByUniqueId.containsKey(itemId)) {
            assert !mPublicItemsByUniqueId.containsKey(itemId);
            return mPrivateItemsByUniqueId.get(itemId);
        }
        
        return mPublicItemsByUniqueId.get(itemId);
    }
    
    /**
     * Each private item matching the predicate is re-read from the backing repository, which
     * overwrites its map entry, and is announced only if it still exists. Public matches are
     * re-read from the live repository when it is reachable and from its cache otherwise; a
     * communication failure on one item is logged and the loop goes on.
     */
    public void checkItemsForModification(Predicate<T> filterPredicate) {
        for (T item : Collections2.filter(mPrivateItemsByUniqueId.values(), filterPredicate)) {
            T privateItem = getPrivateItem(item);
            if (privateItem != null) {
                fireEvent(privateItem, PRIVATE_ITEM_CHANGED);
            }
        }
        
        for (T item : Collections2.filter(mPublicItemsByUniqueId.values(), filterPredicate)) {
            try {
                fireEvent(isPublicRepoAvailable() ? getPublicItem(item) : getCachedPublicItem(item), 
                        PUBLIC_ITEM_CHANGED);
            } catch (PreferenceItemRepositoryCommunicationException e) {
                DebugUtilities.printException("Could not get new version of modified item " + item, e);
            }
        }
    }
    
    /**
     * Returns the same listener so the caller can hold the strong reference the weak map needs.
     */
    public ProtocolItemRepositoryListener<T> addListener(final ProtocolItemRepositoryListener<T> proxy) {
        mListenerMap.put(proxy, null);
        return proxy;
    }
    
    public void removeListener(ProtocolItemRepositoryListener<T> proxy) {
        mListenerMap.remove(proxy);
    }
    
    @Override
    public void deletePrivateItem(T item) {
        // The backing delete runs first; if it throws, the map entry and the event are left alone.
        mRepository.deletePrivateItem(item);
        removeFromMap(item, PRIVATE);
        fireEvent(item, PRIVATE_ITEM_DELETED);
    }

    @Override
    public void deletePublicItem(T item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PreferenceItemRepositoryCommunicationException {
        mRepository.deletePublicItem(item);
        removeFromMap(item, PUBLIC);
        fireEvent(item, PUBLIC_ITEM_DELETED);
    }

    @Override
    public Collection<T> getActiveItems() {
        return mRepository.getActiveItems();
    }

    @Override
    public Collection<T> getCachedPublicItems() {
        // Clears the public map before refilling it, so ids dropped from the cache disappear; a
        // repeated id in the backing list raises IllegalArgumentException.
        mPublicItemsByUniqueId.clear();
        return addToMap(mRepository.getCachedPublicItems(), PUBLIC, true);
    }

    @Override
    public Collection<T> getPrivateItems() {
        try {
            return synchronizeItems(false);
        } catch (PreferenceItemRepositoryCommunicationException e) {
            // will never throw this
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears and then refills the private map, so duplicate checking only catches ids repeated
     * within the backing list itself.
     */
    private Collection<T> privateGetPrivateItems() {
        mPrivateItemsByUniqueId.clear();
        return addToMap(mRepository.getPrivateItems(), PRIVATE, true);
    }

    @Override
    public Collection<T> getPublicItems() throws PreferenceItemRepositoryCommunicationException {
        return synchronizeItems(true);
    }
    
    private Collection<T> privateGetPublicItems() throws PreferenceItemRepositoryCommunicationException {
        mPublicItemsByUniqueId.clear();
        return addToMap(mRepository.getPublicItems(), PUBLIC, true);
    }

    @Override
    public boolean isPublicRepoAvailable() {
        return mRepository.isPublicRepoAvailable();
    }

    @Override
    public T newPrivateItem(final T item) {
        // Throws IllegalStateException if the id is already in the private map, before anything
        // reaches the backing repository.
        checkNotInMap(item, PRIVATE);
        
        final T newItem = mRepository.newPrivateItem(item);
        try {
            final T result = addToMapChecked(newItem, PRIVATE, true);
            fireEvent(result, NEW_PRIVATE_ITEM);
            return result;
        } catch (DuplicateRepositoryItemException e) {
            mRepository.deletePrivateItem(newItem);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public T newPublicItem(final T item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
        checkNotInMap(item, PUBLIC);
        
        final T newItem = mRepository.newPublicItem(item);
        try {
            final T result = addToMapChecked(newItem, PUBLIC, true);
            fireEvent(result, NEW_PUBLIC_ITEM);
            return result;
        } catch (DuplicateRepositoryItemException e) {
            mRepository.deletePublicItem(newItem);
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public T promoteToPublic(final T item) throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException {
        // Requires the item to be private and not yet public; the assertion runs only when
        // assertions are enabled, so checkNotInMap is the check always enforced.
        assert containedInMap(item, PRIVATE);
        checkNotInMap(item, PUBLIC);
        
        final T result = mRepository.promoteToPublic(item);    
        // The private entry must go before the public add, because addToMapChecked rejects an id
        // still held by the other map.
        removeFromMap(item, PRIVATE);
        try {
            addToMapChecked(item, PUBLIC, true);
            fireEvent(item, PRIVATE_ITEM_PROMOTED);
            return result;
        } catch (DuplicateRepositoryItemException e) {
            mRepository.deletePublicItem(item);
            try {
                addToMapChecked(mRepository.newPrivateItem(item), PRIVATE, true);
            } catch (DuplicateRepositoryItemException e1) {
                throw new IllegalArgumentException("Error undoing failed promotion", e1);
            }
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void setActive(final T item, final boolean isActive) {
        // Active state lives only in the backing repository, so the maps do not change; only the
        // event differs.
        mRepository.setActive(item, isActive);
        fireEvent(item, isActive ? ITEM_IS_ACTIVE : ITEM_IS_INACTIVE);
    }

    @Override
    public void setPrivateItem(final T newItem, final T existingItem) throws
            PersistentPreferenceItemConflictException {
        // The replacement must carry the same id, and the old item must be loaded as private only
        // and not be read-only.
        assert Objects.equal(newItem.getUniqueId(), existingItem.getUniqueId());
        assert containedInMap(existingItem, PRIVATE);
        assert !containedInMap(existingItem, PUBLIC);
        assert !existingItem.isReadOnly();
        
        mRepository.setPrivateItem(newItem, existingItem);
        // The old entry is removed before the add because addToMap runs with duplicate checking on
        // and would otherwise throw on the same id.
        removeFromMap(existingItem, PRIVATE);
        addToMap(newItem, PRIVATE, true);
        fireEvent(newItem, PRIVATE_ITEM_CHANGED);
    }

    @Override
    public void setPublicItem(final T newItem, final T existingItem) throws
            PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException {
        assert Objects.equal(newItem.getUniqueId(), existingItem.getUniqueId());
        assert containedInMap(existingItem, PUBLIC);
        assert !containedInMap(existingItem, PRIVATE);
        assert !existingItem.isReadOnly();
        
        // If the backing write throws, the map still holds the old item and no event is sent.
        mRepository.setPublicItem(newItem, existingItem);
        removeFromMap(existingItem, PUBLIC);
        addToMap(newItem, PUBLIC, true);
        fireEvent(newItem, PUBLIC_ITEM_CHANGED);
    }
    
    private void fireEvent(final T item, final ProtocolItemRepositoryEvent event) {
        // Listeners are called later on the event dispatch thread, so they run after this method
        // returns and may see state from later calls. The key set is copied at delivery time, so a
        // listener may add or remove listeners while being notified.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (ProtocolItemRepositoryListener<T> listener : new ArrayList<ProtocolItemRepositoryListener<T>>(mListenerMap.keySet())) {
                    listener.itemChanged(item, event);
                }
            }
        });
    }
    
    /**
     * Returns the items in input order; a duplicate throws after the earlier items were already
     * inserted.
     */
    private Collection<T> addToMap(Collection<T> items, AccessType type, boolean shouldCheckDuplicate) {
        final Collection<T> result = new ArrayList<T>();
        for (final T item : items) {
            result.add(addToMap(item, type, shouldCheckDuplicate));
        }
        return result;
    }
    
    /**
     * ACTIVE has no map and is rejected. With shouldCheckDuplicate false, an entry with the same
     * id is replaced, which the single-item getters rely on to refresh stale copies; the cross-map
     * check applies either way.
     */
    private T addToMapChecked(T item, AccessType type, boolean shouldCheckDuplicate) throws
            DuplicateRepositoryItemException {
        if (type == ACTIVE) {
            throw new IllegalArgumentException("Can only add items to private or public map");
        }
        
        Map<UUID, T> map;
        if (type == PUBLIC) {
            if (containedInMap(item, PRIVATE)) {            
                throw new IllegalArgumentException("Cannot add private item to public map");
            }
            map = mPublicItemsByUniqueId;
        } else {
            if (containedInMap(item, PUBLIC)) {            
                throw new IllegalArgumentException("Cannot add public item to private map");
            }
            map = mPrivateItemsByUniqueId;
        }
        
        if (shouldCheckDuplicate && map.containsKey(item.getUniqueId())) {
            final T existingItem = map.get(item.getUniqueId());
            throw new DuplicateRepositoryItemException("Item is already in the map:\nNew item: " + item +
                    "\nExisting item: " + existingItem);
        }
        map.put(item.getUniqueId(), item);
        return item;
    }
    
    private T addToMap(final T item, final AccessType type, boolean shouldCheckDuplicate) {
        try {
            return addToMapChecked(item, type, shouldCheckDuplicate);
        } catch (DuplicateRepositoryItemException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Any type other than PUBLIC, including ACTIVE, targets the private map; removing an id that
     * is absent does nothing.
     */
    private void removeFromMap(final T item, final AccessType type) {
        if (type == PUBLIC) {
            assert !mPrivateItemsByUniqueId.containsKey(item.getUniqueId());
            mPublicItemsByUniqueId.remove(item.getUniqueId());
        } else {
            assert !mPublicItemsByUniqueId.containsKey(item.getUniqueId());
            mPrivateItemsByUniqueId.remove(item.getUniqueId());
        }
    }
    
    private void checkNotInMap(final T item, final AccessType type) {
        if (containedInMap(item, type)) {
            throw new IllegalStateException("Item is already in map " + type + ": " + item);
        }
    }
    
    private boolean containedInMap(final T item, final AccessType type) {
        final Map<UUID, T> map = 
                (type == PUBLIC ? mPublicItemsByUniqueId : mPrivateItemsByUniqueId);
        return map.containsKey(item.getUniqueId());
    }

    /**
     * The single-item getters store the fetched item over any entry with its id, and fail with
     * IllegalArgumentException if the id sits in the other map.
     */
    @Override
    public T getCachedPublicItem(T item) {
        return addToMap(mRepository.getCachedPublicItem(item), PUBLIC, false);
    }

    @Override
    public T getPrivateItem(T item) {
        T privateItem = mRepository.getPrivateItem(item);
        // A missing private item is returned as null without touching the map.
        return privateItem == null ? null : addToMap(privateItem, PRIVATE, false);
    }

    @Override
    public T getPublicItem(T item) throws PreferenceItemRepositoryCommunicationException {
        return addToMap(mRepository.getPublicItem(item), PUBLIC, false);
    }

    @SuppressWarnings("serial")
    private static class DuplicateRepositoryItemException extends Exception {

        DuplicateRepositoryItemException(String message) {
            super(message);
        }

    }
    
}
