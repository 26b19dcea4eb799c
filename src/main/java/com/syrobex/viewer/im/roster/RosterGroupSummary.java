/*
 * Summarizes a contact group defined by a predicate. The constructor stores the name, the filter
 * and the default-visibility flag, then counts the given contacts once. The counts therefore
 * reflect only that list, and a changed roster needs a new instance.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.base.Predicate;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.Collection;
import java.util.List;

/**
 * A named roster group defined by a filter, with its total and available contact counts.
 */
public class RosterGroupSummary {

    private final String name;
    private final Predicate<ContactInfo> filter;
    private final boolean visibleByDefault;

    private int totalCount;
    private int availableCount;

    public RosterGroupSummary(String name, Predicate<ContactInfo> filter, boolean visibleByDefault,
            List<ContactInfo> contactInfos) {
        this.name = name;
        this.filter = filter;
        this.visibleByDefault = visibleByDefault;
        // This must run last because computeCounts reads the filter through getFilter(); calling
        // it earlier would filter with a null predicate.
        computeCounts(contactInfos);
    }

    public String getName() {
        return name;
    }

    public Predicate<ContactInfo> getFilter() {
        return filter;
    }

    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    private void computeCounts(List<ContactInfo> contactList) {
        Collection<ContactInfo> filteredRoster = RosterUtilities.filterRoster(contactList, getFilter());
        totalCount = filteredRoster.size();

        // Filters the already-filtered view again, so availableCount never exceeds totalCount; for
        // example, 5 matching contacts, 2 of them with presence type available, give 5 and 2.
        Collection<ContactInfo> onlineFilteredRoster = RosterUtilities.filterRoster(filteredRoster, RosterUtilities.ONLINE_FILTER);
        availableCount = onlineFilteredRoster.size();
    }

}
