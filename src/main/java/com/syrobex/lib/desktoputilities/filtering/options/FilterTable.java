/*
 * Shows filter list items in a generic table and offers them through a list-like container
 * interface, so callers can read and set the selection by item or by index. Selection calls go to
 * the table's selection model. Indexes are view rows. Model changes reach list listeners as
 * converted ListDataEvents.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 
 * A {@link GenericTable} to show the {@link FilterListItem} to the user
 */
public class FilterTable extends GenericTable<FilterItemModel, FilterItemTableModel, FilterListItem> implements
        FilterItemListContainer {

    public FilterTable(FilterItemTableModel model, FilterItemTableStructure structure,
            PreferenceNodeInterface preferenceNode, String preferenceKey) {
        super(model, structure, preferenceNode, preferenceKey, FilterItemTableStructure.FilterItemColumn.class);

        // Hooks the structure's filters onto this table once the superclass has built it with the
        // model, structure and column type.
        structure.getFilters().configureFilters(this);
    }

    @Override
    public void addListSelectionListener(ListSelectionListener listener) {
        getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public int getNumberOfFilters() {
        return getRowCount();
    }

    @Override
    public FilterListItem getSelectedFilterItem() {
        // Returns null when nothing is selected. With several rows selected, only the first entry
        // of getSelectedItems is returned.
        if (getSelectedItems().isEmpty()) {
            return null;
        } else {
            return getSelectedItems().get(0);
        }
    }

    @Override
    public int getSelectedIndex() {
        return getSelectedRow();
    }

    @Override
    public void selectIndex(int index) {
        // Out-of-range indexes, such as -1 for no selection, leave the selection as it is instead
        // of being passed to setRowSelectionInterval.
        if (index < 0 || index >= getRowCount()) {
            return;
        }
        setRowSelectionInterval(index, index);
    }

    @Override
    public List<FilterListItem> getSelectedFilterItems() {
        return getSelectedItems();
    }

    @Override
    public void addListDataListener(final ListDataListener listener) {
        getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent tableModelEvent) {
                // Every table change reaches the listener as contentsChanged, whatever its kind.
                // The TableModelEvent type (INSERT 1, UPDATE 0, DELETE -1) is copied unchanged
                // into the list event's type field, with the same first and last row.
                ListDataEvent listEvent = new ListDataEvent(tableModelEvent.getSource(),
                        tableModelEvent.getType(), tableModelEvent.getFirstRow(), tableModelEvent.getLastRow());

                listener.contentsChanged(listEvent);
            }
        });
    }

    @Override
    public FilterItemContainerModel getDataModel() {
        return getModel();
    }

    @Override
    public void selectItems(Collection<FilterListItem> filterListItems) {
        // Clearing first makes the given items the whole selection rather than an addition to it.
        // The adjusting flag set next lets listeners treat the intervals added below as one
        // change.
        clearSelection();
        getSelectionModel().setValueIsAdjusting(true);

        for (FilterListItem item : filterListItems) {
            // Each item's position in the model's row list is mapped to its view row, so a sorted
            // table selects the row that actually shows the item.
            int rowIndex = convertRowIndexToView(getModel().getRows().indexOf(item));
            getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
        }
        // notify listeners that users are done adjusting the selection
        getSelectionModel().setValueIsAdjusting(false);
    }

    @Override
    public void selectItem(FilterListItem filterListItem) {
        setSelectedItem(filterListItem);
    }
}
