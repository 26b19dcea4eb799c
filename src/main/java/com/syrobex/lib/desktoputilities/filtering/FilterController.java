package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

/**
 * This controller provides the public methods that allow filters to be applied, and refreshed.
 * At this point it is assumed that the filter set has been initialized.
 */
public interface FilterController {

    /**
     * @param filtersToApply selects the current filter for a desktop
     */
    void applyFilter(Set<FilterItem> filtersToApply);

    /**
     * Do a filter for the selected filter in the current set
     */
    void refresh();
}
