/*
 * Holds one shared Service description for the user object store and creates proxies from it for a
 * server URL, user and session id.
 */
package com.syrobex.ivservice.protocol.userobjectstore;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Creates user object store proxies. The newest protocol the server knows is used, so the proxy
 * also implements UserObjectStoreService2 when the server offers it.
 */
public class UserObjectStoreClient {

    /**
     * Only Hessian serialization is accepted; application protocols are listed from 2 down to 1
     * under the MelvaVoService path.
     */
    private static final Service mService = new Service("MelvaVoService/MelvaVoService",
        HessianSerializationProtocol1.getInstance(),
        ImmutableList.of(HessianSerializationProtocol1.getInstance()),
        ImmutableList.of(UserObjectStoreProtocol2.getInstance(), UserObjectStoreProtocol1.getInstance()));

    public static UserObjectStoreService1 createUserObjectStoreService(URL url, String user, String sessionId)
        throws ServiceException {
        // The result is typed as version 1; the streaming query needs a cast to
        // UserObjectStoreService2.
        return (UserObjectStoreService1) mService.createProxy(url, user, sessionId);
    }
}
