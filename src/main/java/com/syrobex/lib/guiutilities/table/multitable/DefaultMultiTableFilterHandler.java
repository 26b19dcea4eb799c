/*
 * Sends all filter reads and writes to a single master table, so several tables can share one
 * filter state. Until a master is set, getColumnFilterValues returns an empty set and both setters
 * do nothing. Filter-header listeners are collected here and attached to the master only inside
 * setMasterTable.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DefaultMultiTableFilterHandler<T extends GenericTable<?, ?, ?>> implements MultiTableFilterHandler<T> {

    private T mMasterPatientOrderTable = null;
    /**
     * Listeners kept so they can be attached to whichever master table is set later.
     */
    private final List<FilterHeaderListener> mFilterHeaderListeners = new ArrayList<FilterHeaderListener>();

    /**
     * Only stores the listener; a master table that is already set does not receive it until
     * setMasterTable is called again.
     */
    public void addFilterHeaderListener(FilterHeaderListener listener) {
        mFilterHeaderListeners.add(listener);
    }

    public Set<ColumnFilterDefinition> getColumnFilterValues() {
        if (mMasterPatientOrderTable == null) {
            return Collections.emptySet();
        }
        return mMasterPatientOrderTable.getColumnFilterValues();
    }

    public void setColumnFilterValues(Set<ColumnFilterDefinition> filterValues) {
        if (mMasterPatientOrderTable == null) {
            return;
        }
        mMasterPatientOrderTable.setColumnFilterValues(filterValues);
    }

    public void setColumnFilterValuesAndBlankOthers(Set<ColumnFilterDefinition> newFilterValues) {
        if (mMasterPatientOrderTable == null) {
            return;
        }
        mMasterPatientOrderTable.setColumnFilterValuesAndBlankOthers(newFilterValues);
    }

    /**
     * Passing null detaches the handler and turns every filter call into the no-master case. A
     * non-null table gets every listener registered so far.
     */
    public void setMasterTable(T masterPatientOrderTable) {
        mMasterPatientOrderTable = masterPatientOrderTable;
        if (mMasterPatientOrderTable != null) {
            for (FilterHeaderListener listener : mFilterHeaderListeners) {
                mMasterPatientOrderTable.addFilterHeaderListener(listener);
            }
        }
    }

    public T getMasterTable() {
        return mMasterPatientOrderTable;
    }
}
