/*
 * Five states of the suspension control, each holding the error reported if it fails. The settled
 * states hold null, and that null is what isTransitional tests. getTransitionError refuses to
 * answer for a settled state.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import com.google.common.base.Preconditions;

/**
 * The worklist assignment suspension status: settled (RESUMED, SUSPENDED) or waiting for the
 * server (QUERYING, SUSPENDING, RESUMING). A transitional status names the error of its failure.
 */
public enum AssignmentSuspensionStatus {
    RESUMED(null),
    SUSPENDED(null),
    QUERYING(SuspensionTransitionError.ERROR_QUERYING),
    SUSPENDING(SuspensionTransitionError.ERROR_SUSPENDING),
    RESUMING(SuspensionTransitionError.ERROR_RESUMING);

    /**
     * Null exactly for RESUMED and SUSPENDED.
     */
    private final SuspensionTransitionError mTransitionError;

    AssignmentSuspensionStatus(SuspensionTransitionError transitionError) {
        mTransitionError = transitionError;
    }

    public boolean isTransitional() {
        return mTransitionError != null;
    }

    /**
     * Only a transitional status can fail; a settled one throws IllegalStateException.
     */
    public SuspensionTransitionError getTransitionError() {
        // For example, SUSPENDED throws IllegalStateException with the message "SUSPENDED is not a
        // transition".
        Preconditions.checkState(isTransitional(), "%s is not a transition", this);
        return mTransitionError;
    }
}
