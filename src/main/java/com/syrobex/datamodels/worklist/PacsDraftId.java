/*
 * An immutable wrapper for a draft number, equal to another PacsDraftId exactly when the numbers
 * match; unlike PacsAudioId it implements no interface.
 */
package com.syrobex.datamodels.worklist;

/**
 * Draft id given by the PACS: the number of the stored draft.
 */
public class PacsDraftId {

    private final long mDraftId;

    public PacsDraftId(long draftId) {
        mDraftId = draftId;
    }

    public long getDraftId() {
        return mDraftId;
    }

    @Override
    public String toString() {
        // Prints the number in brackets, e.g. id 17 gives "PacsDraftId [17]".
        return "PacsDraftId [" + mDraftId + "]";
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mDraftId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so subclass instances never compare equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return mDraftId == ((PacsDraftId) obj).mDraftId;
    }
}
