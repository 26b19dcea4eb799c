/*
 * Table model for one category that serves rows from a replaceable filtered list, which starts as
 * all templates of the wrapped TemplateListModel. setFilteredItems swaps that list and fires a
 * full data change so the table redraws.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class TemplateListTableModel extends GenericTableModel<TemplateListModel, TemplateItem> {

    private final List<TemplateItem> mFilteredItems = Lists.newArrayList();

    public TemplateListTableModel(TemplateListModel model, TemplateListTableStructure tableStructure) {
        super(model, tableStructure);
        setFilteredItems(model.getAllTemplates());
    }

    @Override
    public int getRowCount() {
        // Row count follows the filtered list, not the full model, so row indexes passed to getRow
        // are positions in the filtered list.
        return mFilteredItems.size();
    }

    @Override
    protected TemplateItem getRow(int row) {
        return mFilteredItems.get(row);
    }

    @Override
    protected List<TemplateItem> getRows() {
        // Returns a copy, so callers cannot change the filtered list, and a list they hold is not
        // altered by later setFilteredItems calls.
        return ImmutableList.copyOf(mFilteredItems);
    }

    public void setFilteredItems(List<TemplateItem> templates) {
        // Clearing before adding makes each call a full replacement. With an empty list the table
        // shows zero rows.
        mFilteredItems.clear();
        mFilteredItems.addAll(templates);
        fireTableDataChanged();
    }
}
