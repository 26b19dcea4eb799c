/*
 * Creates remote proxies for the transcription edit API. A single Service is shared by every call;
 * it is configured with the service path, Hessian and Burlap serialization, and
 * TranscriptionEditProtocol1 as the one application protocol. createEditClient only supplies the
 * base URL and store passwords and casts the proxy it gets back.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class TranscriptionEditClient {

    /**
     * Lists the application protocol versions this client can speak; only version 1 is offered.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends TranscriptionEditServices1>> SUPPORTED_PROTOCOLS =
            CollectionUtilities.finalList(TranscriptionEditProtocol1.getInstance());

    /**
     * Built once at class load and shared by every proxy. The Hessian protocol is passed on its
     * own and again in the list alongside Burlap.
     */
    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService",
                                                        HessianSerializationProtocol1.getInstance(),
                                                        CollectionUtilities.finalList(
                                                              new AbstractSerializationProtocol[] {
                                                                      HessianSerializationProtocol1.getInstance(),
                                                                      BurlapSerializationProtocol1.getInstance() }),
                                                        SUPPORTED_PROTOCOLS);

    /**
     * Create a client for the "TranscriptionistWorklistService/TranscriptionistWorklistService" service.
     *
     * @param baseUrl The base URL at which the service is located.
     * @param keyStorePassword The key store password.
     * @param trustStorePassword The trust store password.
     *
     * @return The {@link TranscriptionEditServices1} instance.
     *
     * @throws ServiceException if any error occurs.
     */
    public static TranscriptionEditServices1 createEditClient(URL baseUrl,
                                                              String keyStorePassword,
                                                              String trustStorePassword) throws ServiceException {
        // The cast matches the API that TranscriptionEditProtocol1.getServiceApi names. Errors
        // raised while creating the proxy reach the caller as ServiceException.
        return (TranscriptionEditServices1) mService.createProxy(baseUrl, keyStorePassword, trustStorePassword);
    }

}
