/*
 * Column factory that lets its EnhancedJXTable finish each column after the standard SwingX
 * configuration.
 */
package com.syrobex.lib.guiutilities.table;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The column factory of an EnhancedJXTable: each column it configures is handed to the table's
 * customizeCreatedColumn, where the table sets its identifier and its own settings.
 */
public class CustomColumnFactory extends ColumnFactory {

    private final EnhancedJXTable mTable;

    public CustomColumnFactory(EnhancedJXTable table) {
        mTable = table;
    }

    @Override
    public void configureTableColumn(TableModel model, TableColumnExt columnExt) {
        super.configureTableColumn(model, columnExt);
        // Called after the base configuration, so whatever the table sets replaces what the
        // factory derived from the model.
        mTable.customizeCreatedColumn(columnExt);
    }
}
