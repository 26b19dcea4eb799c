/*
 * Adapts ManageTemplateModel to the generic table model, reading rows directly from it on each
 * call and allowing edits only in columns that are not listed as read-only.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;
import java.util.Set;

public class ManageTemplateTableModel extends GenericTableModel<ManageTemplateModel, ManageTemplateRow> {

    /**
     * Of the seven ManageTemplateColumn identifiers, only ACTIVE is missing from this set, so it
     * is the only editable column.
     */
    private static final Set<GenericTableColumn> READ_ONLY_COLUMNS = CollectionUtilities.finalSet(new GenericTableColumn[] {
        ManageTemplateColumn.SCOPE,
        ManageTemplateColumn.DISPLAY_NAME,
        ManageTemplateColumn.WORK_TYPE,
        ManageTemplateColumn.ORGANIZATION_CODE,
        ManageTemplateColumn.MODALITY,
        ManageTemplateColumn.PROCEDURE_DESCRIPTION
    });

    public ManageTemplateTableModel(ManageTemplateModel model,
            GenericTableStructure<ManageTemplateModel, ManageTemplateRow> structure) {
        super(model, structure);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // Looks up the column identifier through the structure instead of comparing raw indexes,
        // so hiding WORK_TYPE does not shift the check.
        if (READ_ONLY_COLUMNS.contains(getStructure().getColumnIdentifier(columnIndex))) {
            return false;
        }

        return true;
    }

    @Override
    public int getRowCount() {
        // Counts all model rows, before any filtering is applied.
        return getRows().size();
    }

    @Override
    protected ManageTemplateRow getRow(int modelRowIndex) {
        // A negative index yields null here rather than an exception.
        return getModel().getTemplateRowAt(modelRowIndex);
    }

    @Override
    protected List<ManageTemplateRow> getRows() {
        return getModel().getTemplateRows();
    }

}
