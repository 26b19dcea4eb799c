package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

/**
 * Abstract definition of a repository to back preference item information
 * 
 * This is an abstract repository for preference items; the actual implementation should be backed with a substantially
 * persistent storage mechanism such as a database, preferences.
 *
 */
public interface PreferenceItemRepository<T> extends PublicItemRepository<T> {

    /**
     * Retrieves all preference items in the public preference tree
     * 
     * @return A collection of any public preference items
     * @throws PreferenceItemRepositoryCommunicationException
     *             If the public preference tree is un-reachable
     */
    Collection<PersistentPreferenceItem<T>> getPublicItems() throws PreferenceItemRepositoryCommunicationException;
    
    /**
     * Retrieves all cached preference items of the public preference tree
     * 
     * @return A collection of any cached public preference items
     */
    Collection<PersistentPreferenceItem<T>> getCachedPublicItems();

    /**
     * Retrieves all preference items in the private preference tree
     * 
     * @return A collection of any private preference items
     */
    Collection<PersistentPreferenceItem<T>> getPrivateItems();

    /**
     * Creates and stores a new preference item in the private storage
     * 
     * @param inItem
     *            The item contents to create and store
     * @throws PersistentPreferenceItemConflictException
     *             If ID conflict occurs when writing preference item to persistent storage
     * @return The newly created preference item
     */
    PersistentPreferenceItem<T> newPrivateItem(T inItem) throws PersistentPreferenceItemConflictException;

    /**
     * Replaces a preference item with the updated values in the private storage
     * 
     * If the item is not already present in the private storage, it will be added to it.
     * 
     * @param inOldItem
     *            The old item already in the preference
     * @param inNewItem
     *            The new item to be updated with
     * @throws PersistentPreferenceItemConflictException
     *             If ID conflict occurs when writing preference item to persistent storage
     */
    void setPrivateItem(PersistentPreferenceItem<T> inOldItem, PersistentPreferenceItem<T> inNewItem)
            throws PersistentPreferenceItemConflictException;

    /**
     * Promotes a private preference item to the public preference tree
     * 
     * @param inItem
     *            The item to be promoted
     * @return The newly promoted preference item
     * @throws PersistentPreferenceItemConflictException
     *             If ID conflict occurs when writing preference item to persistent storage
     * @throws MaxAttemptsReachedException
     *             If failed to write preference item to server after too many attempts
     * @throws PreferenceItemRepositoryCommunicationException
     *             If the public preference tree is un-reachable
     */
    PersistentPreferenceItem<T> promoteToPublic(PersistentPreferenceItem<T> inItem)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Demotes a public preference item to the private preference tree
     * 
     * @param inItem
     *            The item to be demoted
     * @return The newly demoted preference item
     * @throws PersistentPreferenceItemConflictException
     *             If ID conflict occurs when writing preference item to persistent storage
     * @throws PreferenceItemRepositoryCommunicationException
     *             If the public preference tree is un-reachable
     * @throws MaxAttemptsReachedException
     *             If failed to write preference item to server after too many attempts
     */
    PersistentPreferenceItem<T> demoteToPrivate(PersistentPreferenceItem<T> inItem)
            throws PersistentPreferenceItemConflictException, PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException;

    /**
     * Deletes a private preference item from the private tree
     * 
     * @param inOldItem
     *            The item to be removed
     */
    void deletePrivateItem(PersistentPreferenceItem<T> inOldItem);

    /**
     * @return Whether the public repo is available or not.
     */
    boolean isPublicRepoAvailable();
    
    /**
     * @return The public storage item (or null) if the private items are up to date from the public items, if not than
     *         return a new version. In the case of something being not up to date, it will be set to that new version
     *         via promotion. If the public store is inaccessible, an exception is thrown.
     * @throws PreferenceItemRepositoryCommunicationException
     *             if the public store is inaccessible.
     */
    PersistentPreferenceItem<T> getPublicItem(PersistentPreferenceItemId inId)
            throws PreferenceItemRepositoryCommunicationException;

    /**
     * Looks up the public repo for a preference item. Unlike {@link #getPublicItem}, if a cached version of the item
     * exists, then returns it without requiring the public repo to be up.
     * 
     * @return The cached public storage item (if it is available)
     */
    PersistentPreferenceItem<T> getCachedPublicItem(PersistentPreferenceItemId inId);

    /**
     * @param inId
     *            the private id
     * @return the private item associated with the given id.
     */
    PersistentPreferenceItem<T> getPrivateItem(PersistentPreferenceItemId inId);

    /**
     * Implementations may refuse with UnsupportedOperationException, so callers must expect it as
     * well as a working repository. Unlike the other lookups, this creates a separate repository
     * object rather than returning items.
     */
    BatchablePublicItemRepository<T> createBatchablePublicItemRepository() throws UnsupportedOperationException;

}
