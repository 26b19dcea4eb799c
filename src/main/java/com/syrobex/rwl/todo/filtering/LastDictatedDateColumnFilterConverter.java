/*
 * Translates the last dictated filter, which holds exactly one SearchDateItem. For the server it
 * becomes a lower bound on the recording date, worked out from the time provider when the match is
 * built. For preferences only the item's id is saved, and the id is resolved back into an item
 * when the filter is restored. Both outgoing conversions reject anything but a single date item.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Converts the single SearchDateItem chosen in the last dictated column into a lower bound on the
 * recording date of the user's audio. All dates still stops at the history window.
 */
public class LastDictatedDateColumnFilterConverter extends ColumnFilterMatchConverter {
    /**
     * Attribute name of the term saved in the preferences in place of the property name.
     */
    private static final String LAST_DICTATED_PROPERTY_PLACEHOLDER = "[LAST_DICTATED_PROPERTY]";

    private final TimeProvider mTimeProvider;
    private final GenericTableColumn mColumn;
    /**
     * This is the size of the window that ALL_DATES stands for, in hours.
     */
    private final long mHistoryLimitInHours;

    public LastDictatedDateColumnFilterConverter(TimeProvider timeProvider, GenericTableColumn column,
            long historyLimitInHours) {
        mTimeProvider = timeProvider;
        mColumn = column;
        mHistoryLimitInHours = historyLimitInHours;
    }

    /**
     * The bound is computed from the time at which the match is built.
     */
    @Override
    public Match convertToWireMatch(List<?> conditions, MatchConverterLookup lookup) {
        SearchDateItem item = extractSearchDateItem(conditions);
        Date lowerBound;
        // ALL_DATES becomes "now minus the history limit"; with a limit of 720 the bound lies 720
        // hours before the current time. The cast to int requires the limit to fit in an int.
        if (item.equals(SearchDateItem.ALL_DATES)) {
            lowerBound = SearchDateItem.getDate(mTimeProvider, Calendar.HOUR_OF_DAY, (int) -mHistoryLimitInHours);
        } else {
            // Every other item works out its own date from the time provider.
            lowerBound = item.getDate(mTimeProvider);
        }
        return new Match(new Clause(WorklistSearchUtilities.buildLowerBoundRecordingDateContainsTerm(lowerBound)));
    }

    /**
     * The item id is saved rather than a date, so a restored filter is evaluated against the time
     * at which it is applied.
     */
    @Override
    public Match convertToPreferenceMatch(List<?> conditions) {
        SearchDateItem item = extractSearchDateItem(conditions);
        // The GREATEREQUAL operator is only recorded; restoring reads back just the id.
        return new Match(new Clause(new Term(LAST_DICTATED_PROPERTY_PLACEHOLDER, Operator.GREATEREQUAL, item.getId())));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
        Term term = getAndAssertSingleTerm(match);
        // Any attribute other than the placeholder is rejected with IllegalArgumentException.
        if (!term.getAttribute().equals(LAST_DICTATED_PROPERTY_PLACEHOLDER)) {
            throw new IllegalArgumentException("Unsupported term for the " + mColumn + " filter: " + term);
        }
        // The id is turned back into its SearchDateItem, so relative items stay relative after a
        // restore.
        return new ColumnFilterDefinition(getColumn(), SearchDateItem.resolveId(term.getValue()));
    }

    @Override
    public boolean isContextual() {
        // This converter returns true, and its wire match depends on the clock at the time it is
        // built.
        return true;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static SearchDateItem extractSearchDateItem(List<?> conditions) {
        // An empty list, two items, or a single item of another type all throw.
        if (conditions.size() != 1 || !(conditions.get(0) instanceof SearchDateItem)) {
            throw new IllegalArgumentException("LAST DICTATED filter needs a single date item. Got: " + conditions);
        }
        return (SearchDateItem) conditions.get(0);
    }
}
