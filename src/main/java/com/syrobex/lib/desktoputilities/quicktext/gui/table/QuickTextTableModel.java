/*
 * Adapts QuickTextModel to the generic table model, reading rows and the row count straight from
 * the wrapped list.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class QuickTextTableModel extends GenericTableModel<QuickTextModel, MultiMethodQuickText> {
    public QuickTextTableModel(QuickTextModel model, QuickTextTableStructure structure) {
        super(model, structure);
    }

    @Override
    public int getRowCount() {
        return this.getRows().size();
    }

    @Override
    protected MultiMethodQuickText getRow(int rowIndex) {
        return getModel().getRowAt(rowIndex);
    }

    @Override
    protected List<MultiMethodQuickText> getRows() {
        return getModel().getRows();
    }

    /**
     * Replaces the rows first and then fires a full data change, so listeners read the new list;
     * firing before the swap would show the old rows.
     */
    public void setData(List<MultiMethodQuickText> data) {
        getModel().setQuickTexts(data);
        this.fireTableDataChanged();
    }
}
