/*
 * Translates the image-count column filter both ways: into a server match and into a placeholder
 * term saved in preferences, and from that saved term back into a filter definition. The wire form
 * exists only when the hide value is present, while the preference form always records true or
 * false.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

/**
 * Converts the image count filter, whose only value, true, hides the orders that have no image on
 * the PACS.
 */
public class ImageCountColumnFilterMatchConverter extends ColumnFilterMatchConverter {
    /**
     * Attribute name of the term saved in the preferences in place of the property name.
     */
    private static final String IMAGE_COUNT_PROPERTY_PLACEHOLDER = "[IMAGE_COUNT_PROPERTY]";

    private final GenericTableColumn mColumn;

    public ImageCountColumnFilterMatchConverter(GenericTableColumn column) {
        mColumn = column;
    }

    /**
     * Without the hide value there is nothing to filter, and null is returned.
     */
    @Override
    public Match convertToWireMatch(List<?> conditions, MatchConverterLookup lookup) {
        // A null match means no clause reaches the server, and every order is shown.
        if (!hidesOrdersWithoutImages(conditions)) {
            return null;
        }
        // Only orders whose remote image count is above zero pass; an order with 0 images is
        // hidden, one with 3 is kept.
        Term term = new Term(WorklistOrder.OrderRemoteImageCount.getName(), Operator.GREATER, Term.getValueFromLong(0L));
        return new Match(new Clause(term));
    }

    @Override
    public Match convertToPreferenceMatch(List<?> conditions) {
        // Unlike the wire form, this always saves a term: conditions without TRUE, including an
        // empty list, save "false".
        Term term = new Term(IMAGE_COUNT_PROPERTY_PLACEHOLDER, Operator.EQUALS,
                Boolean.toString(hidesOrdersWithoutImages(conditions)));
        return new Match(new Clause(term));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
        // The saved match must hold exactly one term.
        Term term = getAndAssertSingleTerm(match);
        if (!term.getAttribute().equals(IMAGE_COUNT_PROPERTY_PLACEHOLDER)) {
            throw new IllegalArgumentException("Unsupported term for the " + mColumn + " filter: " + term);
        }
        // Boolean.valueOf yields true only for "true" in any case; every other value restores as
        // false.
        return new ColumnFilterDefinition(getColumn(), Boolean.valueOf(term.getValue()));
    }

    @Override
    public boolean isContextual() {
        // Unlike the last dictated converter, this returns false.
        return false;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static boolean hidesOrdersWithoutImages(List<?> conditions) {
        // TRUE anywhere in the list is enough; every other condition value is ignored.
        return conditions.contains(Boolean.TRUE);
    }
}
