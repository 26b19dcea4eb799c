/*
 * Holds the outcome of a worklist query, a degraded-mode flag and the matching orders, both fixed
 * at construction, with value equality over the two.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorklistQueryResult {

    private final boolean mDegradedMode;
    private final List<WorklistOrder> mOrders;

    public WorklistQueryResult(boolean degradedMode, List<WorklistOrder> orders) {
        mDegradedMode = degradedMode;
        // Copies the given list, so later changes to the caller's list do not show here; a null
        // list makes the ArrayList constructor throw NullPointerException.
        mOrders = new ArrayList<WorklistOrder>(orders);
    }

    public boolean isDegradedMode() {
        return mDegradedMode;
    }

    public List<WorklistOrder> getOrders() {
        // Read-only view of the copy: callers can read it, but any add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(mOrders);
    }

    @Override
    @SuppressWarnings("PMD.AvoidFinalLocalVariable")
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses. For a degraded result with no
        // orders, 31*1+1231 = 1262, then 31*1262+1 = 39123, because an empty list hashes to 1.
        result = prime * result + (mDegradedMode ? 1231 : 1237);
        result = prime * result + (mOrders == null ? 0 : mOrders.hashCode());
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
        // Requires the exact same class, so a subclass instance never equals this one; orders are
        // compared element by element, in list order.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WorklistQueryResult other = (WorklistQueryResult) obj;
        if (mDegradedMode != other.mDegradedMode) {
            return false;
        }
        if (mOrders == null) {
            if (other.mOrders != null) {
                return false;
            }
        } else if (!mOrders.equals(other.mOrders)) {
            return false;
        }
        return true;
    }

}
