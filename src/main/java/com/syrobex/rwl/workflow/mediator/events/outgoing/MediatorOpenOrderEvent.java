/*
 * Immutable event asking for a workflow item to be opened. It carries the item id, the patient
 * name, a closing-tab listener and a flag for showing a dialog when locking the item fails.
 * Equality and hashing cover the id, the name and the flag but not the listener. Events with the
 * same three values are therefore interchangeable as map keys or set members.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class MediatorOpenOrderEvent {

    private final UniversalWorkflowItemId mItemId;
    private final String mPatientName;
    private final OrderClosingTabListener mClosingTabListener;
    private final boolean mShowDialogOnLockingError;

    public MediatorOpenOrderEvent(UniversalWorkflowItemId itemId, String patientName,
            OrderClosingTabListener closingTabListener, boolean showDialogOnLockingError) {
        // A null item id throws NullPointerException here; the name and listener may be null.
        mItemId = Objects.requireNonNull(itemId);
        mPatientName = patientName;
        mClosingTabListener = closingTabListener;
        mShowDialogOnLockingError = showDialogOnLockingError;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    public OrderClosingTabListener getClosingTabListener() {
        return mClosingTabListener;
    }

    public String getPatientName() {
        return mPatientName;
    }

    public boolean isShowDialogOnLockingError() {
        return mShowDialogOnLockingError;
    }

    @Override
    public String toString() {
        return "MediatorOpenOrderEvent [mItemId=" + mItemId + "mPatientName" + mPatientName + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorOpenOrderEvent)) {
            return false;
        }
        MediatorOpenOrderEvent other = (MediatorOpenOrderEvent) obj;
        // Objects.equals boxes the two flags and compares them by value. The listener is left out,
        // which keeps this consistent with hashCode below.
        return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName) &&
                Objects.equals(mShowDialogOnLockingError, other.mShowDialogOnLockingError);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mPatientName, mShowDialogOnLockingError);
    }

}
