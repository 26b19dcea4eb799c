/*
 * Holds a communication record about a result: accession number, who entered it and when, status,
 * priority and level, completion and assignment details, and its follow-ups. Status is an enum
 * that can be parsed from either a one-letter code or its constant name. The static status arrays
 * group constants into completed, pending and new sets that isCompleted and callers test against.
 * Beyond accessors, the class derives time until due from entered time plus the level's due
 * interval and validates required fields and completion pairing in checkConsistent. It also orders
 * records oldest first through the entered-time comparator.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.user.Actor;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import java.util.HashMap;
import java.util.Map;

public class ResultCommunication {

    /**
     * DONE and ACKNOWLEDGED count as completed; ALL_PENDING and RAD_PENDING belong to none of the
     * three groups.
     */
    public static final ResultCommunication.Status[] COMPLETED_STATUSES = { ResultCommunication.Status.DONE,
            ResultCommunication.Status.ACKNOWLEDGED };
    /**
     * UNKNOWN is in the pending set, so a status code that getStatus cannot match still counts as
     * pending.
     */
    public static final ResultCommunication.Status[] PENDING_STATUSES = { ResultCommunication.Status.IN_PROGRESS,
            ResultCommunication.Status.TO_BE_CALLED, ResultCommunication.Status.VIEWED,
            ResultCommunication.Status.UNKNOWN };
    /**
     * Only TO_BE_CALLED counts as new, and it is also in the pending set.
     */
    public static final ResultCommunication.Status[] NEW_STATUSES = { ResultCommunication.Status.TO_BE_CALLED };

    /**
     * Priority is held as a string code in mPriority; these are the two codes given names here.
     */
    public static final String PRIORITY_URGENT = "1";
    public static final String PRIORITY_IMPORTANT = "2";

    private ResultCommunicationId mCommunicationId;
    private String mAccessionNumber;
    private Actor mEnteredBy;
    private Date mEnteredTime;
    private String mInstruction;
    private Actor mCompletedBy;
    private Date mCompletedTime;
    private ResultCommunication.Status mStatus;
    private String mPriority;
    private ResultPriorityLevel mLevel;
    private String mFinding;
    private String mCommunicatedTo;
    private Actor mAssignedTo;
    private Date mAssignedTime;
    private String mComment;
    private Date mLastModifiedTime;
    private List<CommunicationFollowup> mCommunicationFollowups;

    public ResultCommunication() {
    }

    /**
     * The copy is shallow because every setter assigns the reference it is given. The ID, actors,
     * dates, level and follow-up list are shared with the source, so adding to one record's
     * follow-up list changes the other's.
     */
    public ResultCommunication(final ResultCommunication pCommunication) {
        setResultCommunicationId(pCommunication.getResultCommunicationId());
        setAccessionNumber(pCommunication.getAccessionNumber());
        setEnteredBy(pCommunication.getEnteredBy());
        setEnteredTime(pCommunication.getEnteredTime());
        setInstruction(pCommunication.getInstruction());
        setCompletedBy(pCommunication.getCompletedBy());
        setCompletedTime(pCommunication.getCompletedTime());
        setStatus(pCommunication.getStatus());
        setPriority(pCommunication.getPriority());
        setCommunicationFollowups(pCommunication.getCommunicationFollowups());
        setLevel(pCommunication.getLevel());
        setFinding(pCommunication.getFinding());
        setCommunicatedTo(pCommunication.getCommunicatedTo());
        setAssignedTo(pCommunication.getAssignedTo());
        setAssignedTime(pCommunication.getAssignedTime());
        setComment(pCommunication.getComment());
        setLastModifiedTime(pCommunication.getLastModifiedTime());
    }

    public static List<ResultCommunication.Status> getCompletedStatuses() {
        // Wraps the public array in a fixed-size list view on each call; contains then uses enum
        // equality.
        return Arrays.asList(COMPLETED_STATUSES);
    }

    public boolean isCompleted() {
        // The null guard keeps a record without a status from counting as completed; every status
        // outside DONE and ACKNOWLEDGED returns false.
        return mStatus != null && getCompletedStatuses().contains(mStatus);
    }

    public boolean isAcknowledged() {
        return mStatus == ResultCommunication.Status.ACKNOWLEDGED;
    }

    public boolean isViewed() {
        return mStatus == ResultCommunication.Status.VIEWED;
    }

    public void setResultCommunicationId(final ResultCommunicationId pCommunicationId) {
        mCommunicationId = pCommunicationId;
    }

    public ResultCommunicationId getResultCommunicationId() {
        return mCommunicationId;
    }

    /**
     * @deprecated use {@link ResultCommunication#getResultCommunicationId()} to get the generic
     *             result communication ID instead.
     */
    @Deprecated
    public String getCommunicationId() {
        return mCommunicationId.getId();
    }

    /**
     * @deprecated use {@link ResultCommunication#setResultCommunicationId(ResultCommunicationId)}
     *             to set the generic result communication ID instead.
     */
    @Deprecated
    public void setCommunicationId(final String pCommunicationId) {
        mCommunicationId = ResultCommunicationId.createUnknownId(pCommunicationId);
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public void setAccessionNumber(final String pAccessionNumber) {
        mAccessionNumber = pAccessionNumber;
    }

    public Actor getEnteredBy() {
        return mEnteredBy;
    }

    public void setEnteredBy(final Actor pEnteredBy) {
        mEnteredBy = pEnteredBy;
    }

    public Date getEnteredTime() {
        return mEnteredTime;
    }

    public void setEnteredTime(final Date pEnteredTime) {
        mEnteredTime = pEnteredTime;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public void setInstruction(final String pInstruction) {
        mInstruction = pInstruction;
    }

    public Actor getCompletedBy() {
        return mCompletedBy;
    }

    public void setCompletedBy(final Actor pCompletedBy) {
        mCompletedBy = pCompletedBy;
    }

    public Date getCompletedTime() {
        return mCompletedTime;
    }

    public void setCompletedTime(final Date pCompletedTime) {
        mCompletedTime = pCompletedTime;
    }

    public ResultCommunication.Status getStatus() {
        return mStatus;
    }

    public void setStatus(final ResultCommunication.Status pStatus) {
        mStatus = pStatus;
    }

    public String getPriority() {
        return mPriority;
    }

    public void setPriority(final String pPriority) {
        mPriority = pPriority;
    }

    public List<CommunicationFollowup> getCommunicationFollowups() {
        return mCommunicationFollowups;
    }

    public void setCommunicationFollowups(final List<CommunicationFollowup> pCommunicationFollowups) {
        mCommunicationFollowups = pCommunicationFollowups;
    }

    public ResultPriorityLevel getLevel() {
        return mLevel;
    }

    public void setLevel(final ResultPriorityLevel pLevel) {
        mLevel = pLevel;
    }

    public String getFinding() {
        return mFinding;
    }

    public void setFinding(final String pFinding) {
        mFinding = pFinding;
    }

    public String getCommunicatedTo() {
        return mCommunicatedTo;
    }

    public void setCommunicatedTo(final String pCommunicatedTo) {
        mCommunicatedTo = pCommunicatedTo;
    }

    public Actor getAssignedTo() {
        return mAssignedTo;
    }

    public void setAssignedTo(final Actor pAssignedTo) {
        mAssignedTo = pAssignedTo;
    }

    public Date getAssignedTime() {
        return mAssignedTime;
    }

    public void setAssignedTime(final Date pAssignedTime) {
        mAssignedTime = pAssignedTime;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(final String pComment) {
        mComment = pComment;
    }

    public boolean isCommentAvailable() {
        return StringUtils.isNotBlank(mComment);
    }

    public Date getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public void setLastModifiedTime(final Date pLastModifiedTime) {
        mLastModifiedTime = pLastModifiedTime;
    }

    /**
     * Computes due time as entered time plus the level's due interval in minutes, minus the
     * current clock. Example: entered 09:00, due in 60 minutes, now 09:45 gives 15 minutes, or
     * 900000 ms; at 10:30 the result is -1800000, so a negative value means overdue. Entered time
     * and level must both be set.
     */
    public long getMillisUntilDue() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(getEnteredTime());
        // Calendar.add with MINUTE carries over into hours and days, so an interval that crosses
        // midnight lands on the next day.
        calendar.add(Calendar.MINUTE, getLevel().getDueInTime());

        final Date now = new Date();
        return calendar.getTimeInMillis() - now.getTime();
    }

    /**
     * Returns a new comparator on each call; it holds no state, so instances are interchangeable.
     */
    public static Comparator<ResultCommunication> createEnteredTimeComparator() {
        return new EnteredTimeComparator();
    }

    /**
     * Throws on the first missing field in a fixed order, so fixing one problem may reveal the
     * next. Instruction, level, finding, assignment and ID are not checked.
     */
    public void checkConsistent() {
        if (mAccessionNumber == null) {
            throw new IllegalStateException("accessionNumber not set");
        }
        if (mEnteredBy == null) {
            throw new IllegalStateException("entered by not set");
        }
        if (mEnteredTime == null) {
            throw new IllegalStateException("entered time not set");
        }
        if (mStatus == null) {
            throw new IllegalStateException("status not set");
        }
        if (mPriority == null) {
            throw new IllegalStateException("priority not set");
        }
        // Completion fields must be set together: both null for an open record, both set for a
        // completed one. Status is not cross-checked against them, so a DONE record without a
        // completer passes.
        if (mCompletedBy != null && mCompletedTime == null) {
            throw new IllegalStateException("completed by set but completed time not set");
        }
        if (mCompletedBy == null && mCompletedTime != null) {
            throw new IllegalStateException("completed time set but completed by not set ");
        }
    }

    /**
     * Hashes the same six fields that equals compares. ID, priority, instruction, assignment,
     * comment and follow-ups are left out, so two records with different IDs can be equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mAccessionNumber == null ? 0 : mAccessionNumber.hashCode());
        result = prime * result + (mEnteredBy == null ? 0 : mEnteredBy.hashCode());
        result = prime * result + (mEnteredTime == null ? 0 : mEnteredTime.hashCode());
        result = prime * result + (mFinding == null ? 0 : mFinding.hashCode());
        result = prime * result + (mLevel == null ? 0 : mLevel.hashCode());
        result = prime * result + (mStatus == null ? 0 : mStatus.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object pObj) {
        if (this == pObj) { return true; }
        if (pObj == null) { return false; }
        if (getClass() != pObj.getClass()) { return false; }
        final ResultCommunication other = (ResultCommunication) pObj;
        if (mAccessionNumber == null) {
            if (other.mAccessionNumber != null) { return false; }
        } else if (!mAccessionNumber.equals(other.mAccessionNumber)) { return false; }
        if (mEnteredBy == null) {
            if (other.mEnteredBy != null) { return false; }
        } else if (!mEnteredBy.equals(other.mEnteredBy)) { return false; }
        if (mEnteredTime == null) {
            if (other.mEnteredTime != null) { return false; }
        } else if (!mEnteredTime.equals(other.mEnteredTime)) { return false; }
        if (mFinding == null) {
            if (other.mFinding != null) { return false; }
        } else if (!mFinding.equals(other.mFinding)) { return false; }
        if (mLevel == null) {
            if (other.mLevel != null) { return false; }
        } else if (!mLevel.equals(other.mLevel)) { return false; }
        // Enum constants are singletons, so reference comparison is enough and also covers null on
        // either side.
        if (mStatus != other.mStatus) { return false; }
        return true;
    }

    @Override
    public String toString() {
        return "ResultCommunication{" +
               "communicationId='" + mCommunicationId + '\'' +
               ", accessionNumber='" + mAccessionNumber + '\'' +
               ", enteredBy=" + mEnteredBy +
               ", enteredTime=" + mEnteredTime +
               ", instruction='" + mInstruction + '\'' +
               ", completedBy=" + mCompletedBy +
               ", completedTime=" + mCompletedTime +
               ", status=" + mStatus +
               ", priority='" + mPriority + '\'' +
               ", level=" + mLevel +
               ", finding='" + mFinding + '\'' +
               ", communicatedTo='" + mCommunicatedTo + '\'' +
               ", assignedTo=" + mAssignedTo +
               ", assignedTime=" + mAssignedTime +
               ", comment='" + mComment + '\'' +
               ", follow-ups=" + mCommunicationFollowups +
               '}';
    }

    public enum Status {
        DONE("D"),
        ALL_PENDING("P"),
        IN_PROGRESS("I"),
        TO_BE_CALLED("T"),
        RAD_PENDING("R"),
        ACKNOWLEDGED("A"),
        VIEWED("V"),
        UNKNOWN("");

        /**
         * The code that getStatus matches against; it is package-visible rather than private.
         */
        String mStatusCode;
        /**
         * Built lazily on the first getStatus call, mapping each code to its constant; later calls
         * reuse it.
         */
        private static Map<String, Status> mStatusCodeMap;

        Status(final String pStatusCode) {
            mStatusCode = pStatusCode;
        }

        /**
         * Parses a one-letter code such as "D" to DONE; any code not in the map, including null,
         * yields UNKNOWN rather than an exception.
         */
        public static Status getStatus(final String pStatusCode) {
            if (mStatusCodeMap == null) {
                mStatusCodeMap = new HashMap<String, Status>();
                for (final Status status : Status.values()) {
                    mStatusCodeMap.put(status.getStatusCode(), status);
                }
            }
            final Status status = mStatusCodeMap.get(pStatusCode);
            return status == null ? UNKNOWN : status;
        }

        public String getStatusCode() {
            return mStatusCode;
        }

        /**
         * Looks up the correct enum value for the "symbolic" string. Returns UNKNOWN if no value was
         * found.
         *
         * @param pValue
         *            symbolic string
         * @return enum value or UNKNOWN if no value was found
         */
        public static Status lookup(final String pValue) {
            // Unlike getStatus, this matches the constant name, such as "DONE". valueOf throws
            // IllegalArgumentException for an unknown name and NullPointerException for null, and
            // both are caught below.
            try {
                return Status.valueOf(pValue);
            } catch (final Exception e) {
                return Status.UNKNOWN;
            }
        }
    }

    /**
     * Sorts ascending by entered time, oldest first, the reverse of CommunicationFollowup's
     * ordering; both records need a non-null entered time.
     */
    static final class EnteredTimeComparator implements Comparator<ResultCommunication> {
        @Override
        public int compare(final ResultCommunication pCommunication1,
                           final ResultCommunication pCommunication2) {
            return pCommunication1.getEnteredTime().compareTo(pCommunication2.getEnteredTime());
        }
    }
}
