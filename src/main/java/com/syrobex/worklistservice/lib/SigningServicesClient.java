/*
 * Builds client proxies for the WorklistService/WorklistService endpoint from two static Service
 * objects that differ only in their application protocols. One Service carries SigningProtocol1
 * alone and backs the status client. The other carries SigningProtocol5 down to SigningProtocol2
 * and backs the signing client. Each factory method asks its Service for a proxy with the given
 * URL, user name and password, then casts the proxy to the interface it returns.
 */
package com.syrobex.worklistservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class SigningServicesClient
{
    @SuppressWarnings("checkstyle:staticvariablename")
    private static final Service SIGNING_STATUS_SERVICES = new Service(
            "WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]
            {HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.
                    <AbstractApplicationProtocol>finalList(new SigningProtocol1[]
                    {SigningProtocol1.getInstance()}));

    /**
     * Protocols are listed newest first, SigningProtocol5 ahead of 4, 3 and 2. Both services pass
     * Hessian on its own and then a list of Hessian and Burlap.
     */
    @SuppressWarnings("checkstyle:staticvariablename")
    private static final Service SIGNING_SERVICES = new Service(
            "WorklistService/WorklistService",
            HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]
            {HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.
                    <AbstractApplicationProtocol>finalList(new AbstractApplicationProtocol[]
                    {SigningProtocol5.getInstance(), SigningProtocol4.getInstance(),
                            SigningProtocol3.getInstance(), SigningProtocol2.getInstance()}));

    public static SigningServices1 createSigningStatusClient(final URL url, final String user,
            final String password) throws ServiceException
    {
        return (SigningServices1)SIGNING_STATUS_SERVICES.createProxy(url, user, password);
    }

    /**
     * The return type is SigningServices2, the root of the chain SigningServices2 to
     * SigningServices5, so callers that need later methods must cast further. Here and in
     * createSigningStatusClient, a proxy that lacks the target interface makes the cast throw
     * ClassCastException.
     */
    public static SigningServices2 createSigningServicesClient(final URL url, final String user,
            final String password) throws ServiceException
    {
        return (SigningServices2)SIGNING_SERVICES.createProxy(url, user, password);
    }
}
