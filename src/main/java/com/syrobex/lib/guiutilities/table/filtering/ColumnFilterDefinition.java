/*
 * Describes a filter on one table column: the column plus an ordered list of accepted values. The
 * list is copied when the object is built and again whenever it is read, so later edits to a
 * caller's list or to a returned list never reach the stored one. Equality and hashing use the
 * column and the value list, so these definitions can serve as set elements, as FilterableTable
 * holds them.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColumnFilterDefinition implements FilterDefinition {
    private final GenericTableColumn mColumn;
    private final List<Object> mFilterValues;

    public ColumnFilterDefinition(GenericTableColumn column, Object filterValue) {
        this(column, Collections.singletonList(filterValue));
    }

    public ColumnFilterDefinition(GenericTableColumn column, List filterValuesList) {
        mColumn = column;
        // Copying a null list throws NullPointerException, so mFilterValues is never null once
        // construction succeeds.
        mFilterValues = new ArrayList<Object>(filterValuesList);
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    @Override
    public String getName() {
        return getColumn().getIdentifier();

    }

    public List<Object> getFilterValues() {
        return new ArrayList<Object>(mFilterValues);
    }

    @Override
    public String toString() {
        return mColumn + "=" + getFilterValues();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mColumn == null ? 0 : mColumn.hashCode());
        // List hashing and equality depend on order: values [a, b] and [b, a] on the same column
        // give two unequal definitions.
        result = prime * result + (mFilterValues == null ? 0 : mFilterValues.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ColumnFilterDefinition other = (ColumnFilterDefinition)obj;
        if (mColumn == null) {
            if (other.mColumn != null) {
                return false;
            }
        } else if (!mColumn.equals(other.mColumn)) {
            return false;
        }
        if (mFilterValues == null) {
            if (other.mFilterValues != null) {
                return false;
            }
        } else if (!mFilterValues.equals(other.mFilterValues)) {
            return false;
        }
        return true;
    }
}
