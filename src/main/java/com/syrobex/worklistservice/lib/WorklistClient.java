package com.syrobex.worklistservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

/**
 * This class can be used to connect to the Worklist Service. It provides its application
 * protocols via the WorklistServices interface.
 */
public class WorklistClient {

    /**
     * Listed in descending version order, 8 down to 5. Protocols 1 to 4 are not offered by this
     * client.
     */
    private static final ImmutableList<ApplicationProtocol<?>> SUPPORTED_PROTOCOLS = ImmutableList.of(WorklistProtocol8
            .getInstance(), WorklistProtocol7.getInstance(), WorklistProtocol6.getInstance(), WorklistProtocol5
            .getInstance());

    /**
     * Built once when the class loads and shared by every client this class creates. Hessian is
     * the default serialization, and Hessian and Burlap are the accepted ones.
     */
    private static final Service mService = new
            Service(
                    "WorklistService/WorklistService",
                    HessianSerializationProtocol1.getInstance(),
                    ImmutableList.of(HessianSerializationProtocol1.getInstance(),
                                    BurlapSerializationProtocol1.getInstance()),
                    SUPPORTED_PROTOCOLS);

    /**
     * Creates a Worklist Service client
     * @param pURL the URL for the WorklistService excluding the Worklist service context end point
     * @param pUserName the WorklistService user name
     * @param pPassword the WorklistService password
     * @return a connection to the worklist service
     * @throws ServiceException exceptions from the service code
     */
    public static WorklistServices5 createWorklistClient(final URL pURL, final String pUserName, final String pPassword)
            throws ServiceException {
        // The cast throws ClassCastException if the returned proxy does not implement
        // WorklistServices5. Callers that need methods from a later version must cast further
        // themselves.
        return (WorklistServices5) mService.createProxy(pURL, pUserName, pPassword);
    }
}
