package com.syrobex.preferences.persistence;

import java.util.Collection;

/**
 * Repository of preference items that can be flagged.
 *
 * @param <T>   The type of the preference item.
 */
public interface ListItemRepository<T>
{
    /**
     * Gets the flagged preference items.
     *
     * @return The flagged preference items.
     */
    Collection<PersistentPreferenceItem<T>> getFlaggedItems();

    /**
     * Sets or clears the flag of the given preference item.
     *
     * @param preferenceItem The item to flag.
     * @param flag           Whether the item is flagged.
     */
    void setFlag(PersistentPreferenceItem<T> preferenceItem, boolean flag);
}
