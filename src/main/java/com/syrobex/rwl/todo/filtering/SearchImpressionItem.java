package com.syrobex.rwl.todo.filtering;

import com.syrobex.rwl.todo.RadWorklistToDoLocalization;

/**
 * Values of the filter options in the ToDo table filter dialog, when filtering on the IMPRESSION column.
 */
public enum SearchImpressionItem {
    /**
     * Ids are stored in filter preferences, so renaming one breaks saved filters that use it.
     */
    ALL_ORDERS("ALL_ORDERS", RadWorklistToDoLocalization.getString("SearchImpressionItem.AllOrders.Filters.Label")),
    /**
     * Labels are looked up once, when the enum is initialised.
     */
    WITH_IMPRESSIONS("WITH_IMPRESSIONS", RadWorklistToDoLocalization.getString("SearchImpressionItem.WithImpressions.Filters.Label")),
    WITH_IMPRESSION_DISCREPANCIES("WITH_IMPRESSION_DISCREPANCIES",
            RadWorklistToDoLocalization.getString("SearchImpressionItem.WithImpressionDiscrepancies.Filters.Label"));

    private final String mLabel;

    private final String mId;

    private SearchImpressionItem(String id, String label) {
        mId = id;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getId() {
        return mId;
    }

    /**
     * Finds the item with the given id, throwing if none matches.
     */
    public static SearchImpressionItem resolveId(String id) {
        // Linear scan over the three values, and a null id matches nothing and throws.
        for (SearchImpressionItem item : values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }

        throw new UnknownSearchImpressionItemException("\"" + id + "\" is unknown. " + "It cannot be converted " + "to a SearchImpressionItem.");
    }

    /**
     * An impression item id that none of the items has.
     */
    static class UnknownSearchImpressionItemException extends IllegalArgumentException {
        UnknownSearchImpressionItemException(String message) {
            super(message);
        }
    }
}
