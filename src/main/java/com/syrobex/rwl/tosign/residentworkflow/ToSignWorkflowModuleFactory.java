/*
 * Picks the workflow module for a signing screen from the workflow type in the parameters.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.tosign.ToSignSwingBased.DialogProvider;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

public class ToSignWorkflowModuleFactory {
    public static ToSignWorkflowModule create(ResidentWorkflowParameters workflowParameters, boolean hasStatReasonCode,
            final WorklistDataServiceUser user, final DialogProvider dialogProvider) {
        // Comparing against the constant means a null workflow type does not count as DISABLED and
        // falls through to the resident module; the DISABLED branch uses none of the other
        // arguments.
        if (ResidentWorkflowType.DISABLED.equals(workflowParameters.getResidentWorkflowType())) {
            return new ToSignAttendingWorkflowModule();
        } 
        return new ToSignResidentWorkflowModule(workflowParameters, hasStatReasonCode, user, dialogProvider);
    }
}
