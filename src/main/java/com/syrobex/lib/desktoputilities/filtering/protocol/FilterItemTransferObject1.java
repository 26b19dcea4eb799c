package com.syrobex.lib.desktoputilities.filtering.protocol;

import com.syrobex.lib.desktoputilities.filtering.NamedMatchGroup;
import com.syrobex.lib.desktoputilities.filtering.ScopedNamedMatchGroup;

/**
 * 
 * This is a dto for the {@link ScopedNamedMatchGroup} so that we can keep backwards compatibility
 * 
 */
public class FilterItemTransferObject1 {

    /*
     * The below fields must keep their base name, so we have backwards compatibility
     */
    private NamedMatchGroup mTableFilterDefinition;
    private String mFilterScope;

    public FilterItemTransferObject1() {
    }

    public FilterItemTransferObject1(ScopedNamedMatchGroup filterItem) {
        mTableFilterDefinition = filterItem.getNamedMatchGroup();
        mFilterScope = filterItem.getFilterScope();
    }

    /**
     * Swaps this transfer object for the group it holds. Scope comes first in the constructor,
     * then the named match group.
     */
    public ScopedNamedMatchGroup readResolve() {
        return new ScopedNamedMatchGroup(mFilterScope, mTableFilterDefinition);
    }
}
