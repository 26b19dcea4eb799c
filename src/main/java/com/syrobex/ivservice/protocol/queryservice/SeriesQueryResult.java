package com.syrobex.ivservice.protocol.queryservice;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Metadata about a series query. Includes the list of series images as well as whether the number of results was limited by the
 * maximum allowed rows.
 */
public class SeriesQueryResult {

    private final ImmutableList<SeriesInfo> mSeries;
    private final boolean mIsRowLimitReached;

    public SeriesQueryResult(List<SeriesInfo> series, boolean isRowLimitReached) {
        // Defensive copy. A null list or a null element makes copyOf throw NullPointerException.
        mSeries = ImmutableList.copyOf(series);
        mIsRowLimitReached = isRowLimitReached;
    }

    public ImmutableList<SeriesInfo> getSeries() {
        return mSeries;
    }

    /**
     * Returns true if the query result has reached the maximum number of rows allowed.
     *
     * @return true if the query result has reached the maximum number of rows allowed
     */
    public boolean isRowLimitReached() {
        return mIsRowLimitReached;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mIsRowLimitReached ? 1231 : 1237);
        result = prime * result + ((mSeries == null) ? 0 : mSeries.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SeriesQueryResult other = (SeriesQueryResult) obj;
        if (mIsRowLimitReached != other.mIsRowLimitReached) {
            return false;
        }
        if (mSeries == null) {
            if (other.mSeries != null) {
                return false;
            }
        } else if (!mSeries.equals(other.mSeries)) {
            return false;
        }
        return true;
    }
}
