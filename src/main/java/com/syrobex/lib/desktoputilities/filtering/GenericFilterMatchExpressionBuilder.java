/*
 * Turns filter definitions into search Match expressions, both for preferences and for the wire,
 * and rebuilds definitions from saved matches. A definition's name picks a column converter from a
 * map built once in the constructor. Without a converter, only a MatchFilterDefinition is
 * accepted, and its stored match is used as it is. Wire building cuts each definition down to at
 * most one clause, merges the terms of several definitions into one clause, and then lets the
 * subclass add its constraint through addWireConstraint. The static factories supply column
 * converters for common operators.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A generic base class that filter match builders can extend from.
 * This abstract class provides facilities for creating match builders that
 * include both filters specified with FilterDefinitions and constraints.
 */

public abstract class GenericFilterMatchExpressionBuilder {
    /**
     * Keyed by each converter's column identifier, but every lookup passes a filter name, so a
     * definition reaches its converter only when its name equals that identifier.
     */
    private final Map<String,ColumnFilterMatchConverter> mConverterByColumnName;
    
    // Constructors --------------------------------------------------------------------------------
    
    public GenericFilterMatchExpressionBuilder(List<ColumnFilterMatchConverter> converters) {
        // The map is filled once and never changed afterward; if two converters share a column
        // identifier, the later one in the list replaces the earlier.
        mConverterByColumnName = createConverterMap(converters);
    }
    
    // Builder methods -----------------------------------------------------------------------------

    protected abstract Match addWireConstraint(Match aMatch, MatchConverterLookup aConverter);

    public Match buildPreferenceMatch(FilterDefinition aFilterDefinition) {
        // A definition without a converter must be a MatchFilterDefinition, or
        // buildNonContextualMatch throws IllegalArgumentException.
        ColumnFilterMatchConverter converter = lookupConverter(aFilterDefinition.getName());
        if (converter != null) {
            return converter.buildPreferenceMatch(aFilterDefinition);
        } else {
            return buildNonContextualMatch(aFilterDefinition);
        }
    }

    public FilterDefinition buildFilterDefinitionFromPreferences(String aFilterName, Match match,
            MatchConverterLookup converter) {
        // Only IllegalArgumentException from the converter is caught. In that case, or when the
        // name has no converter, the saved match is kept by wrapping it in a
        // MatchFilterDefinition.
        try {
            ColumnFilterMatchConverter columnConverter = lookupConverter(aFilterName);
            if (columnConverter != null) {
                return columnConverter.buildFilterDefinitionFromPreferences(aFilterName, match, converter);
            }
        } catch (IllegalArgumentException e) {
            DebugManager.getDefault().printTrace("Could not recreate column filter definition for " + aFilterName +
                    ".  Using instead a match filter definition.");
        }
        return new MatchFilterDefinition(aFilterName, match);
    }

    public Set<ColumnFilterDefinition> getColumnFilterDefinitions(FilterItem item) {
        // All or nothing: one definition whose name has no converter turns the whole result into
        // an empty immutable set, even after others were collected. Definitions that do have a
        // converter are cast to ColumnFilterDefinition.
        Set<ColumnFilterDefinition> columnDefinitions = new HashSet<>();
        for (FilterDefinition definition : item.getTableFilterDefinition().getFilterDefinitions()) {
            if (lookupConverter(definition.getName()) == null) {
                return ImmutableSet.of();
            }
            columnDefinitions.add((ColumnFilterDefinition)definition);
        }
        return columnDefinitions;
    }

    public static ColumnFilterMatchConverter equalsConverter(GenericTableColumn aColumn, ModelProperty aProperty) {
        // The four factories differ only in operator and the last flag, which is false for EQUALS
        // and true for CONTAINSANY, EXACTLYIN and EXACTLY_IN_COLLECTION; each uses the property
        // name as attribute.
        return new DefaultColumnFilterMatchConverter(aColumn, aProperty.getName(), Operator.EQUALS, false);
    }

    public static ColumnFilterMatchConverter containsAnyConverter(GenericTableColumn aColumn, ModelProperty aProperty) {
        return new DefaultColumnFilterMatchConverter(aColumn, aProperty.getName(), Operator.CONTAINSANY, true);
    }

    public static ColumnFilterMatchConverter exactlyInConverter(GenericTableColumn aColumn, ModelProperty aProperty) {
        return new DefaultColumnFilterMatchConverter(aColumn, aProperty.getName(), Operator.EXACTLYIN, true);
    }

    public static ColumnFilterMatchConverter exactlyInCollectionConverter(GenericTableColumn aColumn, ModelProperty aProperty) {
        return new DefaultColumnFilterMatchConverter(aColumn, aProperty.getName(), Operator.EXACTLY_IN_COLLECTION, true);
    }

