/*
 * Contract for a header editor bound to one column: a TableCellEditor that also holds that
 * column's filter values, is prepared with the triggering mouse press and reports changes to the
 * listener it is given.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.table.TableCellEditor;

public interface FilterHeaderEditor extends TableCellEditor {

    /**
     * FilterHeader keys both its editor and renderer maps by this id.
     */
    GenericTableColumn getColumnId();

    void prepareHeaderEditor(final MouseEvent e);

    void setFilterValues(List<?> filterValues);

    List<?> getFilterValues();

    void resetFilterValues();

    void setFilterListener(FilterHeaderListener filterHeaderListener);

}
