/*
 * The three resident workflow modes that configuration strings map to.
 */
package com.syrobex.datamodels.worklistcommon.residentworkflow;

public enum ResidentWorkflowType
{
    DISABLED, ATTENDING_RESIDENT, ATTENDING_FELLOW_RESIDENT;
}
