/*
 * Immutable pair of an optional string and an optional number, fixed at construction.
 */
package com.syrobex.lib.desktoputilities.adhoc;

/**
 * The value of an ad hoc column for one order: a string, a number, or neither.
 */
public class AdHocColumnValue {

    private final String mStringValue;
    private final Number mNumberValue;

    /**
     * Nothing is checked here, so both values may be set at once, or both left null.
     */
    public AdHocColumnValue(String stringValue, Number numberValue) {
        mStringValue = stringValue;
        mNumberValue = numberValue;
    }

    public String getStringValue() {
        return mStringValue;
    }

    public Number getNumberValue() {
        return mNumberValue;
    }
}
