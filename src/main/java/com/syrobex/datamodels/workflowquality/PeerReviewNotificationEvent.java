/*
 * Mutable, serializable record of one peer-review notification event: an id, an event type, owner
 * and user ids, the insertion time, the time of the last attempt and a retry count. Every field is
 * set through a plain setter with no checks, so any of them may be null. equals and hashCode
 * compare all seven fields, and null matches only null.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;

public class PeerReviewNotificationEvent implements Serializable {
    /**
     * Nullable; two events with null ids are equal when every other field matches.
     */
    private Long mId;
    private NotificationEventType mType;
    private Long mOwnerId;
    private Long mUserId;
    /**
     * Setters store the caller's Date object itself, so changing that Date afterwards changes this
     * event and its hash.
     */
    private Date mInsertTime;
    private Date mLastAttemptTime;
    /**
     * Boxed, so an unset count stays null rather than 0, and equals tells null and 0 apart.
     */
    private Integer mRetries;

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public NotificationEventType getType() {
        return mType;
    }

    public void setType(NotificationEventType type) {
        mType = type;
    }

    public Long getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(Long ownerId) {
        mOwnerId = ownerId;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        mUserId = userId;
    }

    public Date getInsertTime() {
        return mInsertTime;
    }

    public void setInsertTime(Date insertTime) {
        mInsertTime = insertTime;
    }

    public Date getLastAttemptTime() {
        return mLastAttemptTime;
    }

    public void setLastAttemptTime(Date lastAttemptTime) {
        mLastAttemptTime = lastAttemptTime;
    }

    public Integer getRetries() {
        return mRetries;
    }

    public void setRetries(Integer retries) {
        mRetries = retries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeerReviewNotificationEvent that = (PeerReviewNotificationEvent) o;

        if (mId != null ? !mId.equals(that.mId) : that.mId != null) {
            return false;
        }
        if (mInsertTime != null ? !mInsertTime.equals(that.mInsertTime) : that.mInsertTime != null) {
            return false;
        }
        if (mLastAttemptTime != null
                ? !mLastAttemptTime.equals(that.mLastAttemptTime)
                : that.mLastAttemptTime != null) {
            return false;
        }
        if (mOwnerId != null ? !mOwnerId.equals(that.mOwnerId) : that.mOwnerId != null) {
            return false;
        }
        if (mRetries != null ? !mRetries.equals(that.mRetries) : that.mRetries != null) {
            return false;
        }
        // Compared by reference, which also handles null on either side.
        if (mType != that.mType) {
            return false;
        }
        if (mUserId != null ? !mUserId.equals(that.mUserId) : that.mUserId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal events share a hash; an event with every field
        // null hashes to 0.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mOwnerId != null ? mOwnerId.hashCode() : 0);
        result = 31 * result + (mUserId != null ? mUserId.hashCode() : 0);
        result = 31 * result + (mInsertTime != null ? mInsertTime.hashCode() : 0);
        result = 31 * result + (mLastAttemptTime != null ? mLastAttemptTime.hashCode() : 0);
        result = 31 * result + (mRetries != null ? mRetries.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, and null fields print as the word null.
        return "PeerReviewNotificationEvent{" + "mId="
                + mId
                + ", mType="
                + mType
                + ", mOwnerId="
                + mOwnerId
                + ", mUserId="
                + mUserId
                + ", mInsertTime="
                + mInsertTime
                + ", mLastAttemptTime="
                + mLastAttemptTime
                + ", mRetries="
                + mRetries
                + '}';
    }
}