    public Clause buildWireClause(Set<? extends FilterDefinition> filterDefinitions, MatchConverterLookup converter) {
        // Example: definitions giving clauses [a] and [b, c] yield one clause [a, b, c].
        // Definitions giving no match or no clause add nothing, and an empty set yields a clause
        // with no terms.
        List<Term> terms = new ArrayList<>();
        for (FilterDefinition filterDefinition : filterDefinitions) {
            Clause matchClause = buildWireClause(filterDefinition, converter);
            if (matchClause == null) {
                continue;
            }
            terms.addAll(matchClause.getTermList());
        }
        return new Clause(terms);
    }

    public Match buildWireMatch(Set<? extends FilterDefinition> filterDefinitions, MatchConverterLookup converter) {
        Clause clause = buildWireClause(filterDefinitions, converter);
        Match wireMatch = new Match(clause);
        // The value addWireConstraint returns is discarded here and wireMatch is returned, so only
        // changes made to the passed match itself appear in the result.
        addWireConstraint(wireMatch, converter);
        return wireMatch;
    }
    
    public boolean hasConverter(String aFilterName) {
        return lookupConverter(aFilterName) != null;
    }
    
    public boolean isContextual(ColumnFilterDefinition aFilterDefinition) {
        // Unlike hasConverter, a missing converter is an error here.
        ColumnFilterMatchConverter converter = lookupConverter(aFilterDefinition.getName());
        if (converter == null) {
            throw new IllegalArgumentException("No converter found for filter " + aFilterDefinition.getName());
        }
        return converter.isContextual();
    }
    
    private Clause buildWireClause(FilterDefinition aFilterDefinition, MatchConverterLookup aConverter ) {
        Match match = null;
        // Null or clause-less matches give null so the caller skips them; a match with more than
        // one clause throws IllegalStateException.
        ColumnFilterMatchConverter converter = lookupConverter(aFilterDefinition.getName());
        if (converter != null) {
            match = converter.buildWireMatch(aFilterDefinition, aConverter);
        } else {
            match = buildNonContextualMatch(aFilterDefinition);
        }
        
        if (match == null) { 
            return null;
        } else if (match.getClauseList().isEmpty()) { 
            // no clauses
            return null;
        } else if (match.getClauseList().size() > 1) {
            // We can't handle multiple clauses because this will imply OR semantics, (ex: "( name lastname ) or (id)"), and if we "flatten" the
            // match, by joining all the terms in a single Term list, the expression will no longer be syntactically correct
            // (ex: "name lastname or id", which will be interpreted as "name and lastname or id")
            throw new IllegalStateException("Cannot handle multiple clauses in column filter match expressions");
        }
        return match.getClause(0);
        
    }
    
    public Match buildWireMatch(TableFilterDefinition filterDefinition, MatchConverterLookup converter) {
        return buildWireMatch(filterDefinition.getFilterDefinitions(), converter);
    }

    public Match buildWireMatch(CombinedTableFilterDefinition filterDefinition, MatchConverterLookup converter) {
        // Each table filter becomes its own clause of one match, instead of being merged into a
        // single term list as inside one table filter.
        Match match = new Match();
        for (TableFilterDefinition tableDefinition : filterDefinition.getTableFilters()) {
            match.addClause(buildWireClause(tableDefinition.getFilterDefinitions(), converter));
        }
            
        return addWireConstraint(match, converter);
    }

    // Helpers -------------------------------------------------------------------------------------

    protected static Map<String,ColumnFilterMatchConverter> createConverterMap(List<ColumnFilterMatchConverter> converters) {
        // Only the column identifier is used as key; the converter's filter name is not consulted.
        Map<String,ColumnFilterMatchConverter> converterMap = new HashMap<>();
        for (ColumnFilterMatchConverter converter : converters) {
            converterMap.put(converter.getColumn().getIdentifier(), converter);
        }
        return converterMap;
    }

    /**
     * Returns true only when every clause holds an EQUALS term on the attribute; a match
     * with no clauses gives false.
     */
    public static boolean allClausesContainAttributeEquals(Match match, String attributeName) {
        for (Clause aClause : match.getClauseList()) {
            if (!containsAttributeEquals(aClause.getTermList(), attributeName)) {
                return false;
            }
        }
        return !match.getClauseList().isEmpty();
    }

    private static boolean containsAttributeEquals(List<Term> aTermList, String aName) {
        for (Term aTerm : aTermList) {
            // Operator and attribute must match in the same term; an EQUALS term on another
            // attribute does not count.
            if (aTerm.getOperator().equals(Operator.EQUALS) && aTerm.getAttribute().equals(aName)) {
                return true;
            }
        }
        return false;
    }

    private static Match buildNonContextualMatch(FilterDefinition aFilterDefinition) {
        // The stored match is returned as it is, with no converter involved.
        if (aFilterDefinition instanceof MatchFilterDefinition) {
            MatchFilterDefinition matchFilterDefinition = (MatchFilterDefinition) aFilterDefinition;
            return matchFilterDefinition.getMatch();
        } else {
            throw new IllegalArgumentException("Does not know how to convert filter " + aFilterDefinition.getName());
        }
    }

    private ColumnFilterMatchConverter lookupConverter(String aFilterName) {
        return mConverterByColumnName.get(aFilterName);
    }
}
