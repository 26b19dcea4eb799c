/*
 * Holds an author's template update state and the time of its last update, all fixed at
 * construction. isOlder compares that time with another update time, and equality and hashing use
 * all three fields together, so two statuses match only when author, state and time all agree.
 */
package com.syrobex.multimethodreporting.lib;

import java.util.Date;
import java.util.Objects;

/**
 * The state of the templates of one author on the server, and when they were last updated.
 */
public class ReportTemplateServerStatus
{
    public enum UpdateStatus
    {
        UNINITIALIZED, INITIALIZING, SYNCHRONIZING, SYNCHRONIZED
    }

    private final String mAuthorId;
    private final UpdateStatus mStatus;
    private final Date mLastUpdated;

    public ReportTemplateServerStatus(String authorId, UpdateStatus status, Date lastUpdated)
    {
        mAuthorId = authorId;
        mStatus = status;
        mLastUpdated = lastUpdated;
    }

    public String getAuthorId()
    {
        return mAuthorId;
    }

    public UpdateStatus getStatus()
    {
        return mStatus;
    }

    public Date getLastUpdated()
    {
        return mLastUpdated;
    }

    /**
     * Whether these templates predate the given update time. Templates never updated are older
     * than any update.
     */
    public boolean isOlder(Date lastUpdated)
    {
        // An unknown comparison time never makes these templates older.
        if (lastUpdated == null) {
            return false;
        }
        // The comparison is strict: a last update of 10:00 checked against 10:00 gives false,
        // while a null own time gives true against any non-null time.
        return mLastUpdated == null || mLastUpdated.before(lastUpdated);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mAuthorId, mStatus, mLastUpdated);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReportTemplateServerStatus other = (ReportTemplateServerStatus)obj;
        // Enum states compare by identity; author and time compare with Objects.equals, so two
        // nulls match.
        return Objects.equals(mAuthorId, other.mAuthorId) && mStatus == other.mStatus
                && Objects.equals(mLastUpdated, other.mLastUpdated);
    }
}
