/*
 * Maps a configuration string to a ResidentWorkflowType by exact, case-sensitive match against the
 * three constants, wrapping the result in a Guava Optional.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow;

import com.google.common.base.Optional;

public class ResidentWorkflowTypeUtilities
{
    public static final String ATTENDING_RESIDENT_WORKFLOW = "AttendingResident";
    public static final String ATTENDING_FELLOW_RESIDENT_WORKFLOW = "AttendingFellowResident";
    public static final String RESIDENT_WORKFLOW_DISABLED = "Disabled";

    public static Optional<ResidentWorkflowType> convertConfigurationToType(String residentWorkflowTypeConfiguration)
    {
        // A switch on a null String throws NullPointerException. Matching is exact, so
        // "attendingresident" or " Disabled" falls through to the default branch.
        switch (residentWorkflowTypeConfiguration)
        {
        case ATTENDING_RESIDENT_WORKFLOW:
            return Optional.of(ResidentWorkflowType.ATTENDING_RESIDENT);
        case ATTENDING_FELLOW_RESIDENT_WORKFLOW:
            return Optional.of(ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT);
        case RESIDENT_WORKFLOW_DISABLED:
            return Optional.of(ResidentWorkflowType.DISABLED);
        // An unrecognised value yields absent rather than an exception, so the caller chooses the
        // fallback.
        default:
            return Optional.absent();
        }
    }
}
