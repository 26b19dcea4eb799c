/*
 * Stores preference items through the inherited repository and hands flagging to a
 * DefaultListItemRepository. That list repository works on a named child node of the provider's
 * root preference node and keeps its flags under the given key.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;

public class DefaultActiveItemRepository<T> extends DefaultPreferenceItemRepository<T> implements ActiveItemRepository<T>
{
    /**
     * Holds the flag state; this class forwards both flag methods to it unchanged.
     */
    private final DefaultListItemRepository<T> mDefaultListItemRepository;

    public DefaultActiveItemRepository(DefaultPreferenceItemRepository.UserPreferenceProvider provider,
                                       Category preferenceCategory,
                                       PreferenceItemSerializer.PreferenceDataSerializer<T> serializer,
                                       PreferenceItemComparator<T> preferenceItemComparator,
                                       String itemIdPrefix,
                                       String preferenceNodeName,
                                       String preferenceKey)
    {
        super(provider, preferenceCategory, serializer, preferenceItemComparator, itemIdPrefix);
        // The flag list lives in its own child node, apart from where the superclass keeps its
        // items.
        PreferenceNodeInterface storePreferenceNode = provider.getPreferenceNodeInterfaceRoot().preferenceNodeInterface(preferenceNodeName);
        // Built after super() so that getPreferenceItemSerializer() already returns the serializer
        // the superclass uses. Flagged ids then resolve through that same serializer.
        mDefaultListItemRepository = new DefaultListItemRepository<T>(storePreferenceNode, getPreferenceItemSerializer(),
                                                                      preferenceKey);
    }

    @Override
    public Collection<PersistentPreferenceItem<T>> getFlaggedItems()
    {
        return mDefaultListItemRepository.getFlaggedItems();
    }

    @Override
    public void setFlag(PersistentPreferenceItem<T> item, final boolean flag)
    {
        mDefaultListItemRepository.setFlag(item, flag);
    }
}
