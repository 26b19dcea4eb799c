/*
 * Holds one shared Service description for break-glass access and hands out proxies from it for a
 * server URL, user name and session id.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Creates break-glass access proxies. The newest protocol the server knows is used, so the proxy
 * also implements BreakGlassAccessService2 or 3 when the server offers them.
 */
public class BreakGlassAccessClient {

    /**
     * Application protocols are listed from 3 down to 1 under the MelvaVoService path; Hessian is
     * given as the default serialization, with Hessian and Burlap as the accepted ones.
     */
    private static final Service SERVICE = new Service("MelvaVoService/MelvaVoService",
        HessianSerializationProtocol1.getInstance(),
        ImmutableList.of(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
        ImmutableList.of(BreakGlassAccessProtocol3.getInstance(), BreakGlassAccessProtocol2.getInstance(),
            BreakGlassAccessProtocol1.getInstance()));

    public static BreakGlassAccessService1 createBreakGlassAccessClient(URL url, String username, String sessionId)
        throws ServiceException {
        // The result is typed as the version-1 interface; the newer calls need a cast to
        // BreakGlassAccessService2 or 3.
        return (BreakGlassAccessService1) SERVICE.createProxy(url, username, sessionId);
    }
}
