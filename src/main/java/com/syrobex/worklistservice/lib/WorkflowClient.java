/*
 * Creates workflow service proxies for the WorklistService/WorklistService endpoint.
 * createWorkflowClient uses one shared static Service that knows all thirteen WorkflowProtocol
 * versions. The other two methods, marked for test visibility, build a fresh Service per call that
 * knows only the protocols given to it. Every method passes the URL, user name and password to
 * createProxy and casts the result to a workflow services interface.
 */
package com.syrobex.worklistservice.lib;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;
import java.util.List;

public class WorkflowClient
{
    /**
     * Holds thirteen protocols, from WorkflowProtocol13 first down to WorkflowProtocol1. It is
     * declared before mService because static fields are initialised in textual order; if it came
     * after, mService would receive null.
     */
    private static final List<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS = ImmutableList.of(
            WorkflowProtocol13.getInstance(), WorkflowProtocol12.getInstance(),
            WorkflowProtocol11.getInstance(), WorkflowProtocol10.getInstance(),
            WorkflowProtocol9.getInstance(), WorkflowProtocol8.getInstance(),
            WorkflowProtocol7.getInstance(), WorkflowProtocol6.getInstance(),
            WorkflowProtocol5.getInstance(), WorkflowProtocol4.getInstance(),
            WorkflowProtocol3.getInstance(), WorkflowProtocol2.getInstance(),
            WorkflowProtocol1.getInstance());

    /**
     * Shared by every createWorkflowClient call, so all proxies from that method use the same
     * protocol setup.
     */
    private static final Service mService = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(), ImmutableList.of(
                    HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()), SUPPORTED_PROTOCOLS);

    public static WorkflowServices1 createWorkflowClient(final URL url, final String user,
            final String password) throws ServiceException
    {
        return (WorkflowServices1)mService.createProxy(url, user, password);
    }

    /**
     * Limits the client to WorkflowProtocol11 by building a separate Service, and casts the result
     * to WorkflowServices11. The cast throws ClassCastException if the proxy does not implement
     * that interface.
     */
    @VisibleForTesting
    public static WorkflowServices11 createWorkflow11Client(final URL url, final String user,
            final String password) throws ServiceException
    {
        return (WorkflowServices11)createWorkflowClientWithSpecificSupportedProtocols(url, user,
                password, Lists.<ApplicationProtocol<?>>newArrayList(
                        WorkflowProtocol11.getInstance()));
    }

    /**
     * Builds a new Service on each call with the same endpoint path and Hessian and Burlap
     * settings as mService, but with the caller's protocol list. This lets a caller pin a client
     * to chosen protocols without affecting mService.
     */
    @VisibleForTesting
    public static WorkflowServices1 createWorkflowClientWithSpecificSupportedProtocols(
            final URL url, final String user, final String password,
            final List<ApplicationProtocol<?>> supportedProtocols) throws ServiceException
    {
        Service service = new Service("WorklistService/WorklistService",
                HessianSerializationProtocol1.getInstance(), ImmutableList.of(
                HessianSerializationProtocol1.getInstance(),
                BurlapSerializationProtocol1.getInstance()), supportedProtocols);

        return (WorkflowServices1)service.createProxy(url, user, password);
    }
}
