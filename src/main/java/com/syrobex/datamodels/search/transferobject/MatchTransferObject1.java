/*
 * Holds a copy of a Match's clause list and rebuilds an equivalent Match from it in readResolve.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import java.util.ArrayList;
import java.util.List;

public class MatchTransferObject1 {

    private List<Clause> mClauses = new ArrayList<Clause>();

    /**
     * Leaves the clause list empty, so readResolve then yields a Match with no clauses.
     */
    public MatchTransferObject1() {

    }

    public MatchTransferObject1(Match match) {
        mClauses = new ArrayList<Clause>(match.getClauseList());
    }

    public Match readResolve() {
        return new Match(mClauses);
    }

}
