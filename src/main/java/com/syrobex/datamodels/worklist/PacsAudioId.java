/*
 * An immutable WorklistAudioId that wraps one long and is compared by value.
 */
package com.syrobex.datamodels.worklist;

/**
 * Audio id given by the PACS: the number of the stored audio file.
 */
public class PacsAudioId implements WorklistAudioId {

    private final long mAudioId;

    public PacsAudioId(long audioId) {
        mAudioId = audioId;
    }

    public long getAudioId() {
        return mAudioId;
    }

    @Override
    public String toString() {
        return "PacsAudioId [" + mAudioId + "]";
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones: id 5 hashes to 5, and id
        // 4294967296 hashes to 1.
        return Long.hashCode(mAudioId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a PacsAudioId, nor
        // the reverse.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return mAudioId == ((PacsAudioId) obj).mAudioId;
    }
}
