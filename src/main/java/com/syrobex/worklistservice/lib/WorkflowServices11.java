/*
 * Adds no operations; it exposes exactly the WorkflowServices10 methods under a new interface with
 * its own integration-testing marker.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices11 extends WorkflowServices10
{

}
