/*
 * Holds the outcome of a worklist query: the matching items and a flag marking the result as
 * degraded. The constructor copies the given list into its own ArrayList, so later changes to the
 * caller's list do not show here. equals and hashCode compare both fields, so two results with the
 * same flag and equal item lists match.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.List;

public class TranscriptionistQueryResult {

    private final List<TranscriptionistWorklistItem> mWorklistItems;
    private final boolean mIsDegraded;

    public TranscriptionistQueryResult(List<TranscriptionistWorklistItem> worklistItems, boolean isDegraded) {
        // The copy is taken here, and getItems hands back this copy itself rather than a further
        // copy.
        mWorklistItems = Lists.newArrayList(worklistItems);
        mIsDegraded = isDegraded;
    }

    public List<TranscriptionistWorklistItem> getItems() {
        return mWorklistItems;
    }

    public boolean isDegraded() {
        return mIsDegraded;
    }

    @Override
    public String toString() {
        return "mIsDegraded: " + mIsDegraded + ", worklist items: " + mWorklistItems;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mIsDegraded ? 1231 : 1237);
        result = prime * result + ((mWorklistItems == null) ? 0 : mWorklistItems.hashCode());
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
        TranscriptionistQueryResult other = (TranscriptionistQueryResult)obj;
        if (mIsDegraded != other.mIsDegraded) {
            return false;
        }
        if (mWorklistItems == null) {
            if (other.mWorklistItems != null) {
                return false;
            }
        } else if (!mWorklistItems.equals(other.mWorklistItems)) {
            return false;
        }
        return true;
    }

}
