/*
 * Review states, each with a short lowercase code that parse() matches. The anonymized variants
 * count as pending or completed through isPending and isCompleted.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.Arrays;
import java.util.List;

public enum PeerReviewStatus {
    UNKNOWN("unknown"),
    PENDING("pending"),
    PENDING_ANONYMIZED("pending_anon"),
    COMPLETED("completed"),
    COMPLETED_ANONYMIZED("completed_anon"),
    ;

    private String mCode;

    PeerReviewStatus(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public boolean isCompleted() {
        return COMPLETED == this || COMPLETED_ANONYMIZED == this;
    }

    public boolean isPending() {
        return PENDING == this || PENDING_ANONYMIZED == this;
    }

    /**
     * Matches the code exactly and case-sensitively, not the name: "pending_anon" gives
     * PENDING_ANONYMIZED, while "PENDING" or null gives UNKNOWN.
     */
    public static PeerReviewStatus parse(String code) {
        for (PeerReviewStatus status : PeerReviewStatus.values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        return PeerReviewStatus.UNKNOWN;
    }

    public static List<PeerReviewStatus> anonymized() {
        // Returns a fixed-size list: set works, but add and remove throw.
        return Arrays.asList(PENDING_ANONYMIZED, COMPLETED_ANONYMIZED);
    }

    @Override
    public String toString() {
        return "PeerReviewStatus{" + "name='" + name() + '\'' + ", ordinal=" + ordinal() + ", code='" + getCode() + '\''
                + '}';
    }
}
