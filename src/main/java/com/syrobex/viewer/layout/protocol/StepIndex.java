/*
 * Immutable key naming a step by its UUID together with its logical step index, where two indexes
 * are equal only when both parts match.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.Objects;
import java.util.UUID;

public final class StepIndex {

    private final int mLogicalStepIdx;
    private final UUID mStepUuid;

    public StepIndex(UUID stepUuid, int logicalStepIdx) {
        // A null UUID fails here, so mStepUuid is never null after construction.
        Objects.requireNonNull(stepUuid);
        mLogicalStepIdx = logicalStepIdx;
        mStepUuid = stepUuid;
    }

    public int getLogicalStepIdx() {
        return mLogicalStepIdx;
    }

    @Override
    public String toString() {
        return "StepIndex[uid=" + mStepUuid + ", logicalIdx=" + getLogicalStepIdx() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both fields feed the hash, matching the two fields compared in equals, so the same UUID
        // at logical index 0 and at index 1 gives two distinct keys.
        result = prime * result + mLogicalStepIdx;
        result = prime * result + ((mStepUuid == null) ? 0 : mStepUuid.hashCode());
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
        StepIndex other = (StepIndex) obj;
        if (mLogicalStepIdx != other.mLogicalStepIdx) {
            return false;
        }
        if (mStepUuid == null) {
            if (other.mStepUuid != null) {
                return false;
            }
        } else if (!mStepUuid.equals(other.mStepUuid)) {
            return false;
        }
        return true;
    }
}
