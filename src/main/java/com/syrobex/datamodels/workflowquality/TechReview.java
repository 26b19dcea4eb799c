/*
 * A mutable, serializable record of one technical review: id, order info, comments, reviewee,
 * reviewer, review date and two sets of quality issues and actions taken. The object owns both
 * sets. Callers get read-only views and change the contents only through the add and remove
 * methods. equals and hashCode use only order info, review date and reviewer. The id, comments,
 * reviewee and both sets play no part in them, and toString shows just the id.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TechReview implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
     * as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -2818840051421885200L;

    private Long mId;

    private OrderInfo mOrderInfo;

    private String mComments;

    private String mReviewee;

    /**
     * HashSet: entries that are equal to each other collapse into one, and insertion order is not
     * kept; the same holds for the actions set.
     */
    private Set<TechReviewQualityIssue> mQualityIssues = new HashSet<TechReviewQualityIssue>();

    private Set<TechReviewActionTaken> mActionsTaken = new HashSet<TechReviewActionTaken>();

    private String mReviewer;

    private Date mReviewedOn;

    public Long getId() {
        return mId;
    }

    /**
     * String form of the id.
     *
     * @return the id as a string, or null if there is no id
     */
    @Deprecated
    public String getIdStr() {
        // A missing id gives null rather than the text "null".
        if (mId == null) {
            return null;
        }
        return Long.toString(mId);
    }

    public void setId(Long id) {
        mId = id;
    }

    /**
     * Sets the id from its string form.
     *
     * @param id string representation of mId
     */
    @Deprecated
    public void setIdStr(String id) {
        // Long.parseLong throws NumberFormatException for text that is not a decimal long, such as
        // "12a"; null clears the id.
        mId = id != null ? Long.parseLong(id) : null;
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getReviewee() {
        return mReviewee;
    }

    public void setReviewee(String reviewee) {
        this.mReviewee = reviewee;
    }

    public Set<TechReviewQualityIssue> getQualityIssues() {
        // A read-only view backed by the internal set: later additions show through it, and a
        // caller trying to modify it gets UnsupportedOperationException.
        return Collections.unmodifiableSet(mQualityIssues);
    }

    public void addQualityIssue(TechReviewQualityIssue qualityIssue) {
        mQualityIssues.add(qualityIssue);
    }

    public void addAllQualityIssues(Collection<TechReviewQualityIssue> qualityIssues) {
        // Goes through addQualityIssue one element at a time; a null collection makes the loop
        // throw NullPointerException.
        for (TechReviewQualityIssue qualityIssue : qualityIssues) {
            addQualityIssue(qualityIssue);
        }
    }

    public void removeQualityIssue(TechReviewQualityIssue qualityIssue) {
        mQualityIssues.remove(qualityIssue);
    }

    public Set<TechReviewActionTaken> getActionsTaken() {
        return Collections.unmodifiableSet(mActionsTaken);
    }

    public void addActionTaken(TechReviewActionTaken actionTaken) {
        mActionsTaken.add(actionTaken);
    }

    public void removeActionTaken(TechReviewActionTaken actionTaken) {
        mActionsTaken.remove(actionTaken);
    }

    public void addAllActionsTaken(Collection<TechReviewActionTaken> actionsTaken) {
        // Calls addAll directly rather than addActionTaken; the resulting set contents are the
        // same.
        mActionsTaken.addAll(actionsTaken);
    }

    public String getReviewer() {
        return mReviewer;
    }

    public void setReviewer(String reviewer) {
        this.mReviewer = reviewer;
    }

    public Date getReviewedOn() {
        return mReviewedOn;
    }

    public void setReviewedOn(Date reviewedOn) {
        mReviewedOn = reviewedOn;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields as equals, so equal reviews hash equally; changing any of
        // them while the review sits in a hash-based collection leaves it stored under its old
        // hash.
        result = prime * result + ((mOrderInfo == null) ? 0 : mOrderInfo.hashCode());
        result = prime * result + ((mReviewedOn == null) ? 0 : mReviewedOn.hashCode());
        result = prime * result + ((mReviewer == null) ? 0 : mReviewer.hashCode());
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
        TechReview other = (TechReview)obj;
        if (mOrderInfo == null) {
            if (other.mOrderInfo != null) {
                return false;
            }
        } else if (!mOrderInfo.equals(other.mOrderInfo)) {
            return false;
        }
        // Date.equals compares the millisecond instant, so two dates on the same day but at
        // different times are unequal.
        if (mReviewedOn == null) {
            if (other.mReviewedOn != null) {
                return false;
            }
        } else if (!mReviewedOn.equals(other.mReviewedOn)) {
            return false;
        }
        if (mReviewer == null) {
            if (other.mReviewer != null) {
                return false;
            }
        } else if (!mReviewer.equals(other.mReviewer)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so unsaved reviews print as "[id:null]".
        return "[id:" + mId + "]";
    }
}
