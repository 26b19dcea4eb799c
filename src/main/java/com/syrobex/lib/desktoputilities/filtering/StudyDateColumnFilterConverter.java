/*
 * Turns a study date column filter's single SearchDateItem selection into search matches in two
 * forms and restores the selection from the stored form. The wire form resolves the selection into
 * concrete dates from the time provider under the study date property name given by the lookup.
 * The preference form stores only the item's id under a fixed placeholder attribute.
 * convertFromPreferences reads that form back into a ColumnFilterDefinition for this converter's
 * column.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudyDateColumnFilterConverter
    extends ColumnFilterMatchConverter
{
    /**
     * Written as the attribute of every preference term instead of a real property name;
     * convertFromPreferences rejects any term whose attribute differs from it.
     */
    private static final String STUDY_DATE_PROPERTY_PLACEHOLDER = "[STUDY_DATE_PROPERTY]";

    private final GenericTableColumn mColumn;
    /**
     * Supplies the reference time that the relative date ranges are computed from.
     */
    private final TimeProvider mTimeProvider;

    public StudyDateColumnFilterConverter(final TimeProvider timeProvider, final GenericTableColumn column)
    {
        super();
        mColumn = column;
        mTimeProvider = timeProvider;
    }

    /**
     * Chooses the wire match by item: ALL_DATES gives null rather than a Match, the 60-to-90 and
     * over-30 ranges get their own upper-bound terms, and any other item becomes a single
     * lower-bound term.
     */
    @Override
    public Match convertToWireMatch(final List<?> columnValues, final MatchConverterLookup matchLookup)
    {
        SearchDateItem searchDateItem = extractSearchDateItem(columnValues);
        if (searchDateItem.equals(SearchDateItem.ALL_DATES)) {
            return null;
        } else if (searchDateItem.equals(SearchDateItem._60_TO_90_DAYS)) {
            return sixtyToNinetyDays(matchLookup);
        } else if (searchDateItem.equals(SearchDateItem.OVER_30_DAYS)) {
            return over30Days(matchLookup);
        }
        // Default case: the item computes its own start date, and the term requires the study date
        // property to be greater than or equal to it.
        Date dateFrom = searchDateItem.getDate(mTimeProvider);
        String termName = matchLookup.getStudyDatePropertyName();
        Term term = createTerm(termName, Term.getValueFromDate(dateFrom));
        return new Match(new Clause(CollectionUtilities.finalList(term)));
    }

    /**
     * Places two terms in one clause: property less than or equal to the date at a -60
     * Calendar.DAY_OF_YEAR offset, and property greater than or equal to the date at a -90 offset.
     */
    private Match sixtyToNinetyDays(MatchConverterLookup matchLookup)
    {
        Term compare60 = createOverXDaysInclusive(matchLookup.getStudyDatePropertyName(), Term.getValueFromDate(SearchDateItem.getDate(mTimeProvider, Calendar.DAY_OF_YEAR, -60)));
        Term compare90 = createTerm(matchLookup.getStudyDatePropertyName(), Term.getValueFromDate(SearchDateItem.getDate(mTimeProvider, Calendar.DAY_OF_YEAR, -90)));
        return new Match(new Clause(CollectionUtilities.finalList(compare60, compare90)));
    }

    /**
     * Uses a strict less-than at the -30 offset, so a study dated exactly on that boundary is not
     * included, unlike the inclusive -60 bound above.
     */
    private Match over30Days(MatchConverterLookup matchLookup)
    {
        Term compare30 = createOverXDays(matchLookup.getStudyDatePropertyName(), Term.getValueFromDate(SearchDateItem.getDate(
                mTimeProvider, Calendar.DAY_OF_YEAR, -30)));
        return new Match(new Clause(CollectionUtilities.finalList(compare30)));
    }

    /**
     * Stores the item id rather than a date, so a restored filter recomputes its range from the
     * time provider each time it is converted for the wire.
     */
    @Override
    public Match convertToPreferenceMatch(final List<?> columnValues)
    {
        SearchDateItem dateItem = extractSearchDateItem(columnValues);
        String termName = STUDY_DATE_PROPERTY_PLACEHOLDER;
        
        Term term = createTerm(termName, dateItem.getId());
        return new Match(new Clause(CollectionUtilities.finalList(term)));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(final Match match, final MatchConverterLookup matchLookup)
    {
        Term term = getAndAssertSingleTerm(match);
        if (!term.getAttribute().equals(STUDY_DATE_PROPERTY_PLACEHOLDER)) {
            throw new IllegalArgumentException("Unsupported term for the study date filter: " + term);
        }

        // The value is the id written by convertToPreferenceMatch and is turned back into the
        // matching item.
        SearchDateItem searchDateItem = SearchDateItem.resolveId(term.getValue());
        return new ColumnFilterDefinition(getColumn(), searchDateItem);
    }

    /**
     * Always reports true for this converter.
     */
    @Override
    public boolean isContextual()
    {
        return true;
    }

    @Override
    public GenericTableColumn getColumn()
    {
        return mColumn;
    }

    /**
     * Requires exactly one value of type SearchDateItem; an empty list, several values or any
     * other type throw IllegalArgumentException.
     */
    private static SearchDateItem extractSearchDateItem(final List<?> columnValues)
    {
        if (columnValues.size() != 1) {
            throw new IllegalArgumentException("STUDY DATE filter can only process one value. Got: " + columnValues);
        }
        Object columnValue = columnValues.get(0);
        if (!(columnValue instanceof SearchDateItem)) {
            throw new IllegalArgumentException("Does not know how to convert class to study date value: " + columnValue.getClass());
        }
        return (SearchDateItem) columnValue;
    }

    /**
     * Lower bound: the property must be greater than or equal to the date.
     */
    private static Term createTerm(final String termName, final String date)
    {
        return new Term(termName, Operator.GREATEREQUAL, date);
    }

    /**
     * Strict upper bound: the property must be less than the date.
     */
    private static Term createOverXDays(final String termName, final String date)
    {
        return new Term(termName, Operator.LESS, date);
    }

    /**
     * Inclusive upper bound: the property must be less than or equal to the date.
     */
    private static Term createOverXDaysInclusive(final String termName, final String date)
    {
        return new Term(termName, Operator.LESSEQUAL, date);
    }
}
