/*
 * Declares one hook that builds a workflow client from a server address, user name and session id;
 * building it may fail with a ServiceException.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorkflowServices1;

import java.net.URL;

/**
 * Builds the workflow client that IntelePacsWorkflowServices uses for one call.
 */
interface WorkflowServicesFactory {
    WorkflowServices1 createWorkflowClient(URL baseUrl, String username, String sessionId) throws ServiceException;
}
