/*
 * Mutable, serializable opinion from a reviewer: a score string, a custom user field, a note, who
 * initiated the action, a comment, when it was added and the id of the user who added it. Values
 * are set only through unchecked setters. equals and hashCode both cover all seven fields, so two
 * opinions match only when every field, nulls included, matches.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;

public class PeerReviewOpinion implements Serializable {
    /**
     * Kept as free text; nothing in this class limits it to a fixed set of values.
     */
    private String mScore;
    /**
     * Compared through its own equals and hashCode, so opinions are only reliable as set members
     * or map keys if CustomUserField keeps those two consistent.
     */
    private CustomUserField mCustomUserField;
    private String mNote;
    private PeerReviewActionInitiator mInitiator;
    private String mComment;
    private Date mAddedOn;
    /**
     * An Integer user id, whereas PeerReviewNotificationEvent uses Long ids.
     */
    private Integer mAddedBy;

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public CustomUserField getCustomUserField() {
        return mCustomUserField;
    }

    public void setCustomUserField(CustomUserField customUserField) {
        this.mCustomUserField = customUserField;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public PeerReviewActionInitiator getInitiator() {
        return mInitiator;
    }

    public void setInitiator(PeerReviewActionInitiator initiator) {
        mInitiator = initiator;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public Date getAddedOn() {
        return mAddedOn;
    }

    public void setAddedOn(Date addedOn) {
        // Stores the given Date itself, so later changes to that Date show up through getAddedOn
        // and change the hash.
        this.mAddedOn = addedOn;
    }

    public Integer getAddedBy() {
        return mAddedBy;
    }

    public void setAddedBy(Integer addedBy) {
        this.mAddedBy = addedBy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeerReviewOpinion opinion = (PeerReviewOpinion) o;

        if (mAddedBy != null ? !mAddedBy.equals(opinion.mAddedBy) : opinion.mAddedBy != null) {
            return false;
        }
        if (mAddedOn != null ? !mAddedOn.equals(opinion.mAddedOn) : opinion.mAddedOn != null) {
            return false;
        }
        if (mComment != null ? !mComment.equals(opinion.mComment) : opinion.mComment != null) {
            return false;
        }
        if (mCustomUserField != null
                ? !mCustomUserField.equals(opinion.mCustomUserField)
                : opinion.mCustomUserField != null) {
            return false;
        }
        // Unlike the other fields, the initiator is compared by reference with ==, and two nulls
        // count as equal.
        if (mInitiator != opinion.mInitiator) {
            return false;
        }
        if (mNote != null ? !mNote.equals(opinion.mNote) : opinion.mNote != null) {
            return false;
        }
        if (mScore != null ? !mScore.equals(opinion.mScore) : opinion.mScore != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The field order differs from equals, which does not matter: both cover the same seven
        // fields, so equal opinions still share a hash.
        int result = mScore != null ? mScore.hashCode() : 0;
        result = 31 * result + (mCustomUserField != null ? mCustomUserField.hashCode() : 0);
        result = 31 * result + (mNote != null ? mNote.hashCode() : 0);
        result = 31 * result + (mInitiator != null ? mInitiator.hashCode() : 0);
        result = 31 * result + (mComment != null ? mComment.hashCode() : 0);
        result = 31 * result + (mAddedOn != null ? mAddedOn.hashCode() : 0);
        result = 31 * result + (mAddedBy != null ? mAddedBy.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null one prints as 'null'.
        return "PeerReviewOpinion{" + "mScore='"
                + mScore
                + '\''
                + ", mCustomUserField="
                + mCustomUserField
                + ", mNote='"
                + mNote
                + '\''
                + ", mInitiator="
                + mInitiator
                + ", mComment='"
                + mComment
                + '\''
                + ", mAddedOn="
                + mAddedOn
                + ", mAddedBy="
                + mAddedBy
                + '}';
    }
}
