/*
 * Adds column filter headers to the enhanced table. The constructor installs a FilterHeader as the
 * table header. Every filter query and update after that reaches it by casting getTableHeader().
 * Columns created later get their filter header cell from customizeCreatedColumn once that header
 * is present.
 */
package com.syrobex.lib.guiutilities.table;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeader;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderCellRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

public abstract class FilterableJXTable extends EnhancedJXTable implements FilterableTable {

    private final Map<GenericTableColumn, TernarySortOrder> mColumnSortOrders;

    /**
     * @param columnSortOrders sort order to be used in sorting the table according to a column for the first time.
     */
    public FilterableJXTable(TableModel dm, PreferenceNodeInterface preferences, String key,
    		Map<GenericTableColumn, TernarySortOrder> columnSortOrders) {
        super(dm, preferences, key);

        // Assigned after super() returns, so the super constructor runs without it, and the header
        // is built only after it is set.
        mColumnSortOrders = columnSortOrders;
        // Starts with no editor-to-renderer pairs.
        setFilterHeader(Collections.<FilterHeaderEditor, FilterHeaderCellRenderer>emptyMap());
    }

    public void setFilterHeader(Map<FilterHeaderEditor, FilterHeaderCellRenderer> editorsToRenderers) {
        setTableHeader(new FilterHeader(this, editorsToRenderers, mColumnSortOrders));
    }
    
    /**
     * Overriden because on resets the header on the table on setModel-like operations. If not for that we 
     * could override customizeCreatedColumn.
     */
    @Override
    public void setTableHeader(JTableHeader header) {
        super.setTableHeader(header);
        
        // The header's mouse listener was added to the replaced header, so it is added again here
        // to keep header clicks selecting whole columns.
        addColumnSelectionListener();
    }
    
    @Override
    protected void customizeCreatedColumn(TableColumnExt column) {
        super.customizeCreatedColumn(column);
        
        // We only have the FilterHeader installed in constuctor
        // Make sure we are initialized
        if (getFilterHeader() != null) {
            getFilterHeader().installColumnHeader(column);
        }
    }

    @Override
    public void addFilterHeaderListener(FilterHeaderListener listener) {
        getFilterHeader().addFilterHeaderListener(listener);
    }
    
    @Override
    public Set<ColumnFilterDefinition> getColumnFilterValues() {
        return getFilterHeader().getFilterValues();
    }
    
    @Override
    public void setColumnFilterValues(Set<ColumnFilterDefinition> filterValues) {
        // An empty set clears every filter, while a non-empty set only updates the columns it
        // lists and leaves the others as they were.
        if (filterValues.isEmpty()) {
            getFilterHeader().clearAllFilters();
        } else {
            for (ColumnFilterDefinition filterValue : filterValues) {
                getFilterHeader().setFilterValues(filterValue);
            }
        }
    }
    
    @Override
    public void setColumnFilterValuesAndBlankOthers(Set<ColumnFilterDefinition> filters) {
        // Because setColumnFilterValues leaves unlisted columns alone, the set is first passed
        // through the header's augmentWithEmptyColumns.
        setColumnFilterValues(getFilterHeader().augmentWithEmptyColumns(filters));
    }

    /**
     * getColumnByIdentifier also searches hidden columns, so a hidden column can be shown again;
     * an unknown identifier throws IllegalArgumentException.
     */
    public void setColumnVisible(GenericTableColumn column, boolean visible) {
        ((TableColumnExt) getColumnByIdentifier(column)).setVisible(visible);
    }

    /**
     * @return Null if no filter is for the column.
     */
    public ColumnFilterDefinition getColumnFilterValue(GenericTableColumn column) {
        Set<ColumnFilterDefinition> allColumnFilterValues = getColumnFilterValues();

        // Returns the first definition whose column is equal, in the iteration order of the
        // returned set.
        for (ColumnFilterDefinition filterDefinition : allColumnFilterValues) {
            if (filterDefinition.getColumn().equals(column)) {
                return filterDefinition;
            }
        }

        return null;
    }
    
    private FilterHeader getFilterHeader() {
        // Throws ClassCastException if a header other than a FilterHeader has been set.
        return (FilterHeader) getTableHeader();
    }

}
