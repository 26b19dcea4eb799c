/*
 * Holds the outcome of looking patient IDs up in the cache: orders already available from hits,
 * and pending holders for misses that a server query must still fill. Both lists are immutable and
 * must be non-null.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * the result of a cache query, containing any cached orders, and any futures for cache misses
 **/
class CacheQueryResult {
    private final ImmutableList<WorklistOrder> mCachedOrders;
    private final ImmutableList<PatientIdQueryResult> mCacheMissQueryResults;

    CacheQueryResult(ImmutableList<WorklistOrder> cachedOrders,
            ImmutableList<PatientIdQueryResult> cacheMissQueryResults) {
        mCachedOrders = Preconditions.checkNotNull(cachedOrders);
        mCacheMissQueryResults = Preconditions.checkNotNull(cacheMissQueryResults);
    }

    public ImmutableList<WorklistOrder> getCachedOrders() {
        return mCachedOrders;
    }

    public ImmutableList<PatientIdQueryResult> getCacheMissQueryResults() {
        return mCacheMissQueryResults;
    }

    /**
     * True when at least one ID missed, which means the caller still has to query the server.
     */
    public boolean hasCacheMisses() {
        return !mCacheMissQueryResults.isEmpty();
    }
}
