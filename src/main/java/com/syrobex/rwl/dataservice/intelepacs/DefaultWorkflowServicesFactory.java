/*
 * Default WorkflowServicesFactory that gives each call a fresh client from WorkflowClient and
 * keeps no state.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorkflowClient;
import com.syrobex.worklistservice.lib.WorkflowServices1;

import java.net.URL;

/**
 * Builds a new workflow client through WorkflowClient on every call.
 */
class DefaultWorkflowServicesFactory implements WorkflowServicesFactory {
    @Override
    public WorkflowServices1 createWorkflowClient(URL baseUrl, String username, String sessionId)
            throws ServiceException {
        // The URL, user and session are passed through unchanged; failures surface as
        // ServiceException.
        return WorkflowClient.createWorkflowClient(baseUrl, username, sessionId);
    }
}
