/*
 * Placeholder editor for a column that takes no filter: it always refuses editing, offers no
 * component or value, reports an empty filter list and ignores every setter and listener. Because
 * FilterHeader counts any column with a registered editor as filterable, such a column still gets
 * a FilterHeaderValue and is included by clearAllFilters and augmentWithEmptyColumns, but
 * editHeaderAt never opens it.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public class NoFilterHeaderEditor extends AbstractCellEditor implements FilterHeaderEditor {

    private final GenericTableColumn mColumn;

    public NoFilterHeaderEditor(GenericTableColumn column) {
        mColumn = column;
    }

    /**
     * The null component is not reached through editHeaderAt, which checks isCellEditable first
     * and stops at false.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return null;
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public GenericTableColumn getColumnId() {
        return mColumn;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return false;
    }

    @Override
    public List<Object> getFilterValues() {
        return Collections.emptyList();
    }

    @Override
    public void prepareHeaderEditor(MouseEvent e) {
    }

    @Override
    public void setFilterListener(FilterHeaderListener filterHeaderListener) {
    }

    @Override
    public void setFilterValues(List<?> filterValues) {
    }

    @Override
    public void resetFilterValues() {
    }

}
