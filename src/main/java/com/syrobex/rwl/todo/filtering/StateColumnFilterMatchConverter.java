package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.WorklistOrderState;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This column 'converter' is contextual ({@link #isContextual()} = true), in that its values are only useful when it is
 * placed in a relative panel. An example would be putting the 'Status' filter column in the 'Parked Orders' panel.
 * The figuring out of what values are possible in the STATE column filter is context specific.
 */
public class StateColumnFilterMatchConverter extends ColumnFilterMatchConverter {

    private final GenericTableColumn mAssociatedColumn;

    /**
     * Filled only in the constructor, so its keys are the only states this filter accepts.
     */
    private final Map<WorklistOrderState, StateMatchConverter> mMatchConverterByWorklistOrderState = new HashMap<WorklistOrderState, StateMatchConverter>();

    public StateColumnFilterMatchConverter(GenericTableColumn statusColumn) {
        mAssociatedColumn = statusColumn;
        // Parked covers both dictation and addendum lock states.
        mMatchConverterByWorklistOrderState.put(WorklistOrderState.LONG_TERM_PARKED, new DefaultStateMatchConverter("dictate-parked", "addendum-parked"));
        mMatchConverterByWorklistOrderState.put(WorklistOrderState.RESERVED, new DefaultStateMatchConverter("dictate-reserved"));
    }

    @Override
    public GenericTableColumn getColumn() {
        return mAssociatedColumn;
    }

    @Override
    public Match convertToWireMatch(final List<?> conditions, MatchConverterLookup lookup) {
        // Wire and preference matches are built the same way.
        return createMatch(conditions);
    }

    @Override
    public Match convertToPreferenceMatch(final List<?> conditions) {
        return createMatch(conditions);
    }

    /**
     * This 'converter' depends on its container panel (ex: 'PARKED ORDERS', 'CALL BACK REQUEST', etc.).
     * 
     * @return yes this is a contextual 'converter'.
     */
    @Override
    public boolean isContextual() {
        return true;
    }

    /**
     * There is no context specific value for the STATE filter converter, so for now, we always return an empty list.
     */
    @Override
    public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
        // The saved match is ignored, and the filter reloads with no selected values.
        return new ColumnFilterDefinition(getColumn(), Collections.EMPTY_LIST);
    }

    private Match createMatch(final List<?> conditions) {
        WorklistOrderState validOrderState = getValidOrderState(conditions);
        StateMatchConverter converter = mMatchConverterByWorklistOrderState.get(validOrderState);
        return converter.buildMatch();
    }

    /**
     * Only the first condition is used and extra ones are ignored, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private WorklistOrderState getValidOrderState(final List<?> conditions) {
        // Get table selected filter (from pull-down column filter presented to user)
        // In this case, only the first value of the column filter is used
        Object value = conditions.get(0);

        // Ensure the selected value is a valid Status value
        if (!(value instanceof WorklistOrderState)) {
            throw new IllegalArgumentException("STATE filter value requires a WorklistOrderState value, not " + value);
        }
        WorklistOrderState status = (WorklistOrderState) value;

        // The following contextual check fail will help
        // detect if the configuration of the widget drifts.
        if (!mMatchConverterByWorklistOrderState.containsKey(status)) {
            throw new IllegalArgumentException("Unsupported state filter: " + status.toString());
        }

        return status;
    }

    /**
     * Builds the match that selects the orders of one state.
     */
    interface StateMatchConverter {
        Match buildMatch();
    }

    static class DefaultStateMatchConverter implements StateMatchConverter {

        private final Collection<String> mStates;

        public DefaultStateMatchConverter(String... states) {
            // Copies the varargs into a list of its own.
            mStates = Lists.newArrayList(states);
        }

        @Override
        public Match buildMatch() {
            String state = WorklistRequestedProcedure.LockState.getName();
            Operator equalityOperator = Operator.EXACTLYIN;
            // Matches orders whose lock state is exactly one of the listed states.
            Term searchTerm = new Term(state, equalityOperator, Operator.joinOperand(mStates));

            return new Match(new Clause(CollectionUtilities.finalList(searchTerm)));
        }
    }

}
