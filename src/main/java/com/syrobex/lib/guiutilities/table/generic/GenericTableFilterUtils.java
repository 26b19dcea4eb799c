/*
 * Turns lists of values into regular-expression patterns on MultiColumnPatternFilter instances.
 * setStringFilterContent builds anchored, case-insensitive whole-value patterns. The filter-header
 * listener builds unanchored patterns from what the user enters. Both paths fall back to the
 * single match-all pattern when no value is left, so an empty selection never hides every row.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Fills the pattern filters of a generic table from lists of values.
 */
public final class GenericTableFilterUtils {

    /**
     * Stands for no filter and is set whenever a list of values yields no pattern.
     */
    private static final Pattern MATCH_ALL = Pattern.compile(".*");

    private GenericTableFilterUtils() {
    }

    /**
     * A table whose pattern filters can be reached, to clear them all.
     */
    public interface FilterAccessibleTable {

        Collection<MultiColumnPatternFilter> getAllMultiColumnFilters();

        /**
         * Makes every filter of the table let all rows through.
         */
        static void clearFilters(FilterAccessibleTable table) {
            for (MultiColumnPatternFilter filter : table.getAllMultiColumnFilters()) {
                // An empty list makes setStringFilterContent install MATCH_ALL.
                setStringFilterContent(filter, Collections.emptyList());
            }
        }
    }

    /**
     * Keeps the rows whose value is one of the given values, ignoring case; no value keeps all.
     */
    public static void setStringFilterContent(MultiColumnPatternFilter filter, List<?> values) {
        List<Pattern> patterns = new ArrayList<Pattern>();
        for (Object value : values) {
            // Pattern.quote makes regex characters in the value literal, and the anchors require
            // the whole value to match. For example, the value a.b matches "A.B" but not "axb" or
            // "xa.b". A null value becomes the text "null" through String.valueOf.
            patterns.add(Pattern.compile("^" + Pattern.quote(String.valueOf(value)) + "$", Pattern.CASE_INSENSITIVE));
        }
        filter.setPatterns(patterns.isEmpty() ? Collections.singletonList(MATCH_ALL) : patterns);
    }

    /**
     * Each change of a column's filter in the table's filter header refilters that column: a row
     * is kept when its value contains one of the values typed or chosen, ignoring case and
     * quotes. The listener, when given, runs after each refiltering.
     */
    public static void addFilterChangeListener(GenericTable<?, ?, ?> table,
            final Map<GenericTableColumn, MultiColumnPatternFilter> filters, final Runnable listener) {
        table.addFilterHeaderListener(new FilterHeaderListener() {
            @Override
            public void filterValueChanged(FilterHeaderEvent event) {
                // Columns that have no filter in the map are ignored, so the listener can serve a
                // table that filters only some of its columns.
                MultiColumnPatternFilter filter = filters.get(event.getColumn());
                if (filter == null) {
                    return;
                }
                List<Pattern> patterns = new ArrayList<Pattern>();
                for (Object value : event.getFilterValues()) {
                    // Strips one leading and one trailing double quote, so "abc" in quotes becomes
                    // abc, while a quote in the middle stays.
                    String text = String.valueOf(value).replaceAll("^\"|\"$", "");
                    // Blank entries add no pattern; if every entry is blank, the column falls back
                    // to MATCH_ALL.
                    if (!text.trim().isEmpty()) {
                        // Left unanchored, unlike the patterns of setStringFilterContent, while
                        // quoting still keeps regex characters in the typed text literal.
                        patterns.add(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE));
                    }
                }
                filter.setPatterns(patterns.isEmpty() ? Collections.singletonList(MATCH_ALL) : patterns);
                // Runs after setPatterns, so the callback already sees the new patterns in place.
                if (listener != null) {
                    listener.run();
                }
            }
        });
    }
}
