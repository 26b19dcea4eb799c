/*
 * Collects search criteria and writes them, with the date selector and the session flag, as the
 * post data of the appletsearch action.
 */
package com.syrobex.viewer.patientsearch.client.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A field search for the search servlet: its criteria, the date range selector and whether the
 * search may extend the session.
 */
public class SearchParameters implements SearchQuery {
    private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();
    private int dateSelect;
    private boolean noExtendSession;

    public void addCriteria(SearchCriterion criterion) {
        criteria.add(criterion);
    }

    public void setDateSelect(int dateSelect) {
        this.dateSelect = dateSelect;
    }

    public void setNoExtendSession(boolean noExtendSession) {
        this.noExtendSession = noExtendSession;
    }

    @Override
    public String getParameters() {
        StringBuilder parameters = new StringBuilder();
        // Criteria are appended in the order they were added, and each one already starts with an
        // ampersand.
        for (SearchCriterion criterion : criteria) {
            parameters.append(criterion.toParameters());
        }
        // Always sent; the value is 0 until setDateSelect is called.
        parameters.append("&dateSelect=").append(dateSelect);
        // Sent only when the flag is true. For example, "&name=DOE&nameOp=1" with date selector 2
        // and the flag set gives "&name=DOE&nameOp=1&dateSelect=2&noExtendSession=1".
        if (noExtendSession) {
            parameters.append("&noExtendSession=1");
        }
        return parameters.toString();
    }

    @Override
    public String getActionName() {
        return "appletsearch";
    }
}
