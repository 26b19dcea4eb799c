/*
 * Declares access to the visible and locked filter item lists, with a setter and a load call for
 * each.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Collection;
import java.util.List;

public interface RecentFilterManager {
    List<FilterItem> getFilters();
    void setVisibleFilters(List<FilterItem> aFilters);

    List<FilterItem> getLockedFilters();
    void setLockedFilters(Collection<FilterItem> aFilters);

    void loadVisibleFilters();
    void loadLockedFilters();
}
