/*
 * Wraps one long dictation number as a value. equals, hashCode and toString all derive from that
 * number, so two instances built from the same number work as the same map key.
 */
package com.syrobex.datamodels.transcriptionistworklist;

/**
 * Dictation id given by the PACS.
 */
public class PacsTranscriptionistItemId implements TranscriptionistItemId {
    private final long mDictationId;

    public PacsTranscriptionistItemId(long dictationId) {
        mDictationId = dictationId;
    }

    public long getDictationId() {
        return mDictationId;
    }

    @Override
    public String toString() {
        // Example: 42 gives "PacsTranscriptionistItemId [42]".
        return "PacsTranscriptionistItemId [" + mDictationId + "]";
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal ids hold the same long. Small non-negative values
        // hash to themselves: 42 gives 42.
        return Long.hashCode(mDictationId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a plain instance
        // with the same number.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return mDictationId == ((PacsTranscriptionistItemId) obj).mDictationId;
    }
}
