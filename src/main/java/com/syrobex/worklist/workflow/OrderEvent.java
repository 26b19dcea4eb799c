/*
 * Immutable description of one worklist order event: the item id, how it is loaded, optional
 * lock-error and tab-closing callbacks, and the patient name. Id and load type are required. A
 * null patient name is logged with a stack trace and replaced by an empty string. Both callbacks'
 * NULL_INSTANCE sentinels are reported as null by their getters. Because equals and hashCode go
 * through those getters, an event built with a sentinel equals one built with null.
 */
package com.syrobex.worklist.workflow;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;

import java.util.Objects;

public class OrderEvent {

    private final UniversalWorkflowItemId mId;
    private final WorklistLoadType mLoadType;
    private final WorklistLockingErrorHandler mWorklistLockErrorHandler;
    private final OrderClosingTabListener mOrderCloseTabListener;
    private final String mPatientName;

    /**
     * Shortest form: NO_LOAD, no callbacks and an empty patient name.
     */
    public OrderEvent(UniversalWorkflowItemId id) {
        this(id, WorklistLoadType.NO_LOAD, null, null, "");
    }

    public OrderEvent(UniversalWorkflowItemId id, WorklistLoadType loadType,
            WorklistLockingErrorHandler worklistLockErrorHandler, OrderClosingTabListener orderCloseTabListener,
            String patientName) {
        mId = Preconditions.checkNotNull(id, "UniversalWorkflowItemId cannot be null !");
        mLoadType = Preconditions.checkNotNull(loadType, "load type cannot be null ");
        mWorklistLockErrorHandler = worklistLockErrorHandler;
        mOrderCloseTabListener = orderCloseTabListener;
        // Recovers instead of throwing, so a caller passing null still gets a usable event whose
        // name is "".
        if (patientName == null) {
            DebugManager.getDefault().printException(
                    "patientName shouldn't be null. Correcting this error and continuing as normal. Also printing a stack trace.",
                    new NullPointerException("patientName should not be null"));
            patientName = "";
        }
        mPatientName = patientName;
    }

    public WorklistLockingErrorHandler getWorklistLockErrorHandler() {
        if (mWorklistLockErrorHandler == WorklistLockingErrorHandler.NULL_INSTANCE) {
            return null;
        }
        return mWorklistLockErrorHandler;
    }

    public OrderClosingTabListener getOrderClosingTabListener() {
        if (mOrderCloseTabListener == OrderClosingTabListener.NULL_INSTANCE) {
            return null;
        }
        return mOrderCloseTabListener;
    }

    public UniversalWorkflowItemId getLoadedItemId() {
        return mId;
    }

    public WorklistLoadType getLoadType() {
        return mLoadType;
    }

    public String getPatientName() {
        return mPatientName;
    }

    @Override
    public String toString() {
        // Starts with hashCode, which covers the id, name, load type and both callbacks, so equal
        // events print the same prefix.
        return hashCode() + " " + mId.toString() + " loadType[" + mLoadType + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OrderEvent)) {
            return false;
        }
        OrderEvent item = (OrderEvent) obj;
        return Objects.equals(getLoadedItemId(), item.getLoadedItemId())
                && Objects.equals(getPatientName(), item.getPatientName())
                && Objects.equals(getLoadType(), item.getLoadType())
                && Objects.equals(getWorklistLockErrorHandler(), item.getWorklistLockErrorHandler())
                && Objects.equals(getOrderClosingTabListener(), item.getOrderClosingTabListener());
    }

    @Override
    public int hashCode() {
        // Uses the getters for the callbacks so sentinels and nulls hash alike, matching equals.
        return Objects.hash(mId, mPatientName, mLoadType, getWorklistLockErrorHandler(), getOrderClosingTabListener());
    }
}
