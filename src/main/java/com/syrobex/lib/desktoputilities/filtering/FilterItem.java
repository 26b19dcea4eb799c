package com.syrobex.lib.desktoputilities.filtering;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.TypeSafeEnum;

/**
 * Immutable object encapsulating the definition of a reference to a customized definition scoped at either the public or
 * private level (see {@link FilterItem.FilterScope}).
 */
public class FilterItem {

    /**
     * Both fields are final and non-null, enforced by the constructor.
     */
    private final TableFilterDefinition mTableFilterDefinition;
    private final FilterScope mScope;

    public FilterItem(TableFilterDefinition tableFilterDefinition, FilterScope scope) {
        // checkNotNull throws NullPointerException for a missing definition or scope.
        mTableFilterDefinition = Preconditions.checkNotNull(tableFilterDefinition);
        mScope = Preconditions.checkNotNull(scope);
    }

    public TableFilterDefinition getTableFilterDefinition() {
        return mTableFilterDefinition;
    }

    public String getName() {
        return mTableFilterDefinition.getName();
    }

    public FilterScope getScope() {
        return mScope;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Two FilterItems are equivalent regardless of names or scope
     * as long as the underlying filter expressions are the same
     * @return true iff the {@link TableFilterDefinition} objects are equivalent.
     */
    public boolean equivalent(FilterItem otherFilterItem) {
        if (otherFilterItem == null) {
            return false;
        }
        // Ignores scope and name, unlike equals, which compares scope and the full definition. A
        // public and a private copy are equivalent but not equal.
        return mTableFilterDefinition.equivalent(otherFilterItem.getTableFilterDefinition());
    }

    public String toStringDetailed() {
        return "[ FilterItem Scope: " + getScope() + " Filter Definition: " +
                mTableFilterDefinition.toStringDetailed() + " ]";
    }

    @SuppressWarnings("nls")
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same two fields equals compares, so equal items hash alike.
        result = prime * result + ((mScope == null) ? 0 : mScope.hashCode());
        result = prime * result + ((mTableFilterDefinition == null) ? 0 : mTableFilterDefinition.hashCode());
        return result;
    }

    @SuppressWarnings("nls")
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
        FilterItem other = (FilterItem) obj;
        // Scopes are compared by reference.
        if (mScope != other.mScope) {
            return false;
        }
        if (mTableFilterDefinition == null) {
            if (other.mTableFilterDefinition != null) {
                return false;
            }
        }
        else if (!mTableFilterDefinition.equals(other.mTableFilterDefinition)) {
            return false;
        }
        return true;
    }

    /**
     * Represents the scope levels of a filter.  The scope indicates which users can see and access this filter.
     */
    public static class FilterScope extends TypeSafeEnum<FilterScope> implements Comparable<FilterScope> {

        public static final String PUBLIC_SCOPE_NAME = "PUBLIC";
        public static final String PRIVATE_SCOPE_NAME = "PRIVATE";

        public static final FilterScope PRIVATE = new FilterScope(PRIVATE_SCOPE_NAME);
        public static final FilterScope PUBLIC = new FilterScope(PUBLIC_SCOPE_NAME);

        private FilterScope(String name) {
            super(name);
        }

        /**
         * @return the scope object with the specified name.
         */
        public static FilterScope fromName(String name) {
            // May return a non-canonical scope; createFilterItem rejects those.
            return TypeSafeEnum.fromString(FilterScope.class, name);
        }

        @Override
        public int compareTo(FilterScope other) {
            // PRIVATE sorts before PUBLIC: PRIVATE.compareTo(PUBLIC) is -1 and
            // PUBLIC.compareTo(PRIVATE) is 1.
            if (this.equals(other)) {
                return 0;
            }
            else if (other.equals(PUBLIC)) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }
}
