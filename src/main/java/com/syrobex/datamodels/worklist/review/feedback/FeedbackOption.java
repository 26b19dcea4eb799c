/*
 * Describes one choice a reviewer can pick, either a score or an action, as an immutable value
 * with a name, a label, a note flag, an approval flag and a position. The two static factories
 * differ only in that createAction fixes the approval flag to false, while createScore lets the
 * caller set it. equals and hashCode cover all five fields, so options held in sets compare by
 * every field, position included.
 */
package com.syrobex.datamodels.worklist.review.feedback;

import com.google.common.base.Preconditions;

public class FeedbackOption {

    private final String mName;
    private final String mLabel;
    private final boolean mNoteRequired;
    private final boolean mTriggerReviewApproval;
    private final int mPosition;

    /**
     * Action options never trigger review approval; only createScore or the public constructor can
     * set that flag to true.
     */
    public static FeedbackOption createAction(String name, String label, boolean noteRequired, int position) {
        return new FeedbackOption(name, label, noteRequired, false, position);
    }

    public static FeedbackOption createScore(String name, String label, boolean noteRequired, boolean triggerReviewApproval,
            int position) {
        return new FeedbackOption(name, label, noteRequired, triggerReviewApproval, position);

    }

    /**
     * Name and label must not be null, or Guava throws NullPointerException; the flags and the
     * position are taken as given, with no range check on position.
     */
    public FeedbackOption(String name, String label, boolean noteRequired, boolean triggerReviewApproval, int position) {
        this.mName = Preconditions.checkNotNull(name);
        this.mLabel = Preconditions.checkNotNull(label);
        this.mNoteRequired = noteRequired;
        this.mTriggerReviewApproval = triggerReviewApproval;
        this.mPosition = position;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isNoteRequired() {
        return mNoteRequired;
    }

    public boolean triggersReviewApproval() {
        return mTriggerReviewApproval;
    }

    public String getName() {
        return mName;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public String toString() {
        return "FeedbackOption [mName=" + mName + ", mNoteRequired=" + mNoteRequired + ", mTriggerApprovalReview="
                + mTriggerReviewApproval + "]";
    }

    /**
     * Combines label, name, note flag, position and approval flag in the same order that equals
     * checks them; each boolean adds 1231 or 1237, the values Boolean.hashCode uses.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + (mNoteRequired ? 1231 : 1237);
        result = prime * result + mPosition;
        result = prime * result + (mTriggerReviewApproval ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FeedbackOption other = (FeedbackOption) obj;
        if (mLabel == null) {
            if (other.mLabel != null) {
                return false;
            }
        } else if (!mLabel.equals(other.mLabel)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mNoteRequired != other.mNoteRequired) {
            return false;
        }
        // Position counts toward equality, so the same name and label at position 1 and at
        // position 2 are two different options.
        if (mPosition != other.mPosition) {
            return false;
        }
        if (mTriggerReviewApproval != other.mTriggerReviewApproval) {
            return false;
        }
        return true;
    }
}
