/*
 * Renders table cells that hold an Organization as the organization's code and hands any other
 * value to the default renderer unchanged.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an organization by its code; Organization.ALL_ORGANIZATION shows as "<Any>".
 */
class OrganizationRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(final Object value) {
        // A null cell fails the instanceof test and reaches the superclass as null, which shows an
        // empty text.
        super.setValue(value instanceof Organization ? ((Organization) value).getCode() : value);
    }
}
