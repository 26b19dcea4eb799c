/*
 * Shows quick texts in a table with column control and multiple-interval selection, and wires in
 * the header filters from its structure. The column-to-filter map returned by the structure's
 * filters is kept, so callers can switch the scope filter between all, own and public quick texts,
 * or clear every filter.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils.FilterAccessibleTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ListSelectionModel;

public class QuickTextTable extends GenericTable<QuickTextModel, QuickTextTableModel, MultiMethodQuickText>
        implements FilterAccessibleTable {
    private Map<GenericTableColumn, MultiColumnPatternFilter> mFilterMapping;

    public QuickTextTable(QuickTextTableModel quickTextTableModel, PreferenceNodeInterface prefNode, String tableGroup) {
        super(quickTextTableModel, quickTextTableModel.getStructure(), prefNode, tableGroup, QuickTextColumn.class);
        setColumnControlVisible(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // This step needs the table already built, because the configurator is given this table.
        mFilterMapping = getStructure().getFilters().configureFilters(this);
    }

    public void filterAllQuickTexts() {
        filterByScope(Collections.emptyList());
    }

    public void filterMyQuickTexts() {
        // Own quick texts are the private ones, whose scope value is false; filterPublicQuickTexts
        // selects true instead.
        filterByScope(CollectionUtilities.finalList(new String[]{Boolean.FALSE.toString()}));
    }

    public void filterPublicQuickTexts() {
        filterByScope(CollectionUtilities.finalList(new String[]{Boolean.TRUE.toString()}));
    }

    @Override
    public Collection<MultiColumnPatternFilter> getAllMultiColumnFilters() {
        return mFilterMapping.values();
    }

    @Override
    public QuickTextTableStructure getStructure() {
        return (QuickTextTableStructure) super.getStructure();
    }

    public void clearAllFilters() {
        FilterAccessibleTable.clearFilters(this);
    }

    /**
     * Does nothing when the filter map has no SCOPE entry, which can happen when public quick
     * texts are not supported and the scope column is never created.
     */
    private void filterByScope(List<String> content) {
        Optional.ofNullable(mFilterMapping.get(QuickTextColumn.SCOPE))
                .ifPresent(filter -> GenericTableFilterUtils.setStringFilterContent(filter, content));
    }
}
