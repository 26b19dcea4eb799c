/*
 * Builds a readable, unique filter name from the values of a set of column filters. Each column's
 * converter turns its values into a string, and the non-blank strings are joined with "-". The
 * result is shortened to the maximum preference key suffix length, and " [n]" counters are added
 * until no filter in the manager has the same name.
 */
package com.syrobex.lib.desktoputilities.filtering;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;

import java.util.Set;

public class FilterManagerNameGenerator implements FilterNameGenerator {

    private static final String SEPARATOR = "-";

    private final FilterManager                 mFilterManager;
    private final ColumnFilterValueConverter    mFilterValueConverter;

    public FilterManagerNameGenerator(FilterManager filterManager, ColumnFilterValueConverter filterValueConverter) {
        mFilterManager = filterManager;
        mFilterValueConverter = filterValueConverter;
    }

    @Override
    public String generateFilterName(Set<ColumnFilterDefinition> columnFilterDefinitions) {
        // Blank strings are skipped, and the order follows the set's iteration; for example,
        // values "A", "", "B" give "A-B-", which becomes "A-B".
        String generatedValue = "";

        for (ColumnFilterDefinition columnFilterDef : columnFilterDefinitions) {
            String stringValue = mFilterValueConverter.getConverter(columnFilterDef.getColumn())
                    .convertToString(columnFilterDef.getFilterValues());
            if (!StringCheck.isStringBlank(stringValue)) {
                generatedValue += stringValue + SEPARATOR;
            }
        }
        // Only the one trailing separator left by the loop is removed.
        if (generatedValue.endsWith(SEPARATOR)) {
            generatedValue = generatedValue.substring(0, generatedValue.length() - SEPARATOR.length());
        }

        return generateUniqueFilterSuffixName(mFilterManager, generatedValue);
    }

    /**
     * Trims the name and shortens it at separators (or cuts it) until it fits in maxLength.
     */
    protected static String reduceToValidFilterSuffixName(String proposedName, int maxLength) {
        String trimmedName = "";
        // A null or blank proposal gives an empty string without trimming.
        if (!StringCheck.isStringBlank(proposedName)) {
            trimmedName = proposedName.trim();
        }
        else {
            return trimmedName;
        }
        // The name is cut at the last "-" until it fits, otherwise hard-cut to maxLength; for
        // example, "North-East-West" with max 10 becomes "North-East". Separators inside a value
        // count too.
        while (trimmedName.length() > maxLength) {
            int separatorIndex = trimmedName.lastIndexOf(SEPARATOR);
            if (separatorIndex != -1) {
                trimmedName = trimmedName.substring(0, separatorIndex);
            }
            else {
                trimmedName = trimmedName.substring(0, maxLength);
            }
        }
        return trimmedName;
    }

    public static boolean filterNameExists(FilterManager filterManager, String filterName) {
        for (FilterItem filterItem : filterManager.getAllFilters()) {
            // This is an exact, case-sensitive comparison over all filters on every call.
            if (filterItem.getName().equals(filterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generates a unique filter name based on an existing filter name.
     * 
     * @return the generated unique filter name
     */
    protected static String generateUniqueFilterSuffixName(FilterManager filterManager, String proposedName) {
        String filterName = reduceToValidFilterSuffixName(proposedName, TableFilterPreferenceUtils.getMaxFilterKeySuffixLength());
        // Numbering starts at 2, so the first clash gives "name [2]".
        int counter = 2;
        while (filterNameExists(filterManager, filterName)) {
            String suffix = " [" + counter + "]";
            // The base is reduced from the original proposal each time, leaving room for a suffix
            // that grows; for example, with a max of 20, " [2]" leaves 16 characters and " [10]"
            // leaves 15.
            filterName = reduceToValidFilterSuffixName(proposedName, TableFilterPreferenceUtils.getMaxFilterKeySuffixLength() - suffix.length()) + suffix;
            counter++;
        }
        return filterName;
    }
}
