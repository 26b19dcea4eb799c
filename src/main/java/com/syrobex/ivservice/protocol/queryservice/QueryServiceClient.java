package com.syrobex.ivservice.protocol.queryservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class QueryServiceClient {

    /**
     * Built once when the class loads and shared by every proxy created below.
     */
    private static final Service SERVICE_INSTANCE = new Service("MelvaVoService/MelvaVoService",
            HessianSerializationProtocol1.getInstance(), ImmutableList.of(HessianSerializationProtocol1.getInstance()),
            ImmutableList.of(QueryServiceProtocol1.getInstance()));

    /**
     * Creates a query service.
     *
     * @param ivServiceUrl the URL to the MelvaVo Service
     * @param username the username
     * @param password the password
     * @return a query service
     * @throws ServiceException
     */
    public static QueryService1 createQueryService(URL ivServiceUrl, String username, String password)
            throws ServiceException {
        // Credentials are supplied per call. The service path stays fixed in SERVICE_INSTANCE for
        // every proxy.
        return (QueryService1) SERVICE_INSTANCE.createProxy(ivServiceUrl, username, password);
    }

}
