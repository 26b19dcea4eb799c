/*
 * Pairs one template category with the table model that holds that category's templates, so the
 * multi-table can show each category as its own inner table, named after the category.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

/* Model for a grouping of template items */
public class MultiTemplateInnerTableModel implements InnerTableModel<TemplateListTableModel> {

    private final TemplateListTableModel mTableModel;
    private final TemplateCategory mTemplateCategory;

    public MultiTemplateInnerTableModel(TemplateCategory category, TemplateListTableModel model) {
        mTemplateCategory = category;
        mTableModel = model;
    }

    @Override
    public TemplateListTableModel getTableModel() {
        return mTableModel;
    }

    @Override
    public String getName() {
        // The category's name() value is used as this inner table's name.
        return mTemplateCategory.name();
    }

    public TemplateCategory getTemplateCategory() {
        return mTemplateCategory;
    }
}
