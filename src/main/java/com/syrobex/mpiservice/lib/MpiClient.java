/*
 * Builds client proxies for the master patient index. One Service, set up once when the class
 * loads with the worklist service path, its serialization protocols and MpiProtocol1, turns a
 * server URL and credentials into an MpiServices1 proxy.
 */
package com.syrobex.mpiservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class MpiClient
{
    /**
     * The MPI is served beside the worklist services; Hessian is preferred and Burlap accepted.
     */
    private static final Service mService = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()),
            ImmutableList.of(MpiProtocol1.getInstance()));

    /**
     * Throws UnsupportedProtocolException when the server has no MPI service.
     */
    public static MpiServices1 createMpiClient(URL url, String user, String password) throws ServiceException
    {
        // Casts the proxy from Service.createProxy; a proxy that does not implement MpiServices1
        // would throw ClassCastException here.
        return (MpiServices1) mService.createProxy(url, user, password);
    }
}
