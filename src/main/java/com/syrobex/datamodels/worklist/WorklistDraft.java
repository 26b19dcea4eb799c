/*
 * An immutable pair of a draft's WorklistDraftData and WorklistDraftInfo.
 */
package com.syrobex.datamodels.worklist;

/**
 * A saved dictation draft: its description and its stored bytes.
 */
public class WorklistDraft {

    private final WorklistDraftData mDraftData;
    private final WorklistDraftInfo mDraftInfo;

    /**
     * Takes the data before the info, the reverse of WorklistAudio's constructor.
     */
    public WorklistDraft(WorklistDraftData draftData, WorklistDraftInfo draftInfo) {
        mDraftData = draftData;
        mDraftInfo = draftInfo;
    }

    public WorklistDraftData getDraftData() {
        return mDraftData;
    }

    public WorklistDraftInfo getDraftInfo() {
        return mDraftInfo;
    }

    @Override
    public String toString() {
        // Prints info before data, the reverse of the constructor's order, and null parts print as
        // null.
        return getClass().getSimpleName() + "[" + mDraftInfo + ", " + mDraftData + "]";
    }
}
