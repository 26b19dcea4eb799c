/*
 * Builds client proxies for the note service. One Service, set up once when the class loads with
 * the worklist service path, Hessian as the preferred protocol, Hessian and Burlap as accepted
 * ones, and NoteProtocol1, turns a server URL and credentials into a NoteService1 proxy.
 */
package com.syrobex.noteservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Creates NoteService1 proxies.
 */
public class NoteClient {
    private static final Service mService = new Service("WorklistService/WorklistService",
                                                        HessianSerializationProtocol1.getInstance(),
                                                        ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                                                                         BurlapSerializationProtocol1.getInstance()),
                                                        ImmutableList.of(NoteProtocol1.getInstance()));

    /**
     * Throws UnsupportedProtocolException when the server has no note service.
     */
    public static NoteService1 createNoteServiceClient(URL url, String username, String password)
    throws ServiceException {
        // Casts the proxy from Service.createProxy; a proxy that does not implement NoteService1
        // would throw ClassCastException here.
        return (NoteService1)mService.createProxy(url, username, password);
    }
}
