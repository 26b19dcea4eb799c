/*
 * Names the time spans by which values are grouped, each with a lowercase code, and maps a code
 * string back to its constant.
 */
package com.syrobex.datamodels.workflowquality;

public enum AggregationRangeLevel {
    DAY("day"), WEEK("week"), MONTH("month"), YEAR("year");

    private String mCode;

    private AggregationRangeLevel(String code) {
        mCode = code;
    }

    public String getName() {
        return mCode;
    }

    public static AggregationRangeLevel getAggregationRange(String name) {
        // Linear, case-sensitive match on the code: "week" gives WEEK, while "WEEK", an unknown
        // code or null gives null.
        for (AggregationRangeLevel range : AggregationRangeLevel.values()) {
            if (range.getName().equals(name)) {
                return range;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For WEEK this builds AggregationRangeLevel{name='WEEK', ordinal=1, code='week'}.
        builder.append("AggregationRangeLevel{name='").append(name())
                .append("', ordinal=").append(ordinal())
                .append(", code='").append(getName())
                .append("'}");
        return builder.toString();
    }
}
