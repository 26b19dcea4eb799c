/*
 * Lists the exit codes 0 to 6 that a launcher run can end with, and converts between each constant
 * and its integer code.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

/**
 * Represents statuses which can be encountered while running M*Modal launcher.
 */
public enum ExternalAppLaunchExitStatus {
    NO_ERROR(0),
    APPLICATION_DESTROYED(1),
    LAUNCH_ERROR(2),
    SPEECHMIKE_ERROR(3),
    OTHER_ERROR(4),
    NO_AUTHOR_FOR_USER_ERROR(5),
    ERROR_COMMUNICATING_WITH_MMODAL(6);

    private final int mExitStatus;

    ExternalAppLaunchExitStatus(int exitStatus) {
        mExitStatus = exitStatus;
    }

    public int getExitStatus() {
        return mExitStatus;
    }

    /**
     * Scans the constants for a matching stored code. For example, 3 gives SPEECHMIKE_ERROR, while
     * 7 or -1 throws IllegalArgumentException.
     */
    public static ExternalAppLaunchExitStatus lookupByErrorCode(int errorCode) {
        for (ExternalAppLaunchExitStatus launchStatus : values()) {
            if (launchStatus.mExitStatus == errorCode) {
                return launchStatus;
            }
        }
        throw new IllegalArgumentException("Unknown error code: " + errorCode);
    }
}
