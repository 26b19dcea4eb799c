/*
 * Decides whether a worklist order is STAT from its priority codes, and translates search queries
 * between a generic is-STAT term and a term on the scheduled step priority.
 * fillOrderIsStatProperty marks an order. ensureValidIsStatTerm and revertToIsStatTerm walk every
 * clause and term of a Match and rebuild it, swapping terms in opposite directions. Both
 * directions work against one Term built in the constructor from the configured code.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.rwl.util.WorklistOrderMatchUtils;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class StatCodeBasedOrderPriorityManager implements OrderPriorityManager {

    /**
     * Shared term that revertTerm returns in place of the priority-code term.
     */
    private static final Term IS_STAT_TERM = WorklistOrderMatchUtils.createIsOrderStatTerm();
    private final String mStatPriorityCode;
    private final Term mStatPriorityCodeTerm;

    /**
     * @param statPriorityCode The STAT priority code used by this system
     */
    public StatCodeBasedOrderPriorityManager(String statPriorityCode) {
        mStatPriorityCode = Objects.requireNonNull(statPriorityCode);
        // Built once, so validateTerm can return this same instance and revertTerm can recognize
        // it with equals.
        mStatPriorityCodeTerm = new Term(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority.getName(), Operator.EQUALS,
                        mStatPriorityCode);
    }

    @Override
    public WorklistOrder fillOrderIsStatProperty(WorklistOrder order) {
        // True when any of the order's priority codes equals the configured code. The order is
        // changed in place and the same object is returned.
        boolean isStat = OrderPriorityUtils.getPriorityCodes(order).contains(mStatPriorityCode);
        order.setProperty(WorklistOrder.IsStat, isStat);
        return order;
    }

    @Override
    public Match ensureValidIsStatTerm(Match match) {
        List<Clause> updatedClauses = match.getClauseList().stream()
                        .map(this::validateClause).collect(Collectors.toList());

        // A new Match is built from rebuilt clauses; the input's clause and term lists are only
        // read.
        return new Match(updatedClauses);
    }

    @Override
    public Match revertToIsStatTerm(Match match) {
        List<Clause> updatedClauses = match.getClauseList().stream()
                        .map(this::revertClause).collect(Collectors.toList());

        return new Match(updatedClauses);
    }

    private Clause validateClause(Clause clause) {
        List<Term> updatedTerms = clause.getTermList().stream()
                        .map(this::validateTerm).collect(Collectors.toList());

        return new Clause(updatedTerms);
    }

    private Clause revertClause(Clause clause) {
        List<Term> updatedTerms = clause.getTermList().stream()
                        .map(this::revertTerm).collect(Collectors.toList());

        return new Clause(updatedTerms);
    }

    private Term validateTerm(Term term) {
        if (!WorklistSearchUtilities.ORDER_IS_STAT_BY_PROPERTY_TERM_PREDICATE.evaluate(term)) {
            return term;
        }
        // Boolean.parseBoolean reads only "true", in any letter case, as true. An is-STAT term
        // with the value "false" or any other text therefore passes through unchanged.
        boolean isStat = Boolean.parseBoolean(term.getValue());
        if (isStat == false) {
            return term;
        }
        return mStatPriorityCodeTerm;
    }

    private Term revertTerm(Term term) {
        // Only terms equal to the configured priority term are mapped back; all other terms are
        // kept.
        if (term.equals(mStatPriorityCodeTerm)) {
            return IS_STAT_TERM;
        }
        return term;
    }
}
