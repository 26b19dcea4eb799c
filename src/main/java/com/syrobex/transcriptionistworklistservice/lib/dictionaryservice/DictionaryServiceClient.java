/*
 * Builds one private remote-service handle at class load and hands out dictionary API proxies from
 * it. The handle receives a service path, Hessian as its first serialization protocol, a list of
 * Hessian and Burlap built by CollectionUtilities.finalList, and the application protocols below.
 * createDictionaryClient is its only use.
 */
package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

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

public class DictionaryServiceClient {

    /**
     * Holds only DictionaryServiceProtocol1, and must stay declared above mService: static fields
     * initialize in text order, so moving it below would pass null to the Service constructor.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends DictionaryServices1>> SUPPORTED_PROTOCOLS = Lists.<AbstractApplicationProtocol<? extends DictionaryServices1>> newArrayList(
            DictionaryServiceProtocol1.getInstance());
    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService", HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(
            new AbstractSerializationProtocol[] { HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }), SUPPORTED_PROTOCOLS);

    public static DictionaryServices1 createDictionaryClient(URL serviceUrl, String username, String password) throws ServiceException {
        // The cast throws ClassCastException if the returned proxy does not implement
        // DictionaryServices1.
        return (DictionaryServices1) mService.createProxy(serviceUrl, username, password);
    }

}
