/*
 * Names the categories of custom field, each with a numeric code, and looks up a constant by that
 * code through a static map.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CustomUserFieldType {
    PEER_REVIEW_OPINION(1),
    PEER_REVIEW_ACTION(2),
    TECHNICAL_QC_ISSUE(3),
    TECHNICAL_QC_ACTION(4);

    private static final Map<Integer, CustomUserFieldType> lookup
        = new HashMap<Integer, CustomUserFieldType>();

    static {
       // Enum constants are created before this static block runs, so every constant is in the map
       // before get can be called; if two constants shared a code, only the later one would be
       // kept.
       for (CustomUserFieldType type : EnumSet.allOf(CustomUserFieldType.class))
            lookup.put(type.getCode(), type);
    }

    private int mCode;

    CustomUserFieldType(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public static CustomUserFieldType get(int code){
        // The int is boxed for the map lookup: get(3) gives TECHNICAL_QC_ISSUE, and a code outside
        // 1 to 4 gives null.
        return lookup.get(code);
    }
}
