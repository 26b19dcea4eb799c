/*
 * Creates billing information service proxies from one shared Service definition. That definition
 * is built from the endpoint path, Hessian given on its own, a list of Hessian and Burlap
 * serialization protocols, and the billing application protocol as its only application protocol.
 */
package com.syrobex.billinginformationservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class BillingInformationClient {
    private static final Service mService = new Service(
        "WorklistService/WorklistService",
        HessianSerializationProtocol1.getInstance(),
        ImmutableList.of(
            HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()),
        ImmutableList.of(BillingInformationProtocol1.getInstance()));

    /**
     * The cast matches the service API that BillingInformationProtocol1 declares; the URL and
     * credentials are passed unchanged to createProxy.
     */
    public static BillingInformationService1 createBillingInformationServiceClient(URL url, String username, String password) throws ServiceException {
        return (BillingInformationService1) mService.createProxy(url, username, password);
    }
}
