/*
 * Per-order dictation states; toString returns the display label (for example "Warning") instead
 * of the constant name.
 */
package com.syrobex.rwl.dictation;

public enum OrderDictationState {

    DICTATION("Dictation"),
    ADDENDUM("Addendum"),
    WARNING_PANEL("Warning"),
    ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT("Addendum blocked for preliminary report");

    private final String mUiString;

    private OrderDictationState(final String aUiString) {

        mUiString = aUiString;
    }

    @Override
    public String toString() {

        return mUiString;
    }
}
