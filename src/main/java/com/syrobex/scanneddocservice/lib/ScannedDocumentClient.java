/*
 * Creates client proxies for the scanned document service. One static Service object is built when
 * the class loads and shared by every call; it is given the service path, the Hessian and Burlap
 * serialization protocols and the two scanned document application protocols.
 * createScannedDocumentServiceClient passes the server URL, user name and session id to that
 * Service and returns the proxy it makes.
 */
package com.syrobex.scanneddocservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class ScannedDocumentClient {
    /**
     * The list puts ScannedDocumentProtocol2 before ScannedDocumentProtocol1, and Service receives
     * it in that order; ImmutableList keeps the order fixed.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends ScannedDocumentService1>> SUPPORTED_PROTOCOLS =
            ImmutableList.of(ScannedDocumentProtocol2.getInstance(), ScannedDocumentProtocol1.getInstance());

    private static final Service mService = new Service("WorklistService/WorklistService",
                                                        HessianSerializationProtocol1.getInstance(),
                                                        CollectionUtilities.<AbstractSerializationProtocol>finalList(
                                                                HessianSerializationProtocol1.getInstance(),
                                                                BurlapSerializationProtocol1.getInstance()),
                                                        SUPPORTED_PROTOCOLS);

    public static ScannedDocumentService1 createScannedDocumentServiceClient(final URL url, final String username, final String sessionId)
            throws ServiceException {
        // The cast to ScannedDocumentService1 covers both listed protocols, because
        // ScannedDocumentService2 extends ScannedDocumentService1.
        return (ScannedDocumentService1) mService.createProxy(url, username, sessionId);
    }
}
