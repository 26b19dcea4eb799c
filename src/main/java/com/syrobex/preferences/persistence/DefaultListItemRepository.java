/*
 * Keeps the ids of flagged items in a ListItemSerializer under one preference key and turns those
 * ids back into items through the item serializer. Flag changes run inside an atomic commit on the
 * preference node, so the check of the current flag and the write happen together.
 */
package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Iterables;
import com.syrobex.lib.preferences.AtomicCommitTransaction;
import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import org.apache.commons.collections.Transformer;

import java.util.Collection;

public class DefaultListItemRepository<T> implements ListItemRepository<T>
{
    final ListItemSerializer mListItemSerializer;
    private final AtomicCommitter mAtomicCommitter;
    final PreferenceItemSerializer<T> mItemSerializer;

    /**
     * The same node is used both as the atomic committer and as the storage for the flag list.
     */
    public DefaultListItemRepository(PreferenceNodeInterface atomicCommitter,
                                     PreferenceItemSerializer<T> serializer,
                                     String preferenceKey)
    {
        mAtomicCommitter = atomicCommitter;
        mListItemSerializer = new ListItemSerializer(atomicCommitter, preferenceKey);
        mItemSerializer = serializer;
    }

    @Override
    public Collection<PersistentPreferenceItem<T>> getFlaggedItems()
    {
        // An id whose item no longer deserializes gives null, so it is left out of the result and
        // not returned as an empty item.
        return CollectionUtilities.collectIgnoreNull(mListItemSerializer.getFlaggedItems(),
                                 new Transformer()
                                 {
                                     @Override
                                     public Object transform(Object entry)
                                     {
                                         PersistentPreferenceItemId id = (PersistentPreferenceItemId) entry;
                                         T preferenceItem = mItemSerializer.getPreferenceItem(id);
                                         if (preferenceItem == null) {
                                             return null;
                                         }
                                         return new PersistentPreferenceItem<T>(preferenceItem, id);
                                     }
                                 });
    }

    @Override
    public void setFlag(final PersistentPreferenceItem<T> item, final boolean flag)
    {
        mAtomicCommitter.runAtomicCommit(new AtomicCommitTransaction()
        {
            @Override
            public void run()
            {
                // The current state is read inside the transaction, so the decision to write is
                // based on the same state the write changes.
                boolean alreadyFlagged = Iterables.contains(mListItemSerializer.getFlaggedItems(), item.getId());
                // The id is written only when the state actually changes. Flagging an id that is
                // already flagged, or unflagging one that is not, leaves the list as it is.
                if (alreadyFlagged && !flag) {
                    mListItemSerializer.setUnflagged(item.getId());
                } else if (!alreadyFlagged && flag) {
                    mListItemSerializer.setFlagged(item.getId());
                }
            }
        });
    }

}
