/*
 * Names the kinds of review aggregation, each with a camel-case code, and maps a code string back
 * to its constant.
 */
package com.syrobex.datamodels.workflowquality;

public enum AggregationType {
    CONCURRING_REVIEWS("concurringReviews"), DEVIATING_REVIEWS("deviatingReviews"), SCORE_COUNTS("scoreCounts"),REVIEW_COUNTS("reviewCounts");

    private String mType;

    private AggregationType(String type) {
        this.mType = type;
    }

    public String getName() {
        return mType;
    }

    public static AggregationType getType(String type) {
        // Exact, case-sensitive match: "scoreCounts" gives SCORE_COUNTS, while any other string,
        // or null, gives null.
        for (AggregationType aggType : AggregationType.values()) {
            if (aggType.getName().equals(type)) {
                return aggType;
            }
        }
        return null;
    }
}
