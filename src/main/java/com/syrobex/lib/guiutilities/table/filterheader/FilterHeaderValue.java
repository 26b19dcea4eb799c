/*
 * Value stored on each filterable TableColumn, holding the plain title and the current filter
 * values. Both are required to be non-null, and the list is copied into an unmodifiable list, so
 * later changes to the caller's list do not reach it.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FilterHeaderValue {

    private final List<Object> mFilterValues;
    private final String mHeaderTitle;

    public FilterHeaderValue() {
        this("", Collections.emptyList());
    }

    public FilterHeaderValue(String headerTitle, List<?> filterValues) {
        if (headerTitle == null) {
            throw new NullPointerException("headerTitle cannot be null.");
        }
        if (filterValues == null) {
            throw new NullPointerException("filterValues cannot be null.");
        }
        mHeaderTitle = headerTitle;
        mFilterValues = Collections.unmodifiableList(new ArrayList<>(filterValues));
    }

    public List<Object> getFilterValues() {
        return mFilterValues;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    @Override
    public String toString() {
        return mHeaderTitle;
    }

}
