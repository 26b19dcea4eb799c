/*
 * An immutable holder for one flag, fixed at construction, that tells whether the recalled
 * dictation is an addendum.
 */
package com.syrobex.datamodels.worklist;

/**
 * The outcome of recalling a finished dictation: whether the recalled dictation is an addendum.
 */
public class RecallDictationResult {

    private final boolean mIsAddendum;

    public RecallDictationResult(boolean isAddendum) {
        mIsAddendum = isAddendum;
    }

    public boolean isAddendum() {
        return mIsAddendum;
    }
}
