/*
 * Immutable description of one table column, where toString joins the three values with vertical
 * bars. For example, key "Name", width 20 and field "patientName" give "Name|20|patientName".
 */
package com.syrobex.table.lib;

/**
 * A column of a table: its key, which is also its header, its width in characters and the field
 * of the rows it shows.
 */
public class TableColumnProperties {
    private final String mKey;
    private final int mColumnWidth;
    private final String mFieldName;

    public TableColumnProperties(String key, int columnWidth, String fieldName) {
        mKey = key;
        mColumnWidth = columnWidth;
        mFieldName = fieldName;
    }

    public String getKey() {
        return mKey;
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    public String getFieldName() {
        return mFieldName;
    }

    @Override
    public String toString() {
        return mKey + "|" + mColumnWidth + "|" + mFieldName;
    }
}
