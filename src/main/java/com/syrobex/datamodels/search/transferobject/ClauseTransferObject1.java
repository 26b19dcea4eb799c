/*
 * Holds a copy of a Clause's term list and rebuilds an equivalent Clause from it in readResolve.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import java.util.ArrayList;
import java.util.List;

public class ClauseTransferObject1 {

    private List<Term> mTermList = new ArrayList<Term>();

    /**
     * Leaves the term list empty, so readResolve then yields a Clause with no terms.
     */
    public ClauseTransferObject1() {

    }

    public ClauseTransferObject1(Clause clause) {
        mTermList = new ArrayList<Term>(clause.getTermList());
    }

    public Clause readResolve() {
        return new Clause(mTermList);
    }

}
