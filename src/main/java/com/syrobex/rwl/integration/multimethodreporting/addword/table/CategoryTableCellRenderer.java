/*
 * Table renderer that shows a Category cell by its label. setValue is the only hook, and any other
 * value, null included, is rendered unchanged.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.rwl.integration.multimethodreporting.addword.Category;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a word's category by its user interface label.
 */
class CategoryTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Category ? ((Category) value).getLabel() : value);
    }
}
