/*
 * Wraps one id string so that ids compare, hash and print by their text.
 */
package com.syrobex.preferences.persistence;

/**
 * The unique id of a persistent preference item, as stored in the preference node names.
 */
public class PersistentPreferenceItemId {

    private final String mId;

    public PersistentPreferenceItemId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PersistentPreferenceItemId)) {
            return false;
        }
        String otherId = ((PersistentPreferenceItemId) obj).mId;
        // Two ids that are both null are equal, and a null id never equals a non-null one.
        return mId == null ? otherId == null : mId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating null ids as equal.
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public String toString() {
        // The raw id is returned, so toString is null when the id is null.
        return mId;
    }
}
