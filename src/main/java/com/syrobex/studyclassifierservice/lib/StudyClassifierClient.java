/*
 * Creates client proxies for the study classifier services from one static Service description.
 * That description is built when the class loads and reused by every call, so each call only
 * supplies the base URL, user name and session id. The Hessian protocol is passed to the
 * description on its own, and again in a list together with Burlap.
 */
package com.syrobex.studyclassifierservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Offers only a static factory method and holds no per-instance state.
 */
public class StudyClassifierClient {

    /**
     * One service description shared by every proxy this class creates, on the radiologist
     * worklist service. Version 1 of the study classifier protocol is the only application protocol
     * offered.
     */
    private static final Service mService = new Service("WorklistService/WorklistService",
                                  HessianSerializationProtocol1.getInstance(),
                                  CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                                                      BurlapSerializationProtocol1.getInstance()}),
                                  CollectionUtilities.finalList(new StudyClassifierProtocol1[]{StudyClassifierProtocol1.getInstance()}));

    /**
     * Any ServiceException from createProxy reaches the caller. The cast assumes the proxy
     * implements StudyClassifierServices1, and a proxy that does not would raise
     * ClassCastException here.
     */
    public static StudyClassifierServices1 createStudyClassifierClient(URL aBaseURL, String aUsername,
                                                          String aSessionId)
            throws ServiceException {
        return (StudyClassifierServices1) mService.createProxy(aBaseURL, aUsername, aSessionId);
    }

}
