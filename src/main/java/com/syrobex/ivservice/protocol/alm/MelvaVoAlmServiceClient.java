/*
 * One static Service makes every proxy. It is built from the service path, the Hessian protocol, a
 * list of Hessian and Burlap protocols, and the MelvaVoAlmServiceProtocol1 application protocol.
 * createService only supplies the URL and credentials.
 */
package com.syrobex.ivservice.protocol.alm;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class MelvaVoAlmServiceClient {

    /**
     * Created once at class load and shared by all createService calls.
     */
    private static final Service mService = new Service("MelvaVoService/MelvaVoService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                BurlapSerializationProtocol1.getInstance()),
            ImmutableList.of(MelvaVoAlmServiceProtocol1.getInstance()));

    public static MelvaVoAlmService1 createService(URL url, String username, String password)
            throws ServiceException {
        // The cast matches the API that MelvaVoAlmServiceProtocol1 reports through
        // getServiceApi.
        return (MelvaVoAlmService1) mService.createProxy(url, username, password);
    }
}
