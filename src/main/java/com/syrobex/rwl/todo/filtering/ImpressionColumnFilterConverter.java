/*
 * Converts the IMPRESSION column's filter choice, which is a single SearchImpressionItem, into
 * search matches and back. For the server query, ALL_ORDERS gives no match, discrepancies become
 * an alert flag equal to true, and any other item becomes an impression count greater than zero.
 * For preferences, the item's id is stored under the column identifier and later resolved back to
 * the item. ALL_ORDERS cannot be stored.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class ImpressionColumnFilterConverter extends ColumnFilterMatchConverter {
    private final GenericTableColumn mColumn;

    public ImpressionColumnFilterConverter(GenericTableColumn column) {
        mColumn = column;
    }

    @Override
    public Match convertToWireMatch(final List<?> conditions, MatchConverterLookup lookup) {
        SearchImpressionItem impressionSearchItem = extractSearchImpressionItem(conditions);

        // ALL_ORDERS adds no term, so the method returns null instead of an empty match.
        if (impressionSearchItem.equals(SearchImpressionItem.ALL_ORDERS)) {
            return null;
        }
        else {
            Term searchTerm = createWireMatchTerm(impressionSearchItem);

            return new Match(new Clause(CollectionUtilities.finalList(searchTerm)));
        }
    }

    @Override
    public Match convertToPreferenceMatch(final List<?> conditions) {
        SearchImpressionItem impressionSearchItem = extractSearchImpressionItem(conditions);

        // Throws IllegalStateException for ALL_ORDERS, so callers must not save that choice.
        Term searchTerm = createPreferenceMatchTerm(impressionSearchItem);

        return new Match(new Clause(CollectionUtilities.finalList(searchTerm)));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
        // Only the term's value is read; its attribute is not compared with the column identifier.
        // An unknown id makes resolveId throw UnknownSearchImpressionItemException.
        Term term = getAndAssertSingleTerm(match);
        SearchImpressionItem impressionSearchItem = SearchImpressionItem.resolveId(term.getValue());

        return new ColumnFilterDefinition(getColumn(), impressionSearchItem);
    }

    /**
     * Does not depend on other properties.
     * 
     * @return {@inheritDoc}
     */
    @Override
    public boolean isContextual() {
        return false;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static SearchImpressionItem extractSearchImpressionItem(final List<?> conditions) {
        // Exactly one condition is accepted. An empty list throws, and so does a list of two
        // items.
        if (conditions.size() != 1) {
            throw new IllegalArgumentException("IMPRESSION filter can only process one value. Got: " + conditions);
        }

        Object value = conditions.get(0);
        if (!(value instanceof SearchImpressionItem)) {
            throw new IllegalArgumentException("Does not know how to convert class to SearchImpressionItem value: "
                    + value.getClass());
        }

        return (SearchImpressionItem) value;
    }

    private static Term createWireMatchTerm(SearchImpressionItem impressionSearchItem) {
        Term searchTerm;
        // Any item other than discrepancies takes the else branch. From convertToWireMatch that
        // can only be WITH_IMPRESSIONS, because ALL_ORDERS returns earlier.
        if (impressionSearchItem.equals(SearchImpressionItem.WITH_IMPRESSION_DISCREPANCIES)) {
            searchTerm = new Term(WorklistImpression.IsAlert.getName(), Operator.EQUALS, "true");
        }
        else {
            // Example: an order with two impressions has a list size of 2, which is greater than
            // 0, so it matches; an order with none does not match.
            searchTerm = new Term(WorklistOrder.ImpressionListSize.getName(), Operator.GREATER,
                    Term.getValueFromLong(0l));
        }
        return searchTerm;
    }

    private Term createPreferenceMatchTerm(SearchImpressionItem impressionSearchItem) {
        if (impressionSearchItem.equals(SearchImpressionItem.ALL_ORDERS)) {
            throw new IllegalStateException("Should not save ");
        }
        else {
            return new Term(mColumn.getIdentifier(), Operator.EQUALS, impressionSearchItem.getId());
        }
    }
}
