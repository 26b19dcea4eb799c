/*
 * Flat, mutable copy of every FeedbackOption field, filled either from an option or field by field
 * after the empty constructor. readResolve passes the fields to the public constructor in that
 * constructor's argument order, so a missing name or label throws NullPointerException.
 */
package com.syrobex.datamodels.worklist.review.feedback.transferobject;

import com.syrobex.datamodels.worklist.review.feedback.FeedbackOption;

public class FeedbackOptionTransferObject1 {

    private String mName;
    private String mLabel;
    private boolean mNoteRequired;
    private int mPosition;
    private boolean mTriggersReviewApproval;

    public FeedbackOptionTransferObject1() {
    }

    public FeedbackOptionTransferObject1(FeedbackOption option) {
        mName = option.getName();
        mLabel = option.getLabel();
        mNoteRequired = option.isNoteRequired();
        mPosition = option.getPosition();
        mTriggersReviewApproval = option.triggersReviewApproval();
    }

    public FeedbackOption readResolve() {
        return new FeedbackOption(mName, mLabel, mNoteRequired, mTriggersReviewApproval, mPosition);
    }

}
