/*
 * Builds client proxies for the user service. One static Service, shared by all callers, pairs the
 * service path with Hessian and Burlap serialization and registers only
 * MelvaVoUserServiceProtocol1. Each call to createUserService asks that shared Service for a new
 * proxy bound to the given URL and credentials.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class MelvaVoUserServiceClient {

    private static final Service mService = new Service(
            "MelvaVoService/MelvaVoService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
            ImmutableList.of(MelvaVoUserServiceProtocol1.getInstance()));

    public static MelvaVoUserService1 createUserService(URL url, String username, String password)
            throws ServiceException {
        // The cast relies on the proxy implementing MelvaVoUserService1, the API of the one
        // protocol registered.
        return (MelvaVoUserService1) mService.createProxy(url, username, password);
    }

}
