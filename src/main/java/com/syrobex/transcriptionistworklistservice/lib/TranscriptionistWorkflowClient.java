/*
 * Creates client proxies for the transcriptionist workflow service. One static Service, built when
 * the class loads, holds the endpoint name, Hessian as its default serialization, Hessian and
 * Burlap as accepted serializations, and the four workflow application protocols.
 * createWorkflowClient only asks that shared Service for a proxy bound to a URL and credentials.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class TranscriptionistWorkflowClient {

    /**
     * Protocols are listed from version 4 down to version 1, and each one's service interface
     * extends the one below it.
     */
    private static final List<? extends AbstractApplicationProtocol<? extends TranscriptionistWorkflowServices1>> SUPPORTED_PROTOCOLS =
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{TranscriptionistWorkflowProtocol4.getInstance(),
                    TranscriptionistWorkflowProtocol3.getInstance(),
                    TranscriptionistWorkflowProtocol2.getInstance(),
                    TranscriptionistWorkflowProtocol1.getInstance()});

    private static final Service mService =
            new Service("TranscriptionistWorklistService/TranscriptionistWorklistService",
                    HessianSerializationProtocol1.getInstance(),
                    CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                            BurlapSerializationProtocol1.getInstance()}),
                    SUPPORTED_PROTOCOLS);

    public static TranscriptionistWorkflowServices1 createWorkflowClient(URL url, String username, String password)
            throws ServiceException {
        // The cast to TranscriptionistWorkflowServices1 fits whichever of the four interfaces the
        // proxy implements, since each extends it.
        return (TranscriptionistWorkflowServices1) mService.createProxy(url, username, password);
    }
}
