/*
 * Declares a generic repository of items of type T that are kept in either a private store or a
 * public store and that can each be flagged active. The public-store operations declare
 * communication and max-attempts exceptions, while the private-store operations declare no checked
 * exception apart from a conflict on update. getCachedPublicItems, getCachedPublicItem and
 * isPublicRepoAvailable let callers read public items or check availability without the
 * checked-exception path.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

public interface ActiveItemRepositoryWrapper<T> {

    Collection<T> getActiveItems();

    void setActive(T item, boolean active);

    Collection<T> getPublicItems() throws PreferenceItemRepositoryCommunicationException;

    Collection<T> getPrivateItems();

    Collection<T> getCachedPublicItems();

    T newPrivateItem(T item);

    T newPublicItem(T item)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException;

    /**
     * Takes the replacement item first and the currently stored item second; the conflict
     * exception is the only checked failure this private update declares.
     */
    void setPrivateItem(T newItem, T existingItem)
            throws PersistentPreferenceItemConflictException;

    void setPublicItem(T newItem, T existingItem)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Returns a T instead of void, so the caller receives the public item as the repository hands
     * it back.
     */
    T promoteToPublic(T protocolDefinition)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException;

    void deletePublicItem(T item)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PreferenceItemRepositoryCommunicationException;

    void deletePrivateItem(T item);

    boolean isPublicRepoAvailable();

    /**
     * Unlike getCachedPublicItem, this lookup declares the communication exception.
     */
    T getPublicItem(T item) throws PreferenceItemRepositoryCommunicationException;

    T getPrivateItem(T item);

    boolean isPrivate(T item);

    T getCachedPublicItem(T item);


}
