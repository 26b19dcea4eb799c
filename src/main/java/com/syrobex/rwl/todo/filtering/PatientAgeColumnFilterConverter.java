/*
 * Converts the patient-age column's filter choice, which is a single SearchDateItem, into search
 * matches and back. For the server query, ALL_AGES gives no match. The over-18 and under-18
 * choices compare the computed patient age with WorklistOrderUtils.toAge(18, 0), using
 * greater-or-equal and less respectively. For preferences, the item's id is stored under a fixed
 * placeholder attribute, and reading it back checks that attribute before resolving the id. The
 * converter reports itself as contextual.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class PatientAgeColumnFilterConverter extends ColumnFilterMatchConverter {
    /**
     * Attribute name of the patient age term saved in the preferences.
     */
    private static final String PATIENT_AGE_PROPERTY_PLACEHOLDER = "[PATIENT_AGE_PROPERTY]";

    private final GenericTableColumn mColumn;

    public PatientAgeColumnFilterConverter(GenericTableColumn column) {
        mColumn = column;
    }

    @Override
    public Match convertToWireMatch(List<?> conditions, MatchConverterLookup lookup) {
        SearchDateItem searchItem = extractSearchDateItem(conditions);

        if (searchItem.equals(SearchDateItem.ALL_AGES)) {
            return null;
        }
        else if (searchItem.equals(SearchDateItem.OVER_18_YEARS)) {
            return over18Years();
        }
        else if (searchItem.equals(SearchDateItem.UNDER_18_YEARS)) {
            return under18Years();
        }
        else {
            // Any SearchDateItem other than these three is rejected here.
            throw new IllegalArgumentException("Unsupported search date " + searchItem);
        }
    }

    private Match over18Years() {
        // Both filters use the same toAge(18, 0) bound with GREATEREQUAL and LESS, so together
        // they cover every age with no overlap. A value exactly at the bound matches the over-18
        // filter only.
        Term searchTerm = new Term(WorklistScheduledProcedureStep.ComputedPatientAge.getName(), Operator.GREATEREQUAL, Term.getValueFromLong(WorklistOrderUtils.toAge(18, 0)));
        return new Match(new Clause(searchTerm));
    }

    private Match under18Years() {
        Term searchTerm = new Term(WorklistScheduledProcedureStep.ComputedPatientAge.getName(), Operator.LESS, Term.getValueFromLong(WorklistOrderUtils.toAge(18, 0)));
        return new Match(new Clause(searchTerm));
    }

    @Override
    public Match convertToPreferenceMatch(List<?> conditions) {
        SearchDateItem searchItem = extractSearchDateItem(conditions);

        // The operator is always GREATEREQUAL and is ignored when reading back; only the attribute
        // and the id value are used. Unlike the impression converter, ALL_AGES is stored too.
        Term searchTerm = new Term(PATIENT_AGE_PROPERTY_PLACEHOLDER, Operator.GREATEREQUAL, searchItem.getId());
        return new Match(new Clause(searchTerm));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
        Term term = getAndAssertSingleTerm(match);

        // A term saved under any other attribute is rejected instead of being read as an age item.
        if (!term.getAttribute().equals(PATIENT_AGE_PROPERTY_PLACEHOLDER)) {
            throw new IllegalArgumentException("Unsupported term for the " + mColumn + " filter: " + term);
        }

        SearchDateItem searchDateItem = SearchDateItem.resolveId(term.getValue());
        return new ColumnFilterDefinition(getColumn(), searchDateItem);
    }

    /**
     * Depends on other properties.
     * 
     * @return {@inheritDoc}
     */
    @Override
    public boolean isContextual() {
        return true;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private SearchDateItem extractSearchDateItem(List<?> conditions) {
        // Exactly one condition is accepted. An empty list throws, and so do several selections;
        // the message includes the column's string form.
        if (conditions.size() != 1) {
            throw new IllegalArgumentException(mColumn + " filter can only process one value. Got: " + conditions);
        }

        Object value = conditions.get(0);
        if (!(value instanceof SearchDateItem)) {
            throw new IllegalArgumentException("Does not know how to convert class to " + mColumn + " value: " + value.getClass());
        }

        return (SearchDateItem) value;
    }
}
