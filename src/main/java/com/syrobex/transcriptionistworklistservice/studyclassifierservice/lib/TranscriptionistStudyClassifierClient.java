/*
 * Creates client proxies for the study classifier calls. One shared service description holds the
 * remote endpoint path, the Hessian protocol, a list of both the Hessian and Burlap protocols, and
 * the study classifier application protocol. Each call to the factory method asks it for a proxy
 * bound to a base URL, user name and session id.
 */
package com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class TranscriptionistStudyClassifierClient {

    /**
     * Built once when the class loads and shared by every caller; Hessian is passed on its own and
     * again in the list beside Burlap.
     */
    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService",
                                  HessianSerializationProtocol1.getInstance(),
                                  CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                                                      BurlapSerializationProtocol1.getInstance()}),
                                  CollectionUtilities.finalList(new TranscriptionistStudyClassifierProtocol1[]{TranscriptionistStudyClassifierProtocol1.getInstance()}));

    public static TranscriptionistStudyClassifierServices1 createStudyClassifierClient(URL aBaseURL, String aUsername,
                                                          String aSessionId)
            throws ServiceException {

        // The proxy is cast to the interface that TranscriptionistStudyClassifierProtocol1 reports
        // as its API, and any ServiceException from creating it goes to the caller.
        return (TranscriptionistStudyClassifierServices1) mService.createProxy(aBaseURL, aUsername, aSessionId);
    }

}
