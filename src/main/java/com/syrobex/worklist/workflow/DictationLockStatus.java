/*
 * Immutable result of trying to take a dictation lock, with one of three shapes picked by the
 * constructor used. The no-argument form means SUCCESS with all strings null. The one-string form
 * means ERROR carrying a message, and the two-string form means FAILURE carrying the lock owner
 * and lock status. Equality and hashing use all four fields.
 */
package com.syrobex.worklist.workflow;

import java.util.Objects;

public class DictationLockStatus {
    private final String mLockOwner;
    private final String mLockStatus;
    private final String mOtherErrorMessage;
    private final StatusType mStatusType;

    public DictationLockStatus() {
        this(StatusType.SUCCESS, null, null, null);
    }

    /**
     * The null check runs after delegation, but the exception still keeps the partly built object
     * from reaching the caller.
     */
    public DictationLockStatus(String otherErrorMessage) {
        this(StatusType.ERROR, null, null, otherErrorMessage);

        if (otherErrorMessage == null) {
            throw new NullPointerException("errorMessage cannot be null.");
        }
    }

    /**
     * Owner and status are both required; either one null throws NullPointerException.
     */
    public DictationLockStatus(String lockOwner, String lockStatus) {
        this(StatusType.FAILURE, lockOwner, lockStatus, null);

        if (lockOwner == null) {
            throw new NullPointerException("lockOwner cannot be null.");
        }

        if (lockStatus == null) {
            throw new NullPointerException("lockStatus cannot be null.");
        }
    }

    /**
     * Accepts nulls freely; the public constructors enforce which fields each status type must
     * carry.
     */
    private DictationLockStatus(StatusType statusType, String lockOwner, String lockStatus, String otherErrorMessage) {
        mOtherErrorMessage = otherErrorMessage;
        mLockOwner = lockOwner;
        mLockStatus = lockStatus;
        mStatusType = statusType;
    }

    public String getLockOwner() {
        return mLockOwner;
    }

    public String getLockStatus() {
        return mLockStatus;
    }

    public String getOtherErrorMessage() {
        return mOtherErrorMessage;
    }

    public StatusType getStatusType() {
        return mStatusType;
    }

    /**
     * True only for the no-argument constructor's result; ERROR and FAILURE both count as not
     * successful.
     */
    public boolean isSuccess() {
        return mStatusType == StatusType.SUCCESS;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DictationLockStatus) {
            DictationLockStatus dlsObj = (DictationLockStatus) obj;
            return Objects.equals(mLockOwner, dlsObj.mLockOwner) && Objects.equals(mLockStatus, dlsObj.mLockStatus)
                    && Objects.equals(mStatusType, dlsObj.mStatusType)
                    && Objects.equals(mOtherErrorMessage, dlsObj.mOtherErrorMessage);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLockOwner, mLockStatus, mStatusType, mOtherErrorMessage);
    }

    @Override
    public String toString() {
        return "DictationLockStatus [mLockOwner=" + mLockOwner + ", mLockStatus=" + mLockStatus + ", mStatusType="
                + mStatusType + "]";
    }

    public enum StatusType {
        SUCCESS,
        ERROR,
        FAILURE
    }
}
