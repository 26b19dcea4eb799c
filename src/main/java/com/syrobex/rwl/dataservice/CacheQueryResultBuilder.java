/*
 * Collects hit orders and miss holders while patient IDs are checked one by one, then turns both
 * into a CacheQueryResult. Entries keep the order in which they were added.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;

public class CacheQueryResultBuilder {
    private final ImmutableList.Builder<WorklistOrder> mCachedOrders = ImmutableList.builder();
    private final ImmutableList.Builder<PatientIdQueryResult> mUncachedQueryResults = ImmutableList.builder();

    public void addCachedOrders(List<WorklistOrder> orders) {
        mCachedOrders.addAll(orders);
    }

    public void addCacheMissQueryResult(PatientIdQueryResult patientIdQueryResult) {
        mUncachedQueryResults.add(patientIdQueryResult);
    }

    /**
     * Each call builds new immutable lists from everything added so far.
     */
    public CacheQueryResult build() {
        return new CacheQueryResult(mCachedOrders.build(), mUncachedQueryResults.build());
    }
}
