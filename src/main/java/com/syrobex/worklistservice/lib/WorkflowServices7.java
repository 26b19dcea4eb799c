package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The suspension flag is a get/set pair that takes no items or force flag, so it applies to the
 * service as a whole rather than to individual worklist items. The annotation is repeated because
 * it is not inherited from WorkflowServices6.
 */
@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices7 extends WorkflowServices6 {
    /**
     * Gets the worklist service worklist assignment status
     * @return Whether or not the worklist assignment is suspended
     * @throws ServiceException Service Exception
     */
    boolean isWorklistAssignmentSuspended() throws ServiceException;

    /**
     * Sets the worklist service worklist assignment status
     * @param pSuspended whether or not to suspend the worklist assignment
     * @throws ServiceException Service Exception
     */
    void setWorklistAssignmentSuspended(boolean pSuspended) throws ServiceException;
}
