/*
 * Holds a named set of filter definitions and a flag marking built-in filters. The constructor and
 * getFilterDefinitions each copy the set, so callers never share the internal set. Two comparisons
 * exist: equivalent looks only at the definition sets, while equals and hashCode also compare the
 * name and the flag.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;

import java.util.HashSet;
import java.util.Set;

public class TableFilterDefinition
{
    private final String mName;
    private final Set<FilterDefinition> mFilterDefinitions;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it false.
     */
    private final boolean mIsSytemFilter;

    public TableFilterDefinition(final String name, final Set<? extends FilterDefinition> filterDefinitions)
    {
        this(name, filterDefinitions, false);
    }

    public TableFilterDefinition(final String name, final Set<? extends FilterDefinition> filterDefinitions, final boolean isSystemFilter)
    {
        mName = name;
        // Copying into a new HashSet keeps later changes to the caller's set from reaching this
        // object.
        mFilterDefinitions = new HashSet<FilterDefinition>(filterDefinitions);
        mIsSytemFilter = isSystemFilter;
    }

    /**
     * Gets a copy of the filter definitions.
     *
     * @return The filter definitions. Cannot be null.
     */
    public Set<FilterDefinition> getFilterDefinitions()
    {
        return new HashSet<FilterDefinition>(mFilterDefinitions);
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Returns whether this filter definition is a built-in or default filter definition.
     * If true, should not allow modifications and the section in the view which displays the
     * filter definition should be separate.
     *
     * @return true if this is a built-in default filter definition, false otherwise.
     */
    public boolean isSystemFilter()
    {
        return mIsSytemFilter;
    }

    /**
     * Builds the name in brackets followed by each definition's toString and "; ", e.g. "[Mine] ->
     * a; b; ". The order follows HashSet iteration, so it can vary between runs.
     */
    public String toStringDetailed()
    {
        String result = "[" + getName() + "] -> ";
        for (FilterDefinition definition : getFilterDefinitions()) {
            result += definition.toString() + "; ";
        }
        return result;
    }

    @Override
    public String toString()
    {
        return mName;
    }

    /**
     * Ignores the name and the system flag, so two filters with different names but equal
     * definition sets count as equivalent; a null argument gives false.
     */
    public boolean equivalent(final TableFilterDefinition tableFilterDefinition)
    {
        if (tableFilterDefinition == this) {
            return true;
        }
        if (tableFilterDefinition == null) {
            return false;
        }
        return this.getFilterDefinitions().equals(tableFilterDefinition.getFilterDefinitions());
    }

    /**
     * Combines the same three fields that equals compares, so equal objects give equal hash codes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mFilterDefinitions == null) ? 0 : mFilterDefinitions.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mIsSytemFilter ? 1231 : 1237);
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance never equals an instance of a subclass.
        if (getClass() != obj.getClass())
            return false;
        TableFilterDefinition other = (TableFilterDefinition) obj;
        if (mFilterDefinitions == null) {
            if (other.mFilterDefinitions != null)
                return false;
        } else if (!mFilterDefinitions.equals(other.mFilterDefinitions))
            return false;
        if (mIsSytemFilter != other.mIsSytemFilter)
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        return true;
    }
}
