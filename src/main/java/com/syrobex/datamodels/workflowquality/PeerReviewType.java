/*
 * Kinds of peer review, each with a lowercase code that parse() uses to map stored text back to a
 * constant, falling back to UNKNOWN.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.ArrayList;
import java.util.List;

public enum PeerReviewType {
    UNKNOWN("unknown"),
    /**
     * The code for AD_HOC is "manual", so parse("ad_hoc") returns UNKNOWN.
     */
    AD_HOC("manual"),
    FLAGGED("flagged"),
    ASSIGNED("assigned"),
    DOUBLEREAD("doubleread"),
    @Deprecated
    RETROSPECTIVE("retrospective"),
    ;

    private String mCode;

    PeerReviewType(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public static PeerReviewType parse(String code) {
        for (PeerReviewType type : PeerReviewType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return PeerReviewType.UNKNOWN;
    }

    @Override
    public String toString() {
        return "PeerReviewType{" + "name='" + name() + '\'' + ", ordinal=" + ordinal() + ", code='" + getCode() + '\''
                + '}';
    }

    /**
     * Returns a new mutable list holding FLAGGED then ASSIGNED on every call, so changes made by
     * one caller do not affect another.
     */
    public static List<PeerReviewType> flaggedAndAssigned() {
        return new ArrayList<PeerReviewType>() {
            {
                add(PeerReviewType.FLAGGED);
                add(PeerReviewType.ASSIGNED);
            }
        };
    }
}
