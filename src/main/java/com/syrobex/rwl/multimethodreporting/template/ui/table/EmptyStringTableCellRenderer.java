/*
 * Table cell renderer that shows the configured text for null or blank values, and otherwise shows
 * the value as usual.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import StringUtilities.StringCheck;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a blank string value as the given text.
 */
class EmptyStringTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final String mEmptyText;

    EmptyStringTableCellRenderer(final String emptyText) {
        mEmptyText = emptyText;
    }

    @Override
    protected void setValue(final Object value) {
        // Null is tested first, so toString is never called on a null value.
        super.setValue(value == null || StringCheck.isStringBlank(value.toString()) ? mEmptyText : value);
    }
}
