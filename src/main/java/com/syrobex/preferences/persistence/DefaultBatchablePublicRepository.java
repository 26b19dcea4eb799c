package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects public item changes as template modifiers and applies them all at once in commit.
 * Commit wraps the queue in one TemplateModifier and gives it to the executor, so the changes run
 * in call order within a single template modification. An instance commits once; a second commit
 * throws.
 */
class DefaultBatchablePublicRepository<T> implements BatchablePublicItemRepository<T>
{
    /**
     * Package-private and kept in the order the changes were made, which is the order commit
     * applies them.
     */
    final List<DefaultPreferenceItemRepository.TemplateModifier<T>> mQueue = new ArrayList<DefaultPreferenceItemRepository.TemplateModifier<T>>();
    private final PreferenceItemComparator<T> mPreferenceItemComparator;
    private final DefaultPreferenceItemRepository.PreferenceItemIdGenerator<T> mIdFactory;
    private final DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor<T> mModifierExecutor;

    /**
     * Set on the first commit, even when the queue is empty.
     */
    private boolean mAlreadyCommit;

    public DefaultBatchablePublicRepository(DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor<T> modifierExecutor, PreferenceItemComparator<T> preferenceItemComparator, DefaultPreferenceItemRepository.PreferenceItemIdGenerator<T> idFactory)
    {
        mPreferenceItemComparator = preferenceItemComparator;
        mIdFactory = idFactory;
        mModifierExecutor = modifierExecutor;
    }

    @Override
    public PersistentPreferenceItem<T> newPublicItem(T preferenceItem)
    {
        // A one-element array, passed to the new-item modifier as its result holder.
        final PersistentPreferenceItem<T>[] rtn = new PersistentPreferenceItem[1];
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createNewItemModifier(mIdFactory, preferenceItem, rtn));
        return null;
    }

    @Override
    public void setPublicItem(PersistentPreferenceItem<T> oldItem,
                              PersistentPreferenceItem<T> newItem)
    {
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createUpdateModifier(mPreferenceItemComparator, oldItem, newItem));
    }

    @Override
    public void deletePublicItem(PersistentPreferenceItem<T> item)
    {
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createDeleteItemModifer(item));
    }

    @Override
    public void commit()
            throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
                   PersistentPreferenceItemConflictException
    {
        if (mAlreadyCommit) {
            throw new IllegalStateException("Called commit twice.");
        }
        // Set before the empty check, so an empty commit also uses up this instance.
        mAlreadyCommit = true;
        if (mQueue.isEmpty()) {
            return;
        }

        try {
            mModifierExecutor.modifyTemplate(new DefaultPreferenceItemRepository.TemplateModifier<T>()
            {
                @Override
                public void modify(PreferenceItemSerializer<T> serializer) throws PreferenceItemRepositoryException
                {
                    // Runs the queued modifiers one after another against the same serializer, so
                    // each sees the changes made by those before it.
                    for (DefaultPreferenceItemRepository.TemplateModifier<T> modifer : mQueue) {
                        modifer.modify(serializer);
                    }
                }
            });
        } catch (PersistentPreferenceItemConflictException e) {
            // A conflict is rethrown unchanged; any other repository exception goes to
            // rethrowException, which maps it to the declared exceptions.
            throw e;
        } catch (PreferenceItemRepositoryException e) {
            DefaultPreferenceItemRepositoryUtils.rethrowException(e);
        }
    }
}
