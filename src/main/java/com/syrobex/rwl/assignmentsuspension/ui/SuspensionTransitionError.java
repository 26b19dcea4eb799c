/*
 * Three failures, each carrying the fixed English text to log for it.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

/**
 * The failure of a transition of the assignment suspension status.
 */
public enum SuspensionTransitionError {
    ERROR_QUERYING("Unable to query worklist assignment suspension state"),
    ERROR_RESUMING("Unable to resume worklist assignment"),
    ERROR_SUSPENDING("Unable to suspend worklist assignment");

    /**
     * A plain sentence with no placeholders, so it is logged exactly as written.
     */
    private final String mLogMessage;

    SuspensionTransitionError(String logMessage) {
        mLogMessage = logMessage;
    }

    public String getLogMessage() {
        return mLogMessage;
    }
}
