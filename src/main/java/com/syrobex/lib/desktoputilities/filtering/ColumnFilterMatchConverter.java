/*
 * Base for converters bound to one column. They turn a column filter's values into search Match
 * objects for the wire and for preferences, and rebuild a filter definition from a stored
 * preference Match. Each of the three interface methods first checks the given column name against
 * getColumn().getIdentifier() and then delegates to an abstract hook, so subclasses implement only
 * the hooks.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinitionMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public abstract class ColumnFilterMatchConverter implements FilterDefinitionMatchConverter {

    public abstract GenericTableColumn getColumn();

    public abstract Match convertToWireMatch(List<?> filters, MatchConverterLookup extraDataForMatchBuilding);

    public abstract Match convertToPreferenceMatch(List<?> filterValues);

    public abstract ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup extraDataForMatchBuilding);

    public abstract boolean isContextual();

    @Override
    public Match buildWireMatch(FilterDefinition columnFilterDefinition, MatchConverterLookup extraDataForMatchBuilding) {
        verifyColumnName(columnFilterDefinition.getName());
        // Casting to ColumnFilterDefinition throws ClassCastException if another FilterDefinition
        // type is passed in.
        return convertToWireMatch(((ColumnFilterDefinition) columnFilterDefinition).getFilterValues(),
                extraDataForMatchBuilding);
    }

    @Override
    public Match buildPreferenceMatch(FilterDefinition columnFilterDefinition) {
        verifyColumnName(columnFilterDefinition.getName());
        return convertToPreferenceMatch(((ColumnFilterDefinition) columnFilterDefinition).getFilterValues());
    }

    @Override
    public FilterDefinition buildFilterDefinitionFromPreferences(String columnName, Match preferenceMatch,
            MatchConverterLookup extraDataForMatchBuilding) {
        verifyColumnName(columnName);
        return convertFromPreferences(preferenceMatch, extraDataForMatchBuilding);
    }

    /**
     * The check is an exact equals on the identifier. A mismatch throws and names both the
     * expected column and the given name.
     */
    private void verifyColumnName(String columnName) {
        if (!getColumn().getIdentifier().equals(columnName)) {
            throw new IllegalArgumentException("Expected column " + getColumn() + " not " + columnName);
        }
    }

    /**
     * Requires exactly one clause holding exactly one term. Zero or several of either throws
     * IllegalArgumentException.
     */
    protected static Term getAndAssertSingleTerm(Match match) {
        if (match.getClauseList().size() != 1) {
            throw new IllegalArgumentException("Match expression must have a single clause.");
        }
        Clause clause = match.getClause(0);

        if (clause.getTermList().size() != 1) {
            throw new IllegalArgumentException("Clause must have a single term.");
        }
        return clause.getTerm(0);
    }
}
