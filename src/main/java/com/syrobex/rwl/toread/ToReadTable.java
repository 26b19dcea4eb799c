package com.syrobex.rwl.toread;

import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.generic.GenericAndLegacyPreferenceSupport;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.TodoTableStructure;

import java.util.Map;

public class ToReadTable extends TodoTable {

    public ToReadTable(TodoTableStructure structure,
        Map<FilterHeaderEditor, FilterHeaderCellRenderer> renderersByEditor,
        PreferenceNodeInterface preferenceNode) {
        // The column enum class and the "toread" color key given here tie this table to the
        // columns defined in ToReadTableStructure and to its own color set.
        super(structure, renderersByEditor, preferenceNode, "Todo Table", ToReadColumn.class,
                new TableColorsStruct("toread"));
    }

    /**
     * Column preferences are read and written through GenericAndLegacyPreferenceSupport, for the
     * ToReadColumn columns given to super.
     */
    @Override
    protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
            PreferenceNodeInterface preferenceNode, String preferencesName) {
        return new GenericAndLegacyPreferenceSupport<>(this, preferenceNode, preferencesName);
    }

}
