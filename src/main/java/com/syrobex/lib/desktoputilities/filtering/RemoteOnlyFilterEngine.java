/*
 * A FilterEngine whose doFilter only hands the match expression builder to a periodic worklist
 * item searcher.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;

public class RemoteOnlyFilterEngine<T> implements FilterEngine {
    private final PeriodicWorklistItemSearcher<T> mItemSearcher;

    public RemoteOnlyFilterEngine(PeriodicWorklistItemSearcher<T> aItemSearcher) {
        mItemSearcher = aItemSearcher;
    }

    @Override
    public void doFilter(MatchExpressionBuilder aMatchExpressionBuilder) {
        mItemSearcher.setMatchExpressionBuilder(aMatchExpressionBuilder);
    }
}
