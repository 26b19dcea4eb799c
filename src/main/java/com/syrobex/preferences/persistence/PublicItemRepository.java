/*
 * Declares the write operations on the public preference store: creating, replacing and deleting
 * items. Every operation can fail with communication or max-attempts exceptions, and
 * PreferenceItemRepository extends this interface.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

/**
 * An abstract definition of a repository to manipulate preference items stored in the public preference store
 * 
 *
 */
public interface PublicItemRepository<T> {

    /**
     * Takes bare content and returns it wrapped as a persistent preference item.
     */
    public abstract PersistentPreferenceItem<T> newPublicItem(T content)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Takes both the current item and its replacement.
     */
    public abstract void setPublicItem(PersistentPreferenceItem<T> currentItem, PersistentPreferenceItem<T> newContent)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Unlike creating and replacing, deletion declares no conflict exception.
     */
    public abstract void deletePublicItem(PersistentPreferenceItem<T> oldItem)
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException;

}
