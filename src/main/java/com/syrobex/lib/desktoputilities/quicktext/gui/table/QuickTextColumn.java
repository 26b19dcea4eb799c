/*
 * Three column identifiers for the quick text table, used wherever a GenericTableColumn is
 * expected.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public enum QuickTextColumn implements GenericTableColumn {
    SCOPE,
    NAME,
    SHORTCUT;
}
