/*
 * Holds one field's value and comparator and formats them as two URL query pairs.
 */
package com.syrobex.viewer.patientsearch.client.search;

import StringUtilities.StringEncoder;

import com.syrobex.lib.logging.DebugManager;

/**
 * One search field: its value and how the server compares with it, each sent under its own
 * parameter name.
 */
public class SearchCriterion {
    private final String value;
    private final String comparator;
    private final String fieldName;
    private final String comparatorName;

    public SearchCriterion(String value, String comparator, String fieldName, String comparatorName) {
        this.value = value;
        this.comparator = comparator;
        this.fieldName = fieldName;
        this.comparatorName = comparatorName;
    }

    String toParameters() {
        // Only the value is URL-encoded. For example, field name, value DOE, comparator name
        // nameOp and comparator 1 give "&name=DOE&nameOp=1".
        return "&" + fieldName + "=" + StringEncoder.urlEncode(value, DebugManager.getDefault())
            + "&" + comparatorName + "=" + comparator;
    }
}
