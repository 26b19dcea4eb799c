/*
 * Captures a MatchResult's result object, its match and its superset and truncated flags.
 * readResolve rebuilds the result through MatchResult.create, so it always comes back typed as
 * MatchResult<Object>, whatever type argument the source had.
 */
package com.syrobex.datamodels.search.transferobject;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

/**
 * Transfer form of a MatchResult; the result and the match travel as their own transfer objects.
 */
public class MatchResultTransferObject1 {

    /**
     * Held as Object because the source is a MatchResult<?> and its element type is not known
     * here.
     */
    private Object mResult;
    private Match mMatch;
    private boolean mSuperset;
    private boolean mTruncated;

    public MatchResultTransferObject1() {
    }

    public MatchResultTransferObject1(MatchResult<?> source) {
        mResult = source.getResult();
        mMatch = source.getMatch();
        mSuperset = source.isSuperset();
        mTruncated = source.isTruncated();
    }

    public MatchResult<Object> readResolve() {
        // create takes the match before the result, the reverse of the field order; the two flags
        // follow in field order.
        return MatchResult.create(mMatch, mResult, mSuperset, mTruncated);
    }
}
