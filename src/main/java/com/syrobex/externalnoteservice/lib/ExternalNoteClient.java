/*
 * Creates external note service proxies from a URL and credentials. It uses one static Service,
 * built at class load with Hessian and Burlap serialization and the ExternalNoteProtocol1
 * application protocol.
 */
package com.syrobex.externalnoteservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class ExternalNoteClient {
    /**
     * Guava's ImmutableList cannot be changed afterwards and rejects null elements, so a null
     * protocol instance fails during class initialization.
     */
    private static final Service mService = new Service("WorklistService/WorklistService",
                                                        HessianSerializationProtocol1.getInstance(),
                                                        ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                                                                         BurlapSerializationProtocol1.getInstance()),
                                                        ImmutableList.of(ExternalNoteProtocol1.getInstance()));

    public static ExternalNoteService1 createExternalNoteServiceClient(URL url, String username, String password)
    throws ServiceException {
        return (ExternalNoteService1)mService.createProxy(url, username, password);
    }
}
