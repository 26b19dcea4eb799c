/*
 * Builds typed client proxies for the report review service. One static Service is set up with
 * Hessian and Burlap serialization and with the report review protocol as its only application
 * protocol, and it creates each proxy from a URL, a service name and a key.
 */
package com.syrobex.reportreviewservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

public class ReportReviewClient
{
    private static final ImmutableList<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS = ImmutableList.of(
            ReportReviewProtocol1.getInstance() );

    /**
     * Shared by every caller, so all proxies come from this one Service; Hessian is passed both on
     * its own and in the list beside Burlap.
     */
    private static final Service mService = new Service(
            "WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of( HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() ),
            SUPPORTED_PROTOCOLS );

    public static ReportReviewService1 createReportReviewClient( URL uri, String upsServiceName, String reportReviewServiceKey )
            throws ServiceException
    {
        // The cast throws ClassCastException if the proxy does not implement ReportReviewService1,
        // which ReportReviewProtocol1 names as its service API.
        return (ReportReviewService1)mService.createProxy( uri, upsServiceName, reportReviewServiceKey );
    }
}
