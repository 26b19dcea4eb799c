/*
 * Carries a search Term as three strings: attribute, operator and value. The Operator object is
 * reduced to its name on the way out and rebuilt from that name in readResolve.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

/**
 * Transfer form of a Term. The operator travels by name.
 */
public class TermTransferObject1 {

    private String mAttribute;
    private String mOperator;
    private String mValue;

    public TermTransferObject1() {
    }

    public TermTransferObject1(Term source) {
        mAttribute = source.getAttribute();
        // Throws NullPointerException if the term has no operator, because getName is called on it
        // directly.
        mOperator = source.getOperator().getName();
        mValue = source.getValue();
    }

    public Term readResolve() {
        // An operator name this side does not know becomes an operator without logic, so the term
        // is still rebuilt.
        return new Term(mAttribute, Operator.createNoLogicOperator(mOperator), mValue);
    }
}
