/*
 * Builds reading slot views from a group model. createTables makes one table per group, from
 * either the filtered or the unfiltered list. Each table gets that group's shown rows plus the
 * same group's full rows, looked up by allocation group id. createReadingSlotComponent wraps the
 * tables in a single scroll pane for SINGLE_GROUP, or in a tabbed component otherwise. An inert
 * empty component and the shared scroll pane setup are also provided here.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.readingslotservice.lib.AllocationGroupingCriterion;
import com.syrobex.rwl.readingslot.table.ReadingSlotModel;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableComponent;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableModel;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableStructure;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeListener;

public class ReadingSlotComponentUtils {

    static ReadingSlotComponent createEmptyComponent() {
        // Every method does nothing or returns an empty selection. getComponent returns a new
        // empty JPanel on each call.
        return new ReadingSlotComponent() {
            @Override
            public void setSelectedItem(int groupIndex, int rowIndex) {}

            @Override
            public void dispose() {}

            @Override
            public void setOccupationStatus(int lineNumber, boolean isOccupied) {}

            @Override
            public List<ReadingSlotRow> getSelectedRows() {
                return ImmutableList.of();
            }

            @Override
            public JComponent getComponent() {
                return new JPanel();
            }

            @Override
            public void setChangeListener(ChangeListener changeListener) {}
        };
    }

    public static ReadingSlotComponent createReadingSlotComponent(AllocationGroupingCriterion groupingCriterion,
                                                                  List<ReadingSlotTableComponent> tables) {
        // SINGLE_GROUP uses only the first table, so the list must not be empty. Otherwise get(0)
        // throws.
        if (groupingCriterion.equals(AllocationGroupingCriterion.SINGLE_GROUP)) {
            return new PaneReadingSlotComponent(tables.get(0));
        } else {
            return new TabbedPaneReadingSlotComponent(tables);
        }
    }

    static JScrollPane createSrollPane(Component comp) {
        JScrollPane pane = new JScrollPane(comp);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Adds an 8 pixel gap above the table and none on the other sides.
        pane.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        return pane;
    }

    static List<ReadingSlotTableComponent> createTables(ReadingSlotGroupModel readingSlotModel, boolean forFilteredGroups,
                                                        PreferenceNodeInterface dsPrefNode, String tableId) {
        List<ReadingSlotTableComponent> tables = Lists.newArrayList();

        ImmutableList<ReadingSlotGroup> groups = forFilteredGroups ? readingSlotModel.getFilteredGroups() : readingSlotModel.getUnfilteredGroups();

        // With no groups, an empty list is returned and the row map is never built.
        if (groups.isEmpty()) {
            return tables;
        }

        // unfiltered rows of every group, keyed by allocation group id
        Map<String, ImmutableList<ReadingSlotRow>> unfilteredGroupRows = toRowMap(readingSlotModel.getUnfilteredGroups());

        // Tables follow the group order. Filtered groups keep their ids, so each lookup finds that
        // group's full rows, and the group title becomes the table's name.
        groups.stream().forEach((group) -> tables.add(createTable(group.getReadingSlotRows(),
                        unfilteredGroupRows.get(group.getAllocationGroupId()), group.getFormattedTitle(), dsPrefNode, tableId)));
        return tables;
    }

    private static ReadingSlotTableComponent createTable(List<ReadingSlotRow> filteredRows, List<ReadingSlotRow> unfilteredRows,
                                                         String title, PreferenceNodeInterface dsPrefNode, String tableId) {
        ReadingSlotTableStructure tableStructure = new ReadingSlotTableStructure();
        // The model starts empty. Rows are set only after the structure is registered as a
        // listener, so the structure receives the events caused by setData.
        ReadingSlotTableModel tableModel = new ReadingSlotTableModel(new ReadingSlotModel(ImmutableList.of()), tableStructure);

        ReadingSlotTableComponent table = new ReadingSlotTableComponent(tableModel, dsPrefNode, tableId);
        tableModel.addTableModelListener(tableStructure);
        table.getModel().setData(filteredRows, unfilteredRows);
        table.setName(title);
        return table;
    }

    private static Map<String, ImmutableList<ReadingSlotRow>> toRowMap(List<ReadingSlotGroup> groups) {
        // Collectors.toMap throws IllegalStateException if two groups share an allocation group
        // id.
        return groups.stream().collect(Collectors.toMap(ReadingSlotGroup::getAllocationGroupId, ReadingSlotGroup::getReadingSlotRows));
    }
}
