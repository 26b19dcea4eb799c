package com.syrobex.ivservice.protocol.inteleviewerthirdpartyauthentication;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class MelvaVoThirdPartyAuthenticationClient {

    /**
     * Shared by all callers. It uses the same service path as MelvaVoUserServiceClient, with
     * Hessian and Burlap serialization, but registers only the third-party authentication
     * protocol.
     */
    private static final Service mService = new Service(
            "MelvaVoService/MelvaVoService",
            HessianSerializationProtocol1.getInstance(),
            ImmutableList.of(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
            ImmutableList.of(MelvaVoThirdPartyAuthenticationProtocol1.getInstance()));

    /**
     * The cast relies on the proxy implementing the API of the single protocol registered above.
     */
    public static MelvaVoThirdPartyAuthenticationService1 createService(URL url, String username,
            String password) throws ServiceException {
        return (MelvaVoThirdPartyAuthenticationService1) mService.createProxy(url, username, password);
    }

}
