/*
 * Keeps one immutable label per date filter; all the work happens in the constructor, and getLabel
 * only returns the stored string.
 */
package com.syrobex.patientsearch.lib;

/**
 * A date filter offered on the search form, read from its configuration value. As in the search
 * fields, '%' in the label stands for '#'.
 */
public class DateFilter {

    private final String mLabel;

    public DateFilter(String config) {
        // A null config throws NullPointerException; an empty config gives an empty label.
        mLabel = config.replace('%', '#');
    }

    public String getLabel() {
        return mLabel;
    }
}
