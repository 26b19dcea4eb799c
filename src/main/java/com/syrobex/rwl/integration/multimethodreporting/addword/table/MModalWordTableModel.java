/*
 * Adapts MModalWordModel to the generic Swing table model: rows come from the underlying model,
 * and the structure is built from its pronunciation flag.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import java.util.List;
import java.util.Set;

public class MModalWordTableModel extends GenericTableModel<MModalWordModel, MModalWord> {
    public MModalWordTableModel(MModalWordModel model) {
        super(model, new MModalWordTableStructure(model.supportsPronunciation()));
    }

    @Override
    public int getRowCount() {
        // getRows() copies the whole list on every call, so counting rows costs time in proportion
        // to the number of words.
        return getRows().size();
    }

    @Override
    protected MModalWord getRow(int rowIndex) {
        return getModel().getRowAt(rowIndex);
    }

    @Override
    protected List<MModalWord> getRows() {
        return getModel().getRows();
    }

    public void setData(Set<MModalWord> userWords) {
        getModel().setUserWords(userWords);
        // Replacing the words alone does not refresh the view; this event makes the table reread
        // every row.
        fireTableDataChanged();
    }
}
