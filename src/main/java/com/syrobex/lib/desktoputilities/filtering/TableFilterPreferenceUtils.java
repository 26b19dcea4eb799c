/*
 * Builds and checks the preference keys under which filters are stored, and names the other filter
 * preference keys. A filter key is the "Filter " prefix followed by the filter's name. The suffix
 * limit is chosen so that prefix and suffix together stay within 80 characters.
 */
package com.syrobex.lib.desktoputilities.filtering;

public class TableFilterPreferenceUtils
{
    private static final int MAX_XMLZ_ATTR_ARCHIVE_LENGTH = 80;

    public static final String FILTER_KEY_PREFIX = "Filter ";

    public static final String SELECTED_FILTERS_KEY = "Selected Filters";
    public static final String VISIBLE_FILTERS_KEY = "Recent Filters";
    public static final String LOCKED_FILTERS_KEY = "Locked Filters";

    /**
     * A flag to indicate that the worklist filters had been migrated as a
     * result of the update to v4.10.1.
     */
    public static final String WORKLIST_FILTERS_AND_METADATA_MIGRATED_TO_4_10_1 = "Worklist Filters Migrated to 4-10-1+";

    public static String getFilterKey(final TableFilterDefinition tableFilterDefintion)
    {
        return FILTER_KEY_PREFIX + tableFilterDefintion.getName();
    }

    public static boolean isValidFilterKeySuffix(final String keySuffix)
    {
        // A null suffix counts as length zero and is therefore valid.
        return (keySuffix != null ? keySuffix.length() : 0) <= getMaxFilterKeySuffixLength();
    }

    public static int getMaxFilterKeySuffixLength()
    {
        // The prefix is 7 characters, so the limit works out to 80 - 7 = 73 characters.
        return MAX_XMLZ_ATTR_ARCHIVE_LENGTH - FILTER_KEY_PREFIX.length();
    }

    public static boolean isFilterKey(final String key)
    {
        return key.startsWith(FILTER_KEY_PREFIX);
    }
}
