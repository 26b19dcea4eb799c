/*
 * Creates client proxies for the transcriptionist worklist service. It follows the same pattern as
 * TranscriptionistWorkflowClient: one static Service with the same endpoint name and the same
 * Hessian and Burlap serialization setup, but built over the three worklist protocols.
 * createWorklistClient casts its proxy to TranscriptionistWorklistServices1.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

public class TranscriptionistWorklistClient {

    /**
     * Held as an immutable Guava list, ordered from version 3 down to version 1.
     */
    private static final ImmutableList<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS =
        ImmutableList.of(TranscriptionistWorklistProtocol3.getInstance(),
                TranscriptionistWorklistProtocol2.getInstance(),
                TranscriptionistWorklistProtocol1.getInstance());

    private static final Service mService =
        new Service("TranscriptionistWorklistService/TranscriptionistWorklistService",
                HessianSerializationProtocol1.getInstance(),
                CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                        BurlapSerializationProtocol1.getInstance()}),
                SUPPORTED_PROTOCOLS);

    public static TranscriptionistWorklistServices1 createWorklistClient(URL url, String username, String password)
            throws ServiceException {
        // Uses the shared static Service, so proxies for different URLs or users all come from one
        // configuration.
        return (TranscriptionistWorklistServices1) mService.createProxy(url, username, password);
    }
}
