/*
 * Creates client proxies for the radiologist dictionary service. A single static Service is set up
 * at class load with a service path, the Hessian protocol, the Hessian and Burlap serialization
 * protocols, and RadiologistDictionaryServiceProtocol1. Each proxy is created from the caller's
 * URL and credentials and cast to RadiologistDictionaryService1.
 */
package com.syrobex.dictionaryservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class RadiologistDictionaryServiceClient {

    /**
     * Must stay above mService, because static initializers run top to bottom. Otherwise mService
     * would receive null in place of this list.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends RadiologistDictionaryService1>>
        SUPPORTED_PROTOCOLS = Lists.newArrayList(RadiologistDictionaryServiceProtocol1.getInstance());

    private static final Service mService = new Service("WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            SUPPORTED_PROTOCOLS);

    public static RadiologistDictionaryService1 createDictionaryClient(URL url, String username, String password)
                    throws ServiceException {
        return (RadiologistDictionaryService1) mService.createProxy(url, username, password);
    }

}
