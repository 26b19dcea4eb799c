package com.syrobex.preferences.persistence;

/**
 * Compares a preference item
 * 
 * While {@link PersistentPreferenceItem#sameId} checks using only the preference item ID, this interface is intent on
 * allowing an intelligent comparison of the item contents.
 *
 */
public interface PreferenceItemComparator<T> {
    /**
     * Checks if the two preference items have the same contents
     * 
     * @param inOne
     *            A preference item
     * @param inOther
     *            The other preference item to compare to
     * @return True if the preference items have the same contents, false otherwise
     */
    public boolean equalItems(T inOne, T inOther);
}
