/*
 * Maps one column's filter values to a single Term built from the attribute name, operator and
 * value, and maps it back. Surrounding quotes are stripped before a term is built, and values
 * containing a space are quoted again when read from preferences. So a header value "new york" in
 * quotes is stored as new york. Multi-valued columns pack all values into one operand with
 * Operator.joinOperand and unpack them with splitOperandOrdered, while single-valued columns need
 * exactly one value. Wire and preference matches are identical.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DefaultColumnFilterMatchConverter extends ColumnFilterMatchConverter {

    private final GenericTableColumn mColumn;
    private final String mAttributeName;
    private final Operator mOperator;
    private final boolean mMultiValued;

    public DefaultColumnFilterMatchConverter(GenericTableColumn column, String attributeName, Operator operator,
            boolean multiValued) {
        mColumn = column;
        mAttributeName = attributeName;
        mOperator = operator;
        mMultiValued = multiValued;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(Match preferenceMatch, MatchConverterLookup extraDataForMatchBuilding) {
        // A stored preference must hold exactly one clause with one term, or it throws.
        if (preferenceMatch.getClauseList().size() != 1) {
            throw new IllegalArgumentException("Match expression must have a single clause.");
        }
        Clause clause = preferenceMatch.getClause(0);

        if (clause.getTermList().size() != 1) {
            throw new IllegalArgumentException("Clause must have a single term.");
        }
        Term term = clause.getTerm(0);

        List<String> values;
        // Only multi-valued columns split the operand. Otherwise the whole term value becomes the
        // single filter value.
        if (mMultiValued) {
            values = Operator.splitOperandOrdered(term.getValue());
        } else {
            values = Collections.singletonList(term.getValue());
        }

        return new ColumnFilterDefinition(getColumn(), addQuotes(values));
    }

    @Override
    public Match convertToWireMatch(List<?> filterValues, MatchConverterLookup extraDataForMatchBuilding) {
        return convertToPreferenceMatch(filterValues);
    }

    @Override
    public Match convertToPreferenceMatch(List<?> filterValues) {
        // The cast is unchecked, so an element that is not a String fails with ClassCastException
        // only when removeQuotes reads it.
        Term clause = getClause((List<String>) filterValues);
        // With no values left after cleanup, the result is a Match with no clause.
        if (clause == null) {
            return new Match();
        }
        return new Match(new Clause(clause));
    }

    @Override
    public boolean isContextual() {
        return false;
    }

    /**
     * For example, ["\"a b\"", " "] drops the blank value and strips the quotes to give ["a b"]. A
     * single-valued column then yields Term(attribute, operator, "a b").
     */
    private Term getClause(List<String> condition) {
        condition = removeQuotes(condition);
        if (condition.isEmpty()) {
            return null;
        } else {
            String value;
            if (mMultiValued) {
                value = Operator.joinOperand(condition);
            } else {
                // A single-valued column given two or more non-blank values throws instead of
                // keeping one.
                if (condition.size() != 1) {
                    throw new IllegalArgumentException("Expected a single value, not " + condition.size());
                }
                value = condition.get(0);
            }
            return new Term(mAttributeName, mOperator, value);
        }
    }

    /**
     * Blank values are filtered before stripping and again after, so a value made only of quotes,
     * such as "\"\"", is dropped too. The regex removes at most one leading and one trailing
     * quote.
     */
    private static List<String> removeQuotes(List<String> conditions) {
        return conditions.stream()
                         .filter(value -> !StringCheck.isStringBlank(value))
                         .map(value -> value.replaceAll("^\"|\"$", ""))
                         .filter(value -> !StringCheck.isStringBlank(value))
                         .collect(Collectors.toList());
    }

    private static List<String> addQuotes(List<String> conditions) {
        return conditions.stream()
                         .map(DefaultColumnFilterMatchConverter::quoteMultipleWords)
                         .collect(Collectors.toList());
    }

    /**
     * Only a space triggers quoting: "new york" becomes "\"new york\"", while a word without a
     * space is returned unchanged.
     */
    private static String quoteMultipleWords(String word) {
        if (!word.contains(" ")) {
            return word;
        } else {
            return "\"" + word + "\"";
        }
    }
}
