/*
 * Holds one follow-up note attached to a result communication: its own ID, the communication it
 * belongs to, who entered it, when, and the text. Instances are filled through either constructor
 * or the setters, and checkConsistent can be called afterwards to confirm the required fields are
 * present. The deprecated string-based constructor and accessors convert plain ID strings through
 * ResultCommunicationId.createUnknownId, so old and new callers share the same stored field.
 * Natural ordering puts the newest follow-ups first.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.user.Actor;

import java.util.Date;

public class CommunicationFollowup implements Comparable<CommunicationFollowup> {

    /**
     * Not checked by checkConsistent, so a follow-up without its own ID still passes; it does take
     * part in equals and hashCode.
     */
    private String mFollowupId;
    private ResultCommunicationId mCommunicationId;
    private Actor mEnteredBy;
    private Date mEnteredTime;
    private String mFollowupText;

    public CommunicationFollowup() {
    }

    public CommunicationFollowup(final String pFollowupId,
                                 final ResultCommunicationId pCommunicationId,
                                 final Actor pEnteredBy,
                                 final Date pEnteredTime,
                                 final String pFollowupText) {
        mFollowupId = pFollowupId;
        mCommunicationId = pCommunicationId;
        mEnteredBy = pEnteredBy;
        mEnteredTime = pEnteredTime;
        mFollowupText = pFollowupText;
    }

    /**
     * @deprecated use {@link CommunicationFollowup(final String pFollowupId,
     *                             final ResultCommunicationId pCommunicationId,
     *                             final Actor pEnteredBy,
     *                             final Date pEnteredTime,
     *                             final String pFollowupText)} instead.
     */

    @Deprecated
    public CommunicationFollowup(final String pFollowupId,
                                 final String pCommunicationId,
                                 final Actor pEnteredBy,
                                 final Date pEnteredTime,
                                 final String pFollowupText) {
        mFollowupId = pFollowupId;
        // A plain string carries no ID type, so it is wrapped as an unknown-kind ID;
        // getCommunicationId reads the string back through getId.
        mCommunicationId = ResultCommunicationId.createUnknownId(pCommunicationId);
        mEnteredBy = pEnteredBy;
        mEnteredTime = pEnteredTime;
        mFollowupText = pFollowupText;
    }

    public String getFollowupId() {
        return mFollowupId;
    }

    public void setFollowupId(final String pFollowupId) {
        mFollowupId = pFollowupId;
    }

    public void setResultCommunicationId(final ResultCommunicationId pCommunicationId) {
        mCommunicationId = pCommunicationId;
    }

    public ResultCommunicationId getResultCommunicationId() {
        return mCommunicationId;
    }

    /**
     * @deprecated use {@link CommunicationFollowup#getResultCommunicationId()} to get the generic
     *             result communication ID instead.
     */
    @Deprecated
    public String getCommunicationId() {
        // Needs a communication ID to have been set; after the no-argument constructor with no
        // setter call the field is null and this dereference fails.
        return mCommunicationId.getId();
    }

    /**
     * @deprecated use {@link CommunicationFollowup#setResultCommunicationId(ResultCommunicationId)}
     *             to set the generic result communication ID instead.
     */
    @Deprecated
    public void setCommunicationId(final String pCommunicationId) {
        mCommunicationId = ResultCommunicationId.createUnknownId(pCommunicationId);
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

    public String getFollowupText() {
        return mFollowupText;
    }

    public void setFollowupText(final String pFollowupText) {
        mFollowupText = pFollowupText;
    }

    /**
     * Sorts descending by entered time because the argument is compared to this, not the reverse.
     * Example: this at 10:00 and the other at 11:00 gives 11:00.compareTo(10:00) > 0, so this
     * sorts after the other and the newest comes first. Both entered times must be non-null.
     */
    @Override
    public int compareTo(final CommunicationFollowup pCommunicationFollowup) {
        return pCommunicationFollowup.getEnteredTime().compareTo(this.getEnteredTime());
    }

    /**
     * Checks fields in a fixed order and throws on the first missing one, so only one problem is
     * reported per call; the follow-up ID is not required.
     */
    public void checkConsistent() {
        if (mCommunicationId == null) { throw new IllegalStateException(
            "communication id not set"); }
        if (mEnteredBy == null) { throw new IllegalStateException("entered by not set"); }
        if (mEnteredTime == null) { throw new IllegalStateException("entered time not set"); }
        if (mFollowupText == null) { throw new IllegalStateException("followup text not set"); }
    }

    /**
     * Identity is follow-up ID, communication ID, author and entry time; the text is not compared,
     * so two follow-ups differing only in text are equal.
     */
    @Override
    public boolean equals(final Object pObject) {
        if (this == pObject) { return true; }
        if (pObject == null || getClass() != pObject.getClass()) { return false; }

        final CommunicationFollowup that = (CommunicationFollowup) pObject;

        if (mCommunicationId != null ? !mCommunicationId.equals(that.mCommunicationId)
                : that.mCommunicationId != null) { return false; }
        if (mEnteredBy != null ? !mEnteredBy.equals(that.mEnteredBy) : that.mEnteredBy != null) { return false; }
        if (mEnteredTime != null ? !mEnteredTime.equals(that.mEnteredTime)
                : that.mEnteredTime != null) { return false; }
        if (mFollowupId != null ? !mFollowupId.equals(that.mFollowupId)
                : that.mFollowupId != null) { return false; }

        return true;
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hash codes;
     * null fields contribute 0.
     */
    @Override
    public int hashCode() {
        int result = mFollowupId != null ? mFollowupId.hashCode() : 0;
        result = 31 * result + (mCommunicationId != null ? mCommunicationId.hashCode() : 0);
        result = 31 * result + (mEnteredBy != null ? mEnteredBy.hashCode() : 0);
        result = 31 * result + (mEnteredTime != null ? mEnteredTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommunicationFollowup{" +
               "followupId='" + mFollowupId + '\'' +
               ", communicationId='" + mCommunicationId + '\'' +
               ", enteredBy=" + mEnteredBy +
               ", enteredTime=" + mEnteredTime +
               ", followupText='" + mFollowupText + '\'' +
               '}';
    }

}
