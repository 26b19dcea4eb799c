/*
 * Pairs an item id with the DictationLockStatus returned for it. Both are required, and equals and
 * hashCode use both. toString reports only the lock status, not the item id, so log lines for
 * different items can look the same.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.DictationLockStatus;

import java.util.Objects;

public class DictationLockResponseEvent {

    private final UniversalWorkflowItemId mItemId;
    private final DictationLockStatus mLockStatus;

    public DictationLockResponseEvent(UniversalWorkflowItemId itemId, DictationLockStatus lockStatus) {
        mItemId = Objects.requireNonNull(itemId);
        // A null status is rejected, so subscribers can call the status's methods without checking
        // for null.
        mLockStatus = Objects.requireNonNull(lockStatus);
    }

    public DictationLockStatus getLockStatus() {
        return mLockStatus;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DictationLockResponseEvent)) {
            return false;
        }
        DictationLockResponseEvent other = (DictationLockResponseEvent) obj;
        return Objects.equals(mItemId, other.mItemId) && Objects.equals(mLockStatus, other.mLockStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mLockStatus);
    }

    @Override
    public String toString() {
        return "DictationLockSuccessEvent [lockStatus=" + mLockStatus + "]";
    }
}
