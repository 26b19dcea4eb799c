/*
 * Writes an edited active-state cell value into a row's preference objects and then tells the
 * table model that this row changed.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

public class TemplateActiveMutator implements Mutator<ManageTemplateRow> {

    private final ManageTemplateModel mModel;

    public TemplateActiveMutator(ManageTemplateModel model) {
        mModel = model;
    }

    @Override
    public void setValue(ManageTemplateRow row, Object value) {
        row.getPreferenceObjects().setActive((Boolean) value);
        // Notifying only after the update means the model sees the new active state when it
        // refreshes the row.
        mModel.rowChanged(row);
    }
}
