/*
 * Extends the eighth workflow interface without adding any methods, keeping the same
 * integration-testing annotation.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;

@IntegrationTestingAvailable(value = IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices9 extends WorkflowServices8 {
}
