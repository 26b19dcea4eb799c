package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

/**
 * Adds a commit step to the public item repository; the shown implementation queues each new, set
 * and delete call and applies them in commit.
 */
public interface BatchablePublicItemRepository<T> extends PublicItemRepository<T>
{

    @Override
    PersistentPreferenceItem<T> newPublicItem(T preferenceItem);

    @Override
    void setPublicItem(PersistentPreferenceItem<T> oldItem, PersistentPreferenceItem<T> newItem);

    @Override
    void deletePublicItem(PersistentPreferenceItem<T> aggregateSequenceItem);

    /**
     * Applies the collected changes. The shown implementation throws IllegalStateException if
     * commit is called a second time.
     */
    void commit() throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;
}
