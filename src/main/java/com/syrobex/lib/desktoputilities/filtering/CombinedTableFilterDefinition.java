/*
 * Holds a set of TableFilterDefinition objects and is created only through the two factories. Both
 * the constructor and the getter copy the set, so changes to the caller's set or to a returned set
 * never reach the stored one. Equality and hash depend only on the set's contents, so two
 * combinations holding equal filters are equal whatever order they were added in.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.HashSet;
import java.util.Set;

public class CombinedTableFilterDefinition {


    private final Set<TableFilterDefinition> mTableFilters;

    private CombinedTableFilterDefinition(Set<TableFilterDefinition> tableFilters) {
        mTableFilters = new HashSet<>(tableFilters);
    }

    public Set<TableFilterDefinition> getTableFilters() {
        return new HashSet<>(mTableFilters);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mTableFilters == null) ? 0 : mTableFilters.hashCode());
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
        CombinedTableFilterDefinition other = (CombinedTableFilterDefinition) obj;
        if (mTableFilters == null) {
            if (other.mTableFilters != null) {
                return false;
            }
        } else if (!mTableFilters.equals(other.mTableFilters)) {
            return false;
        }
        return true;
    }

    /**
     * FilterUtilities pulls the definitions out of the filter items before the set is copied.
     */
    public static CombinedTableFilterDefinition createFromFilterItems(Set<FilterItem> filterItems) {
        return new CombinedTableFilterDefinition(FilterUtilities.extractFilterDefinitions(filterItems));
    }

    public static CombinedTableFilterDefinition create(Set<TableFilterDefinition> tableFilters) {
        return new CombinedTableFilterDefinition(tableFilters);
    }



}
