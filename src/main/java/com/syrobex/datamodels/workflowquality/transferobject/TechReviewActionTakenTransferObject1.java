/*
 * Copies a TechReviewActionTaken's user field name and note, and rebuilds one through its
 * no-argument constructor and setters.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;

/**
 * Transfer form of a TechReviewActionTaken.
 */
public class TechReviewActionTakenTransferObject1 {

    private String mUserFieldName;
    private String mNote;

    public TechReviewActionTakenTransferObject1() {
    }

    public TechReviewActionTakenTransferObject1(TechReviewActionTaken source) {
        mUserFieldName = source.getUserFieldName();
        mNote = source.getNote();
    }

    /**
     * TechReviewActionTaken compares by value, so the result equals the source it was made from.
     */
    public TechReviewActionTaken readResolve() {
        TechReviewActionTaken result = new TechReviewActionTaken();
        result.setUserFieldName(mUserFieldName);
        result.setNote(mNote);
        return result;
    }
}
