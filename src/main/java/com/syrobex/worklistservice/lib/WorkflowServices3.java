/*
 * Adds no operations; it republishes WorkflowServices2 under a new interface carrying its own
 * integration-testing marker.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices3 extends WorkflowServices2
{

}
