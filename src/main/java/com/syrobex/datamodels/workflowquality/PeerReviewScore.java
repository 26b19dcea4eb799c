/*
 * Mutable, deprecated record of one peer-review score: a value string, a comment, the initiator,
 * the id of the user who added it and when it was added. It covers five of the kinds of data
 * PeerReviewOpinion holds, with value in place of score, and unlike that class it does not
 * implement Serializable. equals and hashCode cover all five fields, and null matches only null.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.Date;

@Deprecated
public class PeerReviewScore {
    private String mValue;
    private String mComment;
    private PeerReviewActionInitiator mInitiator;
    /**
     * An Integer user id, paired with mAddedOn to record who added the score and when.
     */
    private Integer mAddedBy;
    private Date mAddedOn;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }

    public PeerReviewActionInitiator getInitiator() {
        return mInitiator;
    }

    public void setInitiator(PeerReviewActionInitiator initiator) {
        this.mInitiator = initiator;
    }

    public Integer getAddedBy() {
        return mAddedBy;
    }

    public void setAddedBy(Integer addedBy) {
        this.mAddedBy = addedBy;
    }

    public Date getAddedOn() {
        return mAddedOn;
    }

    public void setAddedOn(Date addedOn) {
        // The Date is stored as given, not copied.
        this.mAddedOn = addedOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeerReviewScore that = (PeerReviewScore) o;

        if (mAddedBy != null ? !mAddedBy.equals(that.mAddedBy) : that.mAddedBy != null) {
            return false;
        }
        if (mAddedOn != null ? !mAddedOn.equals(that.mAddedOn) : that.mAddedOn != null) {
            return false;
        }
        if (mComment != null ? !mComment.equals(that.mComment) : that.mComment != null) {
            return false;
        }
        // Here the initiator is compared with equals, whereas PeerReviewOpinion compares it by
        // reference.
        if (mInitiator != null ? !mInitiator.equals(that.mInitiator) : that.mInitiator != null) {
            return false;
        }
        if (mValue != null ? !mValue.equals(that.mValue) : that.mValue != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals using the multiplier 31, with null counting as 0,
        // so a score with every field null hashes to 0.
        int result = mValue != null ? mValue.hashCode() : 0;
        result = 31 * result + (mComment != null ? mComment.hashCode() : 0);
        result = 31 * result + (mInitiator != null ? mInitiator.hashCode() : 0);
        result = 31 * result + (mAddedBy != null ? mAddedBy.hashCode() : 0);
        result = 31 * result + (mAddedOn != null ? mAddedOn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Value and comment are wrapped in single quotes; the other fields print without quotes.
        return "PeerReviewScore{" + "mValue='"
                + mValue
                + '\''
                + ", mComment='"
                + mComment
                + '\''
                + ", mInitiator="
                + mInitiator
                + ", mAddedBy="
                + mAddedBy
                + ", mAddedOn="
                + mAddedOn
                + '}';
    }
}
