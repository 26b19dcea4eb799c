/*
 * Immutable wrapper around a non-null FlagEventStatus, passed alongside a park acknowledgement;
 * equality compares only the status.
 */
package com.syrobex.worklist.workflow;

import java.util.Objects;

public class FlagEventResult {
    /**
     * Shared completed result; because equals looks at status alone, new
     * FlagEventResult(COMPLETED) equals it.
     */
    public static final FlagEventResult COMPLETED_RESULT = new FlagEventResult(FlagEventStatus.COMPLETED);

    private FlagEventStatus mStatus;

    public FlagEventResult(FlagEventStatus status) {
        mStatus = Objects.requireNonNull(status);
    }

    public FlagEventStatus getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "FlagEventResult [mStatus=" + mStatus + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FlagEventResult) {
            FlagEventResult result = (FlagEventResult) obj;
            return Objects.equals(mStatus, result.mStatus);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStatus);
    }

    public enum FlagEventStatus {
        COMPLETED,
        FAILED,
        PARTIAL
    }
}
