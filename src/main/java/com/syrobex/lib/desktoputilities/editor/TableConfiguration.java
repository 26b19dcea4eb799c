/*
 * Immutable description of a table: a row count, a column count and an optional style name.
 */
package com.syrobex.lib.desktoputilities.editor;

/**
 * The shape and style of a table to insert into a document.
 */
public class TableConfiguration {

    private final int mRows;
    private final int mColumns;
    private final String mStyle;

    public TableConfiguration(int rows, int columns, String style) {
        mRows = rows;
        mColumns = columns;
        mStyle = style;
    }

    public int getRows() {
        return mRows;
    }

    public int getColumns() {
        return mColumns;
    }

    public String getStyle() {
        return mStyle;
    }

    @Override
    public String toString() {
        // A null style is left out: 3 rows, 2 columns and style "grid" give "Table 3x2 (grid)";
        // without a style the result is "Table 3x2".
        return "Table " + mRows + "x" + mColumns + (mStyle == null ? "" : " (" + mStyle + ")");
    }
}
