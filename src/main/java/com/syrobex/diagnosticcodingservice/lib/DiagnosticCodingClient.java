/*
 * Creates client proxies for the diagnostic coding service. One static Service is built when the
 * class loads, from a service path, the Hessian protocol, a list holding the Hessian and Burlap
 * serialization protocols, and the single supported application protocol. Each call hands the
 * caller's URL and credentials to that Service and casts the proxy it returns to
 * DiagnosticCodingService1.
 */
package com.syrobex.diagnosticcodingservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class DiagnosticCodingClient {

    /**
     * Declared above mService because static fields initialize in textual order. Below it, this
     * list would still be null when passed to the Service constructor.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends DiagnosticCodingService1>>
        SUPPORTED_PROTOCOLS = Lists.newArrayList(DiagnosticCodingProtocol1.getInstance());

    private static final Service mService = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            SUPPORTED_PROTOCOLS);

    public static DiagnosticCodingService1 createDiagnosticCodingClient(URL url, String username, String password)
                    throws ServiceException {
        return (DiagnosticCodingService1) mService.createProxy(url, username, password);
    }

}
