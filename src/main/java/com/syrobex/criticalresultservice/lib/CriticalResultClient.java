/*
 * Creates critical result service proxies from one shared Service definition. The definition is
 * built from the endpoint path, Hessian given on its own, a fixed list of Hessian and Burlap
 * serialization protocols, and the four critical result application protocols from version 4 down
 * to version 1.
 */
package com.syrobex.criticalresultservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class CriticalResultClient {
    /**
     * The application protocols are listed newest first; protocol 4 appears only here, and its
     * definition is not in this package listing.
     */
    private static final Service mService = new Service(
        "WorklistService/WorklistService",
        HessianSerializationProtocol1.getInstance(),
        CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
        CollectionUtilities.finalList(new AbstractApplicationProtocol[]{CriticalResultProtocol4.getInstance(),
            CriticalResultProtocol3.getInstance(),
            CriticalResultProtocol2.getInstance(),
            CriticalResultProtocol1.getInstance()}));

    /**
     * The proxy is cast to CriticalResultServices1, the API declared by CriticalResultProtocol1;
     * the cast fails with ClassCastException if createProxy returns an object that does not
     * implement it.
     */
    public static CriticalResultServices1 createCriticalResultClient(URL url, String username, String password)
            throws ServiceException {
        return (CriticalResultServices1) mService.createProxy(url, username, password);
    }
}
