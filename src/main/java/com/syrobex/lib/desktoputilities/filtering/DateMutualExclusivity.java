/*
 * Makes a date filter's value chooser single-choice, with the given exclusive item as the value
 * chosen by default.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;

/**
 * Only one date choice at a time; with none chosen, the exclusive item (such as all dates) counts
 * as chosen.
 */
class DateMutualExclusivity implements MutualExclusivity {

    private final AbstractTableFilters mTableFilters;
    private final SearchDateItem mExclusiveItem;

    DateMutualExclusivity(AbstractTableFilters tableFilters, SearchDateItem exclusiveItem) {
        mTableFilters = tableFilters;
        mExclusiveItem = exclusiveItem;
    }

    @Override
    public boolean isMutuallyExclusive() {
        // Always true, whatever the table filters hold.
        return true;
    }

    @Override
    public Object getDefaultSelectedValue() {
        // The exclusive item, e.g. ALL_DATES, stands for no date limit.
        return mExclusiveItem;
    }
}
