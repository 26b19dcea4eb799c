/*
 * Swing table for MModal words: it takes its column structure from the table model, shows the
 * column control, allows multiple interval selection, then wires the header filters.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import javax.swing.ListSelectionModel;

public class MModalWordTable extends GenericTable<MModalWordModel, MModalWordTableModel, MModalWord> {

    public MModalWordTable(MModalWordTableModel model, final PreferenceNodeInterface preferenceNode,
                           final String people) {
        // The structure passed to super is the one MModalWordTableModel built in its constructor.
        super(model, model.getStructure(), preferenceNode, people, MModalWordColumn.class);

        setColumnControlVisible(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Runs only after the base class is constructed, because the filters are bound to this
        // table instance.
        getStructure().getFilters().configureFilters(this);

        //by default, if filtering a user won't be able to select a hidden word
        enableClearSelectionWhenFiltering();
    }

    @Override
    public MModalWordTableStructure getStructure() {
        return (MModalWordTableStructure) super.getStructure();
    }
}
