/*
 * Persists and restores an EnhancedJXTable's visible columns with widths, sort keys and horizontal
 * scroll setting, while subclasses supply the storage through the abstract load and save hooks.
 * savePreferences merges a burst of change notifications into one deferred write on the event
 * queue, using the mSaveRequested flag. savePreferencesInternal turns columns and sort keys into
 * parallel string lists for those hooks. loadPreferences reads stored state, uses the caller's
 * defaults when a stored list is empty, then applies visibility, column order, sort keys and
 * scrolling in that order.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public abstract class AbstractEnhancedJXTablePreferencesSupport implements EnhancedJXTablePreferencesSupport {

    private final EnhancedJXTable mTable;

    /**
     * True from the moment a deferred save is queued until it runs, so calls made in between queue
     * nothing more.
     */
    boolean mSaveRequested = false;
    
    public static final String SORT_ORDER_ASCENDING = "ascending";
    public static final String SORT_ORDER_DESCENDING = "descending";
    public static final String SORT_ORDER_UNSORTED = "unsorted";

    /**
     * Return visible columns, in the order they must be set to the table, and with the widths
     * they must receive as well.
     * 
     * @return Linked hash map of visible columns. Must be ordered in the same order as the columns
     * when they are returned by the underlying preferences storage.
     */
    protected abstract LinkedHashMap<TableColumn, Integer> loadVisibleColumns();
    
    protected abstract List<SortKey> loadColumnSortOrder();
    
    protected abstract boolean loadHorizontalScrollbarEnabled();
    
    protected abstract void saveVisibleColumns(List<String> columnIdentifiers, List<String> columnWidths);
    
    protected abstract void saveSortOrder(List<String> columnIdentifiers, List<String> columnSortOrders);
    
    protected abstract void saveHorizontalScrollbarEnabled(boolean enabled);
    
    public AbstractEnhancedJXTablePreferencesSupport(EnhancedJXTable table) {
        mTable = table;
    }
    
    @Override
    public final void savePreferences() {
        // For example, three column moves handled in one event: the first call queues a task, the
        // next two return here, and the task writes once.
        if (mSaveRequested) {
            return;
        } else {
            // Prevent refiring several times if a whole sequence of column
            // operations is done
            mSaveRequested = true;
        }
        
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Reset the flag for the next operation
                mSaveRequested = false;

                savePreferencesInternal();
            }
        });
    }

    /**
     * Writes the table's columns, sort and scroll bar setting now.
     */
    public final void savePreferencesInternal() {
        saveVisibleColumns();
        saveSortOrder();
        saveHorizontalScrollbarEnabled(getTable().isHorizontalScrollEnabled());
    }
    
    final void saveVisibleColumns() {
        // Takes the table's current columns in display order; identifier i and width i go to the
        // same position of the two lists, e.g. a column 120 wide gives "120".
        List<TableColumn> columns = getTable().getColumns();

        List<String> identifiers = new ArrayList<String>(columns.size());
        List<String> widths = new ArrayList<String>(columns.size());
        for (TableColumn column : columns) {
            // Identifiers are stored by toString, so they must produce the same text on the next
            // run for loading to find the column.
            identifiers.add(column.getIdentifier().toString());
            widths.add("" + column.getWidth());
        }

        saveVisibleColumns(identifiers, widths);
    }

    final void saveSortOrder() {
        // Sort keys hold model indices, which getColumnByModelIndex maps back to columns so the
        // identifier is stored instead of the index.
        List<? extends SortKey> sortKeys = getTable().getSortController().getSortKeys();

        List<String> identifiers = new ArrayList<String>(sortKeys.size());
        List<String> sortOrders = new ArrayList<String>(sortKeys.size());
        for (SortKey sortKey : sortKeys) {
            TableColumn column = getColumnByModelIndex(sortKey.getColumn());
            SortOrder sortOrder = sortKey.getSortOrder();
            
            identifiers.add(column.getIdentifier().toString());
            sortOrders.add(sortOrderToPreferenceValue(sortOrder));
        }
        
        saveSortOrder(identifiers, sortOrders);
    }
    
    @Override
    public final void loadPreferences(
            LinkedHashMap<Object, Integer> defaultColumns,
            LinkedHashMap<Object, SortOrder> defaultColumnSorts) {

        LinkedHashMap<TableColumn, Integer> visibleColumns = loadVisibleColumns();
        // An empty map means nothing was stored.
        if (visibleColumns.isEmpty()) {
            // No persisted column data. Use defaults.
            visibleColumns = lookupDefaultColumns(defaultColumns);
        }

        List<SortKey> sortKeys = loadColumnSortOrder();
        if (sortKeys.isEmpty()) {
            // No persisted sort order data. Use defaults.
            sortKeys = lookupDefaultSortKeys(defaultColumnSorts);
        }

        // This order is critical, both for columns and filters affected by
        // columns
        mTable.setVisibleColumns(visibleColumns);
        // setColumnOrder looks each listed column up in the column model, so the columns are made
        // visible before they are moved.
        mTable.setColumnOrder(visibleColumns);
        mTable.getSortController().setSortKeys(sortKeys);
        mTable.setHorizontalScrollEnabled(loadHorizontalScrollbarEnabled());
    }

    private LinkedHashMap<TableColumn, Integer> lookupDefaultColumns(LinkedHashMap<Object, Integer> defaultColumns) {
        // Keeps the caller's key order, which setColumnOrder later uses as display order;
        // getColumnByIdentifier throws IllegalArgumentException for an identifier no column has.
        LinkedHashMap<TableColumn, Integer> result = new LinkedHashMap<TableColumn, Integer>(defaultColumns.size());
        
        for (Object identifier : defaultColumns.keySet()) {
            result.put(getTable().getColumnByIdentifier(identifier), defaultColumns.get(identifier));
        }
        
        return result;
    }
    
    private TableColumn getColumnByModelIndex(int modelIndex) {
        // getColumns(true) includes hidden columns, so a sort key on a hidden column still
        // resolves.
        List<TableColumn> columns = getTable().getColumns(true);
        
        for (TableColumn column : columns) {
            if (column.getModelIndex() == modelIndex) {
                return column;
            }
        }
        
        // Reached when a sort key names a model index that no column has; saveSortOrder then fails
        // and nothing is saved.
        throw new IllegalArgumentException("No column with model index: " + modelIndex);
    }

    private List<SortKey> lookupDefaultSortKeys(LinkedHashMap<Object, SortOrder> defaultSortOrders) {
        List<SortKey> result = new ArrayList<SortKey>();
        
        for (Object identifier : defaultSortOrders.keySet()) {
            // For example, a default of ASCENDING for a column whose model index is 2 yields
            // SortKey(ASCENDING, 2).
            int modelIndex = getTable().getColumnByIdentifier(identifier).getModelIndex();
            SortOrder sortOrder = defaultSortOrders.get(identifier);
            result.add(new SortKey(sortOrder, modelIndex));
        }
        
        return result;
    }
    
    protected EnhancedJXTable getTable() {
        return mTable;
    }
    
    public static String sortOrderToPreferenceValue(SortOrder sortOrder) {
        String sortOrderStr;
        if (sortOrder == SortOrder.ASCENDING) {
            sortOrderStr = SORT_ORDER_ASCENDING;
        }
        else if (sortOrder == SortOrder.DESCENDING) {
            sortOrderStr = SORT_ORDER_DESCENDING;
        }
        else {
            // Any other value, including null, is written as "unsorted".
            sortOrderStr = SORT_ORDER_UNSORTED;
        }
        return sortOrderStr;
    }
    
    /**
     * @return SortOrder.ASCENDING, SortOrder.DESCENDING, or SortOrder.UNSORTED.
     */
    public static SortOrder preferenceValueToSortOrder(String s) {
            SortOrder sortOrder;
            // Calling equals on the constant means a null or unknown string falls through to
            // UNSORTED without throwing.
            if (SORT_ORDER_ASCENDING.equals(s)) {
                sortOrder = SortOrder.ASCENDING;
            }
            else if (SORT_ORDER_DESCENDING.equals(s)) {
                sortOrder = SortOrder.DESCENDING;
            }
            else {
                sortOrder = SortOrder.UNSORTED;
            }
            return sortOrder;
    }
}
