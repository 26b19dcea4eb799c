/*
 * Builds client proxies for the order linking service over one static Service that targets path
 * "WorklistService/WorklistService", defaults to Hessian with Burlap also listed, and lists
 * OrderLinkingProtocol2 ahead of OrderLinkingProtocol1.
 */
package com.syrobex.orderlinkingservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class OrderLinkingClient {

    public static OrderLinkingService1 createOrderLinkingServiceClient(URL url, String user, String password)
            throws ServiceException {
        // The cast holds when the proxy implements OrderLinkingService1, which
        // OrderLinkingService2 extends, so a proxy for either interface fits.
        return (OrderLinkingService1) mService.createProxy(url, user, password);
    }

    private static final Service mService = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()),
            ImmutableList.of(OrderLinkingProtocol2.getInstance(),
                    OrderLinkingProtocol1.getInstance()));
}
