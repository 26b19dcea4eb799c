/*
 * Exception that can carry the preference item involved in a conflict. The item is null when the
 * exception is built with no argument or with a message. Callers read it back through a generic
 * getter.
 */
package com.syrobex.preferences.persistence.exception;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;

public class PersistentPreferenceItemConflictException extends PreferenceItemRepositoryException {
    private final PersistentPreferenceItem mItemFromPreferences;

    public PersistentPreferenceItemConflictException(PersistentPreferenceItem itemFromPreferences) {
        super("PersistentPreferenceItemConflictException");
        mItemFromPreferences = itemFromPreferences;
    }

    public PersistentPreferenceItemConflictException() {
        // The cast picks the item constructor. A bare null would be ambiguous between the item and
        // String overloads.
        this((PersistentPreferenceItem)null);
    }

    public PersistentPreferenceItemConflictException(String message) {
        super(message);
        mItemFromPreferences = null;
    }

	/**
	 * The raw stored item is returned as whatever T the caller names, so a wrong T shows up later
	 * as a ClassCastException in the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T> PersistentPreferenceItem<T> getItemFromPreferences() {
		return mItemFromPreferences;
	}
}
