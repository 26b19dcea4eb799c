/*
 * Holds a SeriesQueryResult as a mutable list plus the row-limit flag for serialization, and
 * rebuilds it in readResolve; the SeriesInfo elements go through their own registered transfer
 * class.
 */
package com.syrobex.ivservice.protocol.queryservice;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Allows query series result to be serialized over the network.
 */
public class SeriesQueryResultTransferObject1 {

    // Required for serialization.
    private List<SeriesInfo> mSeries;
    private boolean mIsRowLimitReached;

    public SeriesQueryResultTransferObject1() {
    }

    public SeriesQueryResultTransferObject1(SeriesQueryResult results) {
        mSeries = Lists.newArrayList(results.getSeries());
        mIsRowLimitReached = results.isRowLimitReached();
    }

    /**
     * SeriesQueryResult copies the list into an immutable one.
     */
    public SeriesQueryResult readResolve() {
        return new SeriesQueryResult(mSeries, mIsRowLimitReached);
    }

}
